/*
 * Shows an alarm notification for one account in a dialog-style screen, using text passed in
 * intent extras under the key constants declared here. The account row decides whether a "do not
 * repeat" checkbox is offered. When OK is pressed with the box ticked, the account's repeat alarm
 * is stopped and its notification is marked as shown.
 */
package com.weltezo.adslyemen;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

public class frmNotificationShow extends AppCompatActivity {

    /**
     * Extra keys shared with whoever builds the launching intent: account id, title, remaining
     * text and the account label.
     */
    public static final String strNotifAccountID = "strNotifAccountID";
    public static final String strNotifTitle = "strNotifTitle";
    public static final String strNotifRest = "strNotifRest";
    public static final String strNotifAccountShow = "strNotifAccountShow";

    TextView textTitle;
    TextView text1, text2, text3;
    Button btnOk;
    CheckBox checkNotRepeat;

    /**
     * -1 until onCreate reads the extra; getInt returns 0 if an extras bundle lacks the id key.
     */
    Integer intAccountID = -1;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        clssFixed.setLang(this);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        clssFixed.setLang(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frm_notification_show);

        textTitle = (TextView) findViewById(R.id.textTitle);
        text1 = (TextView) findViewById(R.id.text1);
        text2 = (TextView) findViewById(R.id.text2);
        text3 = (TextView) findViewById(R.id.text3);
        btnOk = (Button) findViewById(R.id.btnOk);
        checkNotRepeat = (CheckBox) findViewById(R.id.checkNotRepeat);
        clssFixed.setFonts(this, textTitle, text1, text2, text3, btnOk, checkNotRepeat);

        textTitle.setText(getResources().getString(R.string.LAlarm));
        btnOk.setOnClickListener(onClick);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The id is used both for the database lookup below and for the updates made when OK
            // is pressed.
            intAccountID = extras.getInt(strNotifAccountID);
            String strTitle = extras.getString(strNotifTitle);
            String strRest = extras.getString(strNotifRest);
            String strAccountShow = extras.getString(strNotifAccountShow);

            text1.setText(strAccountShow);
            text2.setText(strTitle);
            text3.setText(strRest);

            clssQueryAccounts QryAcc = new clssQueryAccounts(this);
            clssColsAccounts colAcc = QryAcc.getById(intAccountID);
            // The checkbox stays visible only when repeat is enabled and not yet stopped; in every
            // other case it is hidden.
            if (colAcc.AlarmRepeatEnabled) {
                if (colAcc.AlarmRepeatStop) {
                    checkNotRepeat.setVisibility(View.GONE);
                }
            } else {
                checkNotRepeat.setVisibility(View.GONE);
            }

        } else {
            // Without extras there is nothing to show, so the screen closes at once.
            finish();
        }

    }

    //region Button Click
    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Button btn = (Button) v;
            // The shared listener is attached only to btnOk, and this check keeps any other button
            // from closing the screen.
            if (btn == btnOk) {
                if (checkNotRepeat.isChecked()) {
                    //سأقوم بغلق إعادة الإشعار له
                    clssQueryAccounts QryAcc = new clssQueryAccounts(frmNotificationShow.this);
                    // Both flags are written only when the box is ticked; otherwise OK just closes
                    // the screen.
                    QryAcc.updateAlarmRepeatStop(intAccountID, true);
                    QryAcc.updateIsNotificationShowed(intAccountID, true);
                }
                finish();
            }
        }
    };
    //endregion
}
