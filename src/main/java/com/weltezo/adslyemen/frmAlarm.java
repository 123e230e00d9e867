/*
 * Screen for editing one account's alarm settings: a master switch, a gigabyte threshold, a day
 * threshold and an optional repeat interval in hours. onCreate loads the account whose id is in
 * the static intAccountID, fills the fields, and keeps field enablement in step with the two
 * checkboxes through funEditRepeatEnabled and the checkbox listeners. Save runs funSave, which
 * validates the three fields and writes them through QryAcc.updateAlarm. It then calls
 * clssFixed.funCreateAlarmAcc or funDeleteAlarmAcc, depending on whether any account still has an
 * alarm enabled. A banner ad is built by funAds and rebuilt on every configuration change.
 */
package com.weltezo.adslyemen;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.Calendar;

public class frmAlarm extends AppCompatActivity {
    /**
     * Built when the field initialisers run, with this activity as its argument; onCreate reads
     * the account through it and funSave writes through it.
     */
    clssQueryAccounts QryAcc = new clssQueryAccounts(this);

    CheckBox checkActive;
    LinearLayout linearValue, linearGigaByte;
    TextView textGigaByteHead;
    EditText editGigaByte;
    TextView textDayHead;
    EditText editDay;
    CheckBox checkRepeat;
    TextView textRepeatHead;
    EditText editRepeat;
    TextView textRepeatHourHead;
    Button btnSave, btnCancel;
    ImageButton btnHintRepeat;
    TextView textTitleAlarm, textTitleRepeatAlarm;

    /**
     * Set once in onCreate from the account record; funSave reads it so that only Gold accounts
     * skip blocking on a bad gigabyte value.
     */
    String strSubType;

    /**
     * Static, so the caller must assign it before starting this screen; onCreate loads the account
     * with it and funSave updates the same row.
     */
    public static Integer intAccountID;
    /**
     * Kept in fields so funAds can detach and destroy the previous banner before adding a new one.
     */
    private AdView adView;
    LinearLayout layout;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The language is reapplied and the banner rebuilt here; funAds removes the old banner
        // first, so only one banner stays in linearMain.
        clssFixed.setLang(this);
        funAds();

        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The language is set before super.onCreate and before the layout is inflated, so the
        // views pick up strings in the chosen language.
        clssFixed.setLang(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frm_alarm);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The built-in title is hidden because textToolBar carries the title instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        TextView textToolBar = (TextView) findViewById(R.id.textToolBar);
        clssFixed.setFonts(this, new View[]{textToolBar});

        checkActive = (CheckBox) findViewById(R.id.checkActive);

        linearValue         = (LinearLayout) findViewById(R.id.linearValue);
        linearGigaByte      = (LinearLayout) findViewById(R.id.linearGigaByte);
        textGigaByteHead    = (TextView    ) findViewById(R.id.textGigaByteHead);
        editGigaByte        = (EditText    ) findViewById(R.id.editGigaByte);

        textDayHead         = (TextView    ) findViewById(R.id.textDayHead);
        editDay             = (EditText    ) findViewById(R.id.editDay);

        checkRepeat         = (CheckBox    ) findViewById(R.id.checkRepeat);
        textRepeatHead      = (TextView    ) findViewById(R.id.textRepeatHead);
        editRepeat          = (EditText    ) findViewById(R.id.editRepeat);
        textRepeatHourHead  = (TextView    ) findViewById(R.id.textRepeatHourHead);

        btnSave   = (Button) findViewById(R.id.btnSave);
        btnCancel = (Button) findViewById(R.id.btnCancel);

        btnHintRepeat     = (ImageButton) findViewById(R.id.btnHintRepeat);
        textTitleAlarm        = (TextView) findViewById(R.id.textTitleAlarm);
        textTitleRepeatAlarm  = (TextView) findViewById(R.id.textTitleRepeatAlarm);

