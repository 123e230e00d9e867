/*
 * Shows one stored account's subscriber and credit details, refreshes them from the web on
 * request, and links to the alarm, history and add-credit screens. The account is picked by the
 * static intAccountID, which must be set before the activity starts. onCreate wires the views and
 * title, but the fields are first filled in onCreateOptionsMenu, because funLoad also sets the
 * alarm menu icon. A refresh first joins a shared wait list through clssToolsWaiting, then fetches
 * with clssToolsWebBring, and finally leaves the list through funRemoveWait. onStart reloads only
 * the parts that the last child screen, recorded in enmFrm, could have changed.
 */
package com.weltezo.adslyemen;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class frmInformationPage extends AppCompatActivity {

    /**
     * Records which child screen was opened last, so onStart knows what to reload when the user
     * comes back.
     */
    public enum enumFormType {
        Nothing,
        Alarm,
        AddCredit
    }

    Button btnAlarm, btnActivitiesHistory, btnAddCredit;
    ProgressDialog progress;

    TextView textMoreData;
    TextView textInfoSubscriberNameHead;
    TextView textInfoSubscriberName;
    TextView textInfoRegistrationDateHead;
    TextView textInfoRegistrationDate;
    TextView textInfoAccountTypeHead;
    TextView textInfoAccountType;
    TextView textInfoCurrentAccountStatusHead;
    TextView textInfoCurrentAccountStatus;
    TextView textInfoTotalAccountCreditHead;
    TextView textInfoTotalAccountCredit;
    TextView textInfoUsedCreditHead;
    TextView textInfoUsedCredit;
    TextView textInfoValidCreditHead;
    TextView textInfoValidCredit;
    TextView textInfoCreditExpiryDateHead;
    TextView textInfoCreditExpiryDate;
    TextView textInfoLastRefreshHead, textInfoLastRefresh;
    LinearLayout linearRegistrationDate;
    LinearLayout linearTotalAccountCredit;
    LinearLayout linearUsedCredit;
    ImageView imgIsDone;

    /**
     * Static rather than an intent extra, so callers assign it before starting this screen; every
     * lookup in this class reads it, and it is copied into the child screens' own static fields.
     */
    public static Integer intAccountID;
    /**
     * Stays null until onCreateOptionsMenu runs, so funGetAlarmState has to check it before
     * setting the icon.
     */
    MenuItem menuAlarm;

    /**
     * Key this screen uses in clssToolsWaiting.arryWaitList; onCreate replaces this initial value
     * with getLocalClassName().
     */
    String strRequestWaitName = "frmInformationPage";
    /**
     * isWaitAdd is set once the wait is granted and isWaitRemove once it is released; together
     * they keep funRemoveWait to one removal per request.
     */
    boolean isWaitAdd = false, isWaitRemove = false;


    private AdView adView;
    LinearLayout layout;

    /**
     * Nothing means onStart reloads nothing; it is reset to Nothing after every onStart.
     */
    enumFormType enmFrm = enumFormType.Nothing;

    clssQueryAccounts QryAcc = new clssQueryAccounts(this);

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The language is applied again and the banner rebuilt, because the activity handles the
        // change itself and is not recreated.
        clssFixed.setLang(this);
        funAds(); //كود الإعلانات
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_information, menu);
        // The menu item has to be captured before funLoad, otherwise funGetAlarmState finds a null
        // menuAlarm and leaves the icon unchanged.
        menuAlarm = menu.findItem(R.id.action_alarm);

        // The first fill of all info fields happens here, not in onCreate, so the alarm icon can
        // be set in the same pass.
        funLoad(QryAcc.getById(intAccountID));

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        boolean isClicked = true;
        int id = item.getItemId();

        if (id == R.id.action_refresh) {
            // Starts the wait-then-fetch sequence; it shows an error and stops if no network is
            // available.
            funRequest();
        } else if (id == R.id.action_alarm) {
            // Same path as btnAlarm: marking Alarm makes onStart refresh only the alarm icon on
            // return.
            enmFrm = enumFormType.Alarm;
            frmAlarm.intAccountID = intAccountID;
            Intent i = new Intent(this, frmAlarm.class); //ننتقل إلى النموذج المرادة
            startActivity(i);
        } else {
            // Items not handled here go to the default handling, and its result is returned
            // instead of true.
            isClicked = super.onOptionsItemSelected(item);
        }

        return isClicked;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before setContentView, so the layout is inflated under the chosen language.
        clssFixed.setLang(this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frm_information_page);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        TextView textToolBar = (TextView) findViewById(R.id.textToolBar);
        clssFixed.setFonts(this, textToolBar);

        // Overwrites the field initializer; every wait-list lookup uses this value.
        strRequestWaitName = getLocalClassName();
        linearRegistrationDate = (LinearLayout) findViewById(R.id.linearRegistrationDate);
        linearTotalAccountCredit = (LinearLayout) findViewById(R.id.linearTotalAccountCredit);
        linearUsedCredit = (LinearLayout) findViewById(R.id.linearUsedCredit);
        textInfoSubscriberNameHead = (TextView) findViewById(R.id.textInfoSubscriberNameHead);
        textInfoSubscriberName = (TextView) findViewById(R.id.textInfoSubscriberName);
        textInfoRegistrationDateHead = (TextView) findViewById(R.id.textInfoRegistrationDateHead);
        textInfoRegistrationDate = (TextView) findViewById(R.id.textInfoRegistrationDate);
        textInfoAccountTypeHead = (TextView) findViewById(R.id.textInfoAccountTypeHead);
        textInfoAccountType = (TextView) findViewById(R.id.textInfoAccountType);
        textInfoCurrentAccountStatusHead = (TextView) findViewById(R.id.textInfoCurrentAccountStatusHead);
        textInfoCurrentAccountStatus = (TextView) findViewById(R.id.textInfoCurrentAccountStatus);
        textInfoTotalAccountCreditHead = (TextView) findViewById(R.id.textInfoTotalAccountCreditHead);
        textInfoTotalAccountCredit = (TextView) findViewById(R.id.textInfoTotalAccountCredit);
        textInfoUsedCreditHead = (TextView) findViewById(R.id.textInfoUsedCreditHead);
        textInfoUsedCredit = (TextView) findViewById(R.id.textInfoUsedCredit);
        textInfoValidCreditHead = (TextView) findViewById(R.id.textInfoValidCreditHead);
        textInfoValidCredit = (TextView) findViewById(R.id.textInfoValidCredit);
        textInfoCreditExpiryDateHead = (TextView) findViewById(R.id.textInfoCreditExpiryDateHead);
        textInfoCreditExpiryDate = (TextView) findViewById(R.id.textInfoCreditExpiryDate);
        textInfoLastRefreshHead = (TextView) findViewById(R.id.textInfoLastRefreshHead);
        textInfoLastRefresh = (TextView) findViewById(R.id.textInfoLastRefresh);
        btnAlarm = (Button) findViewById(R.id.btnAlarm);
        btnActivitiesHistory = (Button) findViewById(R.id.btnActivitiesHistory);
        btnAddCredit = (Button) findViewById(R.id.btnAddCredit);
        textMoreData = (TextView) findViewById(R.id.textMoreData);
        imgIsDone = (ImageView) findViewById(R.id.imgIsDone);

        // The done or error marker stays hidden until a refresh finishes.
        imgIsDone.setVisibility(View.GONE);

        clssFixed.setFonts(this, textInfoSubscriberNameHead, textInfoSubscriberName, textInfoRegistrationDateHead, textInfoRegistrationDate,
                textInfoAccountTypeHead, textInfoAccountType, textInfoCurrentAccountStatusHead, textInfoCurrentAccountStatus,
                textInfoTotalAccountCreditHead, textInfoTotalAccountCredit,
                textInfoUsedCreditHead, textInfoUsedCredit, textInfoValidCreditHead, textInfoValidCredit,
                textInfoCreditExpiryDateHead, textInfoCreditExpiryDate, textInfoLastRefreshHead, textInfoLastRefresh,
                btnAlarm, btnActivitiesHistory, btnAddCredit, textMoreData);

        progress = new ProgressDialog(this);
        // Not cancelable, so the dialog closes only in the failure or finish callbacks of
        // funRequest and funGetData.
        progress.setCancelable(false);
        progress.setTitle(getResources().getString(R.string.LLoading));
        progress.setMessage(getResources().getString(R.string.LPleaseWait));

        // Starts collapsed, matching the false tag set on textMoreData below.
        linearRegistrationDate.setVisibility(View.GONE);
        linearTotalAccountCredit.setVisibility(View.GONE);
        linearUsedCredit.setVisibility(View.GONE);

        // The tag holds the expanded state as a Boolean; the click handler reads it back through
        // toString and parseBoolean.
        textMoreData.setTag(false);
        textMoreData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // true means the rows are shown now, so this branch hides them and sets the tag
                // back to false; the other branch does the reverse.
                if (Boolean.parseBoolean(v.getTag().toString())) {//Hide

                    textMoreData.setText(getResources().getString(R.string.LAccountShowAll));
                    textMoreData.setTag(false);
                    linearRegistrationDate.setVisibility(View.GONE);
                    linearTotalAccountCredit.setVisibility(View.GONE);
                    linearUsedCredit.setVisibility(View.GONE);

                } else {//Show

                    textMoreData.setText(getResources().getString(R.string.LAccountHideAll));
                    textMoreData.setTag(true);
                    linearRegistrationDate.setVisibility(View.VISIBLE);
                    linearTotalAccountCredit.setVisibility(View.VISIBLE);
                    linearUsedCredit.setVisibility(View.VISIBLE);

                }
            }
        });

        btnAlarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enmFrm = enumFormType.Alarm;
                frmAlarm.intAccountID = intAccountID;
                Intent i = new Intent(frmInformationPage.this, frmAlarm.class); //ننتقل إلى النموذج المرادة
                startActivity(i);
            }
        });

        btnActivitiesHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // enmFrm is not set here, so returning from history reloads nothing in onStart.
                frmHistory.intAccountID = intAccountID;
                Intent i = new Intent(frmInformationPage.this, frmHistory.class); //ننتقل إلى النموذج المرادة
                startActivity(i);
            }
        });

        btnAddCredit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // AddCredit makes onStart run a full funLoad on return, since the credit fields
                // may have changed.
                enmFrm = enumFormType.AddCredit;
                frmAddCredit.intAccountID = intAccountID;
                Intent i = new Intent(frmInformationPage.this, frmAddCredit.class); //ننتقل إلى النموذج المرادة
                startActivity(i);
            }
        });

        clssColsAccounts colAcc = QryAcc.getById(intAccountID);
        // Appends the account name to the toolbar's existing text: for example "Account" and
        // "Home" give "Account - Home".
        String strTital = textToolBar.getText().toString() + " - " + colAcc.AccountName;
        textToolBar.setText(strTital);

        funAds(); //كود الإعلانات
    }

    /**
     * Copies each column of the account row into its TextView, then updates the menu's alarm icon.
     * It is used for the stored row and for the row returned by a web refresh.
     */
    void funLoad(clssColsAccounts colAcc) {
        textInfoSubscriberNameHead.setText(getResources().getString(R.string.LSubscriberHead));
        textInfoSubscriberName.setText(colAcc.InfoSubscriberName);
        textInfoRegistrationDateHead.setText(colAcc.InfoRegistrationDateHead);
        textInfoRegistrationDate.setText(colAcc.InfoRegistrationDate);
        textInfoAccountTypeHead.setText(colAcc.InfoAccountTypeHead);
        // The displayed type is converted by clssFixed from the stored type and the subscription
        // type, not set directly.
        textInfoAccountType.setText(clssFixed.StringChangeTypeToEnglish(colAcc.InfoAccountType, colAcc.SubscriptionType));
        textInfoCurrentAccountStatusHead.setText(colAcc.InfoCurrentAccountStatusHead);
        // Status text goes through clssFixed.funStatusColor, which receives both the view and the
        // value, instead of setText.
        clssFixed.funStatusColor(textInfoCurrentAccountStatus, colAcc.InfoCurrentAccountStatus);
        textInfoTotalAccountCreditHead.setText(colAcc.InfoTotalAccountCreditHead);
        textInfoTotalAccountCredit.setText(colAcc.InfoTotalAccountCredit);
        textInfoUsedCreditHead.setText(colAcc.InfoUsedCreditHead);
        textInfoUsedCredit.setText(colAcc.InfoUsedCredit);
        textInfoValidCreditHead.setText(colAcc.InfoValidCreditHead);
        textInfoValidCredit.setText(colAcc.InfoValidCredit);
        textInfoCreditExpiryDateHead.setText(colAcc.InfoCreditExpiryDateHead);
        textInfoCreditExpiryDate.setText(clssFixed.StringReturnDateShowFast(colAcc.InfoCreditExpiryDate));
        textInfoLastRefreshHead.setText(getResources().getString(R.string.LLastRefresh));
        textInfoLastRefresh.setText(clssFixed.StringLastRefresh(colAcc.LastRefreshDate));

        funGetAlarmState(colAcc);
    }

    /**
     * Refresh step one: ask clssToolsWaiting for a turn under strRequestWaitName, and only fetch
     * once onFinish reports success.
     */
    public void funRequest() {
        if (clssFixed.isNetworkAvailable(this)) {
            progress.show();
            new clssToolsWaiting(strRequestWaitName, new clssToolsWaiting.FinishWaitingListener() {
                @Override
                public void onFinish(Boolean isOK) {
                    if (isOK) {
                        // The wait is now held, so the flags are set to allow exactly one later
                        // release through funRemoveWait.
                        isWaitAdd = true;
                        isWaitRemove = false;

                        // If the screen was destroyed while waiting, the held wait is released at
                        // once and no fetch starts.
                        if (isDestroyed) {//الآن إذا تم إغلاق هذا النموذك نحذف الانتظار
                            funRemoveWait();
                        } else {
                            funGetData();
                        }
                    } else {
                        // No wait was added in this branch, so only the dialog is closed and an
                        // error is shown.
                        progress.dismiss();
                        clssFixed.funMsgShowNew1(frmInformationPage.this, clssFixed.enumMsgType.Error, getResources().getString(R.string.LWaitError));
                    }
                }
            });
        } else {
            clssFixed.funMsgShowNew1(this, clssFixed.enumMsgType.Error, getResources().getString(R.string.LNoInternet));
        }
    }

    /**
     * Refresh step two: fetch the account from the web. On success the returned row is shown
     * through funLoad with a done icon; on failure an error icon and message are shown.
     */
    public void funGetData() {
        clssToolsWebBring BringDataWeb = new clssToolsWebBring(this, intAccountID, new clssToolsWebBring.GetDataListener() {
            @Override
            public void onFinish(Boolean isOK, clssColsAccounts colAccountPass) {
                if (isOK) {
                    funLoad(colAccountPass);

                    imgIsDone.setVisibility(View.VISIBLE);
                    imgIsDone.setImageDrawable(getResources().getDrawable(R.drawable.ic_done_load));
                } else {
                    imgIsDone.setVisibility(View.VISIBLE);
                    imgIsDone.setImageDrawable(getResources().getDrawable(R.drawable.ic_error));

                    clssFixed.funMsgShowNew1(frmInformationPage.this, clssFixed.enumMsgType.Error, getResources().getString(R.string.LErrorConnection));
                }

                // Runs on both outcomes, so the dialog always closes and the wait is always
                // released after a fetch.
                progress.dismiss();
                funRemoveWait();

            }
        });

        BringDataWeb.startShow();
    }

    /**
     * Called from both the fetch callback and onDestroy; the flag check makes the second call do
     * nothing.
     */
    void funRemoveWait() {
        if (isWaitAdd && !isWaitRemove) {
            //هذه الإنتظار أضيف بالفعل أحذفه لكن أن لم يحذف هذا الانتظار الآن
            if (clssToolsWaiting.arryWaitList.size() > 0) {
                // indexOf returns -1 when the name is absent, and only position 0 is removed, so
                // an entry that is not at the head of the list stays where it is.
                Integer intIndex = clssToolsWaiting.arryWaitList.indexOf(strRequestWaitName);
                if (intIndex == 0) {//يجب أن يكون في المقدمة أولاً
                    clssToolsWaiting.arryWaitList.remove(0);
                }
            }
            // Set even when nothing was removed, so this request never tries to remove again.
            isWaitRemove = true;
        }
    }

    void funGetAlarmState(clssColsAccounts colAcc) {
        // The icon follows the row's AlarmEnabled value: active icon when true, off icon
        // otherwise.
        Boolean isAlarm = colAcc.AlarmEnabled;
        if (isAlarm) {
            if (menuAlarm != null) {
                menuAlarm.setIcon(getResources().getDrawable(R.drawable.ic_notifications_active2));
            }
        } else {
            if (menuAlarm != null) {
                menuAlarm.setIcon(getResources().getDrawable(R.drawable.ic_notifications_off));
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Alarm only reloads the icon, AddCredit reloads every field, and Nothing (history, or a
        // return from outside) skips the database read.
        if (enmFrm == enumFormType.Alarm) {
            funGetAlarmState(QryAcc.getById(intAccountID));
        } else if (enmFrm == enumFormType.AddCredit) {
            funLoad(QryAcc.getById(intAccountID));
        }
        // Reset so a later onStart, for example after the app returns from the background, does
        // not reload again.
        enmFrm = enumFormType.Nothing;
    }


    //Ads
    private void funAds() {
        // Removes and destroys any previous banner before building a new one, so repeated calls
        // from onConfigurationChanged leave only one banner in linearMain.
        try {
            if (layout != null && adView != null) {
                layout.removeView(adView);
            }

            if (adView != null) {
                adView.destroy();
            }

        } catch (Exception e) {
            // A teardown failure is only printed; a new banner is still created below.
            e.printStackTrace();
        }

        adView = new AdView(this);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(clssFixed.AD_UNIT_ID_BANNER);
        adView.setBackgroundColor(getResources().getColor(R.color.clrAdsBackground));

        // The container is looked up again on each call and kept in layout for the next teardown.
        layout = (LinearLayout) findViewById(R.id.linearMain);
        layout.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    @Override
    public void onResume() {
        super.onResume();

        //Ads
        if (adView != null) {
            // Lifecycle calls are passed to the banner only once funAds has created it.
            adView.resume();
        }
    }

    @Override
    public void onPause() {
        //Ads
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    /**
     * Called before the activity is destroyed.
     */
    @Override
    public void onDestroy() {
        //Ads
        if (adView != null) {
            adView.destroy();
        }

        // Set before funRemoveWait so that a wait granted after this point is released in
        // funRequest rather than used for a fetch.
        isDestroyed = true;
        funRemoveWait();

        super.onDestroy();
    }

    /**
     * Read by the funRequest callback, which can run after the screen is gone.
     */
    boolean isDestroyed = false;

}