        clssFixed.setFonts(this, new View[] { checkActive, checkRepeat, textGigaByteHead, textDayHead,
                textRepeatHead, textRepeatHourHead, btnSave, btnCancel, textTitleAlarm,
                textTitleRepeatAlarm});

        //--------------------------------------------------------------------------------------
        //---------get default
        clssColsAccounts colAcc = QryAcc.getById(intAccountID);
        // The account name is appended to the layout's toolbar text, for example "Alarm - Home".
        String strTital = textToolBar.getText().toString() + " - " + colAcc.AccountName;
        textToolBar.setText(strTital);

        // The listeners are attached only further down, so these setChecked calls fire no
        // callbacks and the enabled states below must be set by hand.
        checkActive.setChecked(colAcc.AlarmEnabled);

        editGigaByte.setText(String.valueOf(colAcc.AlarmGigaByte));
        editDay.setText(String.valueOf(colAcc.AlarmDay));

        checkRepeat.setChecked(colAcc.AlarmRepeatEnabled);
        editRepeat.setText(String.valueOf(colAcc.AlarmRepeatEvery));

        // All three inputs follow the master checkbox, and the repeat field also depends on
        // checkRepeat.
        checkRepeat.setEnabled(checkActive.isChecked());
        editGigaByte.setEnabled(checkActive.isChecked());
        editDay.setEnabled(checkActive.isChecked());
        funEditRepeatEnabled();

        strSubType = colAcc.SubscriptionType;
        // Gold and Nothing subscriptions hide the gigabyte row; funSave still reads its hidden
        // value.
        if (strSubType.equals(clssFixed.enumSubscriptionTypes.Gold.name()) || strSubType.equals(clssFixed.enumSubscriptionTypes.Nothing.name())) {
            linearGigaByte.setVisibility(View.GONE);
        }

        //---------------------------------------------------------------------------------
        //---------------------------- Listeners
        checkActive.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                // The container's enabled flag follows the master checkbox along with the
                // individual inputs.
                linearValue.setEnabled(isChecked);

                checkRepeat.setEnabled(isChecked);
                editGigaByte.setEnabled(isChecked);
                editDay.setEnabled(isChecked);
                funEditRepeatEnabled();
            }
        });

        checkRepeat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                // Toggling repeat only changes editRepeat; the other inputs depend solely on
                // checkActive.
                funEditRepeatEnabled();
            }
        });
       btnSave.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               funSave();
           }
       });

       btnCancel.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               // Cancel closes the screen without writing anything.
               finish();
           }
       });

       btnHintRepeat.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               // Shows the repeat explanation as a Hint-type message.
               clssFixed.funMsgShowNew1(frmAlarm.this, clssFixed.enumMsgType.Hint, getResources().getString(R.string.LRepeatHint));
           }

       });
        //****************************************************************************

        //**** hide keyboard and set selection to end *********************************************
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // The cursor is placed after each prefilled value, so typing appends to it. For example,
        // "10" leaves the cursor at position 2.
        int pos = editGigaByte.getText().length();
        editGigaByte.setSelection(pos);

        pos = editDay.getText().length();
        editDay.setSelection(pos);

        pos = editRepeat.getText().length();
        editRepeat.setSelection(pos);

        //****************************************************************************************
        //----------- google ads -------------------------------------------
        funAds();
        //----------- google ads -------------------------------------------
    }

    /**
     * editRepeat is enabled only when both boxes are checked. Active plus repeat enables it;
     * active without repeat, or inactive, disables it, because the else branch passes the
     * unchecked state, which is false.
     */
    void funEditRepeatEnabled() {
        if (checkActive.isChecked()) {
            editRepeat.setEnabled(checkRepeat.isChecked());
        } else {
            editRepeat.setEnabled(checkActive.isChecked());
        }
    }

    /**
     * Fields are checked in the order gigabytes, days, repeat. The first blocking failure shows a
     * message, focuses that field and returns with nothing saved. When a failure is not blocking,
     * the value is replaced by a default and written back into the field; for example, with the
     * alarm inactive, days "abc" becomes "1".
     */
    void funSave() {
        //*********** check and fixing edits ******************************************
        String strGigaByte = editGigaByte.getText().toString();
        String strDay = editDay.getText().toString();
        String strRepeatEvery = editRepeat.getText().toString();

        if (! clssFixed.funCheckIsNumberOk(strGigaByte)) {
            // Non-numeric gigabytes block only when the alarm is active and the subscription is
            // not Gold; otherwise they reset to 1.
            if ((checkActive.isChecked()) && (! strSubType.equals(clssFixed.enumSubscriptionTypes.Gold.name()))) {
                clssFixed.funMsgShowNew1(frmAlarm.this, clssFixed.enumMsgType.Atten, getResources().getString(R.string.LInsertValidNumber));
                editGigaByte.requestFocus();
                return;
            } else {
                strGigaByte = "1";
                editGigaByte.setText(strGigaByte);
            }
        } else {
            // parseInt is reached only after funCheckIsNumberOk accepts the text.
            Integer intGigaByte = Integer.parseInt(strGigaByte);
            // Allowed range is 0 to intMaxGigaByteAlarm inclusive. For example, 150 is rejected or reset to "1".
            if (intGigaByte < 0 || intGigaByte > clssFixed.intMaxGigaByteAlarm) {
                if (checkActive.isChecked() && (! strSubType.equals(clssFixed.enumSubscriptionTypes.Gold.name()))) {
                    String strMsg = getResources().getString(R.string.LChooseBetweenNumber) + " 0 - " + String.valueOf(clssFixed.intMaxGigaByteAlarm);
                    clssFixed.funMsgShowNew1(frmAlarm.this, clssFixed.enumMsgType.Atten, strMsg);
                    editGigaByte.requestFocus();
                    return;
                } else {
                    strGigaByte = "1";
                    editGigaByte.setText(strGigaByte);
                }
            }
        }

        // Day validation ignores the subscription type and blocks on any bad text while the alarm
        // is active.
        if (! clssFixed.funCheckIsNumberOk(strDay)) {
            if (checkActive.isChecked()) {
                clssFixed.funMsgShowNew1(frmAlarm.this, clssFixed.enumMsgType.Atten, getResources().getString(R.string.LInsertValidNumber));
                editDay.requestFocus();
                return;
            } else {
                strDay = "1";
                editDay.setText(strDay);
            }
        } else {
            Integer intDay = Integer.parseInt(strDay);
            // Same 0 to intMaxDayAlarm rule as gigabytes, but it blocks whenever the alarm is active,
            // whatever the subscription.
            if (intDay < 0 || intDay > clssFixed.intMaxDayAlarm) {
                if (checkActive.isChecked()) {
                    String strMsg =  getResources().getString(R.string.LChooseBetweenNumber) + " 0 - " + String.valueOf(clssFixed.intMaxDayAlarm);
                    clssFixed.funMsgShowNew1(frmAlarm.this, clssFixed.enumMsgType.Atten, strMsg);
                    editDay.requestFocus();
                    return;
                } else {
                    strDay = "1";
                    editDay.setText(strDay);
                }
            }
        }

        if (! clssFixed.funCheckIsNumberOk(strRepeatEvery)) {
            // The repeat interval blocks only when both boxes are checked, matching when
            // editRepeat is enabled.
            if (checkActive.isChecked() && checkRepeat.isChecked()) {
                clssFixed.funMsgShowNew1(frmAlarm.this, clssFixed.enumMsgType.Atten, getResources().getString(R.string.LInsertValidNumber));
                editRepeat.requestFocus();
                return;
            } else {
                // The fallback is intAlarmRepeatHours, which is also the lower bound of the
                // allowed range, so a reset value always passes the range check.
                strRepeatEvery = String.valueOf(clssFixed.intAlarmRepeatHours);
                editRepeat.setText(strRepeatEvery);
            }
        } else {
            Integer intRepeat = Integer.parseInt(strRepeatEvery);
            // Allowed range is clssFixed.intAlarmRepeatHours to intRepeatAlarm hours. It only blocks when both
            // the alarm and repeat are checked. Otherwise it falls back to intAlarmRepeatHours.
            if (intRepeat < clssFixed.intAlarmRepeatHours || intRepeat > clssFixed.intRepeatAlarm) {
                if (checkActive.isChecked() && checkRepeat.isChecked()) {
                    String strMsg = getResources().getString(R.string.LChooseBetweenNumber) + " " + String.valueOf(clssFixed.intAlarmRepeatHours) + " - " + String.valueOf(clssFixed.intRepeatAlarm);
                    clssFixed.funMsgShowNew1(frmAlarm.this, clssFixed.enumMsgType.Atten, strMsg);
                    editRepeat.requestFocus();
                    return;
                } else {
                    strRepeatEvery = String.valueOf(clssFixed.intAlarmRepeatHours);
                    editRepeat.setText(strRepeatEvery);
                }
            }
        }

        // By this point each of the three strings has passed validation or been replaced with a
        // default, so the parses below operate on checked text.
        Boolean isAlarm = checkActive.isChecked();
        Integer intGigaBytes = Integer.parseInt(strGigaByte);
        Integer intDays = Integer.parseInt(strDay);
        // Saving resets the notification-shown flag and the repeat-stop flag, so the next matching
        // check can notify again.
        Boolean isNotificationShowed = false;

        Boolean AlarmRepeatEnabled = checkRepeat.isChecked();
        int AlarmRepeatEvery = Integer.parseInt(strRepeatEvery);
        Calendar celDateRepeat = Calendar.getInstance();
        // The next repeat date is set to the current time, converted with
        // clssFixed.StringToDatabase.
        String AlarmNextRepeatDate = clssFixed.StringToDatabase(celDateRepeat.getTime());
        Boolean AlarmRepeatStop = false;

        QryAcc.updateAlarm(intAccountID, isAlarm, intGigaBytes, intDays, isNotificationShowed, AlarmRepeatEnabled, AlarmRepeatEvery, AlarmNextRepeatDate, AlarmRepeatStop);

        // The count covers all accounts, not just this one, so turning off one alarm keeps the
        // shared alarm while another account still has one enabled.
        Integer intCountAlarm = QryAcc.getCountIsAlarm();
        if (intCountAlarm > 0) {
            clssFixed.funCreateAlarmAcc();
        } else {
            clssFixed.funDeleteAlarmAcc();
        }

        // The screen closes only after a successful save; a blocking validation returns earlier
        // and leaves it open.
        finish();
    }

    //-------------------------------------------------------------------
    //---Ads
    //-------------------------------------------------------------------
    private void funAds() {
        // Exceptions from removing or destroying the old banner are printed and ignored, so a new
        // banner is still created.
        try {
            if (layout != null && adView != null) {
                layout.removeView(adView);
            }
            if (adView != null) {
                adView.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Create the adView.
        adView = new AdView(this);
        // SMART_BANNER sizes the ad to the screen width, which is why a configuration change
        // rebuilds it.
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(clssFixed.AD_UNIT_ID_BANNER);
        adView.setBackgroundColor(getResources().getColor(R.color.clrAdsBackground));

        // Add the AdView to the view hierarchy.
        layout = (LinearLayout) findViewById(R.id.linearMain);
        // The banner is appended as the last child of linearMain.
        layout.addView(adView);

        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        // Start loading the ad in the background.
        adView.loadAd(adRequest);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwards the resume to the banner so it restarts after onPause paused it.
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onPause() {
        // The banner is paused before the activity pauses.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The banner is destroyed before the activity is torn down, releasing it when the screen
        // closes.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
}
