/*
 * Background service that checks every account returned by getListAlarm for low remaining days or
 * gigabytes and posts a system notification when its alarm rules call for one. A request first
 * joins the shared clssToolsWaiting queue and runs only once its name is at the head. Accounts are
 * processed one at a time: funLoop picks the account at intCurrent, funLoadUrl signs out and logs
 * in with a hidden WebView, the JavaScript bridge parses the account page and raises isFinish, and
 * timerRepeat polls that flag and runs funCalculate. funCalculate stores the alarm state and moves
 * to the next account. Caught errors and the load timeout end the whole run through funDestroy.
 */
package com.weltezo.adslyemen;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.HttpCookie;
import java.net.URI;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class clssToolsNotification  extends Service {

    /**
     * funLoop sets both fields to the same list element. showHTML then reassigns
     * colAccCurrentWebChanged to what funSetAccountData returns, so scraped values such as expiry
     * date and valid credit are read from it, while alarm settings come from
     * colAccCurrentDatabase.
     */
    clssColsAccounts colAccCurrentWebChanged = new clssColsAccounts();
    clssColsAccounts colAccCurrentDatabase = new clssColsAccounts();

    ArrayList<clssColsAccounts> aryListPublic;
    clssQueryAccounts QryAcc = new clssQueryAccounts(this);

    /**
     * Drives onPageFinished: SignOut leads to loading the login page, LogIn fills the form and
     * dumps the HTML, and Finish makes further page loads do nothing.
     */
    enumWebType enmType = enumWebType.SignOut;
    private WebView web;
    /**
     * Name under which the bridge object is exposed to page JavaScript; jsGetHTML calls
     * window.HTMLOUT.showHTML through it.
     */
    String strJavaName = "HTMLOUT";
    /**
     * isWaitAdd is set once the queue grants the slot. isWaitRemove makes sure the queue entry is
     * released at most once, since funDestroy can run several times.
     */
    boolean isWaitAdd = false;
    boolean isWaitRemove = false;
    String strRequestWaitName = "frmNotification";
    /**
     * volatile because showHTML runs on the WebView's JavaScript bridge thread, while timerRepeat
     * reads these flags on the main thread.
     */
    volatile boolean isFinish = false;
    volatile boolean isErrorJSInterface = false;
    /**
     * Index into aryListPublic of the account being checked.
     */
    int intCurrent = 0;
    String strDayLeft = "";
    String strGigaByteLeft = "";

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // The system passes a null intent when it restarts a sticky service; in that case no check
        // runs and the service stops.
        if (intent != null){
            funRequest();
        } else {
            funDestroy();
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Releases the queue slot before stopping. onDestroy is called directly so the WebView and
     * timers are torn down at once, without waiting for the system.
     */
    void funDestroy(){
        funRemoveArray();
        stopSelf();
        onDestroy();
    }

    void funRemoveArray(){
        // Only the name at the head is removed. An entry further back is left in place, and
        // isWaitRemove is still set.
        if (isWaitAdd && !isWaitRemove){
            if (clssToolsWaiting.arryWaitList.size() > 0){
                Integer intIndex = clssToolsWaiting.arryWaitList.indexOf(strRequestWaitName);
                if (intIndex == 0) {
                    clssToolsWaiting.arryWaitList.remove(0);
                }
            }

            isWaitRemove = true;
        }
    }

    public void funRequest() {

        try {


            // Rebuilt with the application context, so database access does not depend on this
            // service's context.
            QryAcc = new clssQueryAccounts(YemenNet.getAppContext());


            // Without a network the service stops without ever joining the queue.
            if (!clssFixed.isNetworkAvailable(this)) {
                funDestroy();

            } else {

                // Runs once this name reaches the head of the shared queue. false means a request
                // of the same name is already queued, so this one stops; a check that already
                // holds the slot goes on and stops the service itself.
                clssToolsWaiting calWait = new clssToolsWaiting(strRequestWaitName, new clssToolsWaiting.FinishWaitingListener() {
                    @Override
                    public void onFinish(Boolean isOK) {

                        if (isOK) {
                            // isWaitAdd must be set before the check starts so that a later
                            // funDestroy releases this slot.
                            isWaitAdd = true;
                            isWaitRemove = false;
                            brginNotification();
                        } else if (!isWaitAdd) {
                            funDestroy();
                        }
                    }
                });
            }
        } catch (Exception e1) {

            funDestroy();
        }
    }

    private void brginNotification() {

        try {


            web = new WebView(this);
            web.getSettings().setJavaScriptEnabled(true);

            // Installs a process-wide default java.net cookie handler that accepts every cookie.
            // The WebView keeps its own separate cookie store.
            java.net.CookieManager cm = new java.net.CookieManager();
            java.net.CookieHandler.setDefault(cm);
            java.net.CookiePolicy cp = new java.net.CookiePolicy() {
                @Override
                public boolean shouldAccept(URI uri, HttpCookie httpCookie) {
                    return true;
                }
            };
            cm.setCookiePolicy(cp);


            // An empty list makes funLoop stop the service straight away.
            aryListPublic = QryAcc.getListAlarm();
            intCurrent = 0;
            funLoop();

        } catch (Exception e1) {
            funDestroy();
        }
    }

    private void funLoop() {

        try {

            if (intCurrent < aryListPublic.size()) {

                colAccCurrentWebChanged = aryListPublic.get(intCurrent);

                colAccCurrentDatabase = aryListPublic.get(intCurrent);

                funLoadUrl();

            } else {
                funDestroy();
            }
        } catch (Exception e) {
            funDestroy();
        }
    }


    private void funLoadUrl(){

        try {


            // Cleared for each account before timerRepeat starts polling, so the result of the
            // previous account is not read again.
            isFinish = false;
            isErrorJSInterface = false;
            timerRepeat.start();

            // Escaped because the values are placed inside single-quoted JavaScript string
            // literals below.
            String user = clssFixed.funEscapeJs(colAccCurrentDatabase.AccountUserName);
            String pwd = clssFixed.funEscapeJs(colAccCurrentDatabase.AccountPassword);

            final String jsFillForm = "javascript:document.getElementById('ContentPlaceHolder1_loginframe_UserName').value = '" + user + "'"
                    + ";document.getElementById('ContentPlaceHolder1_loginframe_Password').value='" + pwd + "';";

            // Sends the full markup of the current page to MyJSInterface.showHTML.
            final String jsGetHTML = "javascript:window." + strJavaName + ".showHTML('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');";

            // A new bridge for each account resets its page counter. The object is visible only to
            // pages loaded after this call, which includes the sign-out load below.
            web.addJavascriptInterface(new MyJSInterface(), strJavaName);
            web.setWebViewClient(new WebViewClient() {

                @Override
                public void onPageFinished(WebView view, String url) {

                    super.onPageFinished(view, url);

                    // Trace for one account: the sign-out page finishes and the login page is
                    // loaded; the login page finishes in LogIn state, so the form is filled, the
                    // button clicked and the HTML dumped (showHTML call 1). The page after the
                    // click finishes still in LogIn state and is dumped again (call 2), which is
                    // parsed.
                    if (enmType == enumWebType.SignOut){
                        enmType = enumWebType.LogIn;
                        web.loadUrl(clssFixed.siteUrl + clssFixed.loginPage);
                    } else if (enmType == enumWebType.LogIn){
                        //اسم المستخدم وكلمة المرور
                        view.loadUrl(jsFillForm + "(function(){document.getElementById('ContentPlaceHolder1_loginframe_LoginButton').click();})()");
                        view.loadUrl(jsGetHTML);
                    }
                }

                // Any load error of the page ends the run, not only the current account.
                // onReceivedHttpError also fires for sub-resources of the page; those are ignored.
                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    funError();
                }

                @Override
                public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                    if (request.isForMainFrame()) {
                        funError();
                    }
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // cancel rejects the certificate, so the page is not loaded.
                    funError();
                    handler.cancel();
                }

            });

            // Overall limit for this account: if funCalculate does not cancel it within intTimeOut
            // * 2, the service stops.
            timerLoad.start();
            // Each account starts by signing out, so a session left by the previous account is not
            // reused.
            enmType = enumWebType.SignOut;
            web.loadUrl(clssFixed.siteUrl + clssFixed.signOut);

        } catch (Exception e1) {
            funDestroy();
        }
    }

    void funError(){
        funDestroy();
    }

    /**
     * Polls isFinish once a second. After 50 seconds without a result it restarts itself, so only
     * timerLoad limits the wait.
     */
    public CountDownTimer timerRepeat = new CountDownTimer(50000, 1000) {
        public void onTick(long millisUntilFinished) {

            if (isFinish){
                timerRepeat.cancel();
                if (isErrorJSInterface){
                    funDestroy();
                } else {
                    funCalculate();
                }
            }
        }

        //عند انتهاء ملي الثواني
        public void onFinish() {

            // The last tick may not reach onTick, so the flag is checked again here.
            if (isFinish){
                timerRepeat.cancel();
                if (isErrorJSInterface){
                    funDestroy();
                } else {
                    funCalculate();
                }
            } else {
                timerRepeat.start();
            }
        }
    };

    public CountDownTimer timerLoad = new CountDownTimer(clssFixed.intTimeOut * 2, clssFixed.intTick) {
        public void onTick(long millisUntilFinished) {
        }

        public void onFinish() {
            funDestroy();
        }
    };

    void funCalculate(){


        try {

            // The timeout is cancelled before processing; funLoadUrl starts it again for the next
            // account.
            timerLoad.cancel();

            web.removeJavascriptInterface(strJavaName);

            Boolean isGigaExceed = funGigaExceed();
            Boolean isDaysExceed = funIsDaysExceed();

            // An exceed means the account is inside the warning range, and finished means it has
            // expired or has zero gigabytes left. AlarmRepeatStop is set after a finished
            // notification, so that notification is posted once and not again until the account
            // leaves the warning range.
            if (isDaysExceed || isGigaExceed){
                if (!colAccCurrentDatabase.AlarmRepeatStop){
                    Boolean isGigaFinished = funGigaFinished();
                    Boolean isDaysFinished = funIsDaysFinished();
                    if (isDaysFinished || isGigaFinished){
                        StartNotification(colAccCurrentDatabase.AccountID, isGigaFinished, isDaysFinished, isGigaExceed, isDaysExceed);
                        QryAcc.updateAlarmRepeatStop(colAccCurrentDatabase.AccountID, true);
                        QryAcc.updateIsNotificationShowed(colAccCurrentDatabase.AccountID, true);
                    } else {
                        // With repeat enabled, a notification is posted only when the stored
                        // next-repeat time is in the past, and the next time is set
                        // AlarmRepeatEvery hours from now. For example, with 6 hours and a check
                        // at 10:00 the next one is due after 16:00.
                        if (colAccCurrentDatabase.AlarmRepeatEnabled) {
                            Calendar celDateRepeat = Calendar.getInstance();
                            // The next-repeat date is read from colAccCurrentWebChanged, the
                            // object returned by funSetAccountData.
                            Date dateRepeat = clssFixed.DateFromDatabase(colAccCurrentWebChanged.AlarmNextRepeatDate);
                            celDateRepeat.setTime(dateRepeat);
                            celDateRepeat.set(Calendar.SECOND, 0);
                            celDateRepeat.set(Calendar.MILLISECOND, 0);

                            Calendar celDateNow = Calendar.getInstance();

                            if (celDateRepeat.getTime().getTime() < celDateNow.getTime().getTime()) {

                                StartNotification(colAccCurrentDatabase.AccountID, isGigaFinished, isDaysFinished, isGigaExceed, isDaysExceed);
                                QryAcc.updateIsNotificationShowed(colAccCurrentDatabase.AccountID, false);
                                Integer intRepeatEvery = colAccCurrentDatabase.AlarmRepeatEvery;

                                if (!clssFixed.isTestMode) {
                                    celDateNow.add(Calendar.HOUR_OF_DAY, intRepeatEvery);
                                } else {
                                    // In test mode repeats come one minute apart, so the cycle can
                                    // be watched quickly.
                                    celDateNow.add(Calendar.MINUTE, 1);
                                }

                                QryAcc.updateAlarmNextRepeatDate(colAccCurrentDatabase.AccountID, clssFixed.StringToDatabase(celDateNow.getTime()));
                            }
                        } else {
                            // Without repeat the warning is posted once, until the flag is cleared
                            // when the account leaves the warning range.
                            if (!colAccCurrentDatabase.AlarmIsNotificationShowed) {
                                StartNotification(colAccCurrentDatabase.AccountID, isGigaFinished, isDaysFinished, isGigaExceed, isDaysExceed);
                                QryAcc.updateIsNotificationShowed(colAccCurrentDatabase.AccountID, true);
                            }
                        }
                    }
                }
            } else {
                // The account is outside the warning range again, so both flags are reset and the
                // next drop posts a fresh notification.
                if (colAccCurrentDatabase.AlarmIsNotificationShowed){
                    QryAcc.updateIsNotificationShowed(colAccCurrentDatabase.AccountID, false);
                }

                if (colAccCurrentDatabase.AlarmRepeatStop){
                    QryAcc.updateAlarmRepeatStop(colAccCurrentDatabase.AccountID, false);
                }
            }


            // funLoadUrl returns once the load is queued, so the chain to the next account
            // continues from timer callbacks rather than deepening one call stack.
            intCurrent = intCurrent + 1;
            funLoop();

        } catch (Exception e){

            e.printStackTrace();
            funDestroy();
        }
    }

    /**
     * Finished takes precedence over exceed for the title. For the exceed text, gigabytes win over
     * days. intAccountID serves as both the PendingIntent request code and the notification id, so
     * each account keeps its own intent extras and replaces its own earlier notification.
     */
    private void StartNotification(int intAccountID, Boolean isGigaFinishedLoc, Boolean isDaysFinishedLoc, Boolean isGigaExceedLoc, Boolean isDaysExceedLoc){

        String strRest ="";
        String strTitle;
        String strAccountShow = YemenNet.getAppContext().getResources().getString(R.string.LAccount) + ": " + colAccCurrentDatabase.AccountName;

        if (isGigaFinishedLoc || isDaysFinishedLoc){
            strTitle = YemenNet.getAppContext().getResources().getString(R.string.LNotifDisconnectedTitle);
            strRest = YemenNet.getAppContext().getResources().getString(R.string.LNotifDisconnectedDescription);
        } else {
            strTitle = YemenNet.getAppContext().getResources().getString(R.string.LNotifExceedTitle);
            if (isGigaExceedLoc){
                strRest = YemenNet.getAppContext().getResources().getString(R.string.LValidCredit) + ": " + strGigaByteLeft + " " + YemenNet.getAppContext().getResources().getString(R.string.LGigabyte);
            } else if (isDaysExceedLoc){
                strRest = YemenNet.getAppContext().getResources().getString(R.string.LValidCredit) + ": " + strDayLeft + " ";
            }
        }

        Intent intentLoc = new Intent(YemenNet.getAppContext(), frmNotificationShow.class);
        intentLoc.putExtra("strNotifAccountID", intAccountID);
        intentLoc.putExtra("strNotifTitle", strTitle);
        intentLoc.putExtra("strNotifRest", strRest);
        intentLoc.putExtra("strNotifAccountShow", strAccountShow);

        PendingIntent pendingIntentLoc = PendingIntent.getActivity(YemenNet.getAppContext(), intAccountID, intentLoc, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder =  new NotificationCompat.Builder(YemenNet.getAppContext());
        builder.setContentIntent(pendingIntentLoc);
        // The small icon follows the language stored in globLang.
        if (clssQueryGlobal.globLang.getValue().equals(clssFixed.strArLocalName)){
            builder.setSmallIcon(R.drawable.ic_action_notification_ar);
        } else {
            builder.setSmallIcon(R.drawable.ic_action_notification_eng);
        }
        builder.setAutoCancel(true);
        builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));

        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        builder.setSound(alarmSound);

        builder.setContentTitle(strTitle);
        builder.setContentText(strRest);
        builder.setSubText(strAccountShow);

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.notify(intAccountID, builder.build());
    }

    public enum enumWebType {
        LogIn,
        SignOut,
        Finish
    }

    private class MyJSInterface {
        /**
         * Counts showHTML calls for this bridge instance only; funLoadUrl creates a fresh instance
         * for each account.
         */
        private int page = 0;

        @JavascriptInterface
        public void showHTML(String html) {

            // 1st time for the login page, and 2nd time for the main page data
            page = page + 1;
            if (page == 2) {

                enmType = enumWebType.Finish;

                Document doc = Jsoup.parse(html);

                try {

                    // The account rows are taken from the third table in the page, and the
                    // subscriber name from #labWelcome. If the page has fewer tables, get(2)
                    // throws and the result is flagged as an error.
                    Element table = doc.select("table").get(2);
                    Element subName = doc.select("#labWelcome").first();

                    Elements rows = table.select("tr");

                    colAccCurrentWebChanged = clssFixed.funSetAccountData(colAccCurrentWebChanged, subName, rows);

                    isFinish = true;
                    isErrorJSInterface = false;

                } catch (Exception e){
                    e.printStackTrace();
                    isFinish = true;
                    isErrorJSInterface = true;
                }
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service works only when started.
        return null;
    }

    @Override
    public void onDestroy() {

        // Null-checked because funDestroy can run before brginNotification has created the
        // WebView.
        if (web != null){
            web.destroy();
        }

        if (timerRepeat != null){
            timerRepeat.cancel();
        }

        if (timerLoad != null){
            timerLoad.cancel();
        }

        super.onDestroy();
    }

    /**
     * True when now is past the expiry time minus AlarmDay days, with both times truncated to the
     * minute. For example, with expiry on the 20th and AlarmDay 3 the threshold is the 17th, so a
     * check on the 18th returns true. strDayLeft is filled only in that case and cleared
     * otherwise.
     */
    Boolean funIsDaysExceed(){

        strDayLeft = "";

        Integer intDays = colAccCurrentDatabase.AlarmDay;

        Calendar celDateNow = Calendar.getInstance();
        celDateNow.set(Calendar.SECOND, 0);
        celDateNow.set(Calendar.MILLISECOND, 0);

        Calendar celDateExpire = Calendar.getInstance();
        Date date = clssFixed.DateFromDatabase(colAccCurrentWebChanged.InfoCreditExpiryDate);
        celDateExpire.setTime(date);
        celDateExpire.set(Calendar.SECOND, 0);
        celDateExpire.set(Calendar.MILLISECOND, 0);

        String strDayLeftTemp = clssFixed.funGetRefreshTime(celDateNow.getTime(), celDateExpire.getTime());

        celDateExpire.add(Calendar.DATE, -intDays);

        if (celDateExpire.getTime().getTime() < celDateNow.getTime().getTime()){
            strDayLeft = strDayLeftTemp;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Only Silver and Bronze subscriptions are checked, with a strict comparison: 1.5 left against
     * an alarm of 2 returns true, while 2.0 returns false. An unparsable credit string returns
     * false.
     */
    Boolean funGigaExceed(){

        strGigaByteLeft = "";

        String strSubType = colAccCurrentDatabase.SubscriptionType;

        if (strSubType.equals(clssFixed.enumSubscriptionTypes.Silver.name()) || strSubType.equals(clssFixed.enumSubscriptionTypes.Bronze.name())) {

            String strRestGiga = clssFixed.funGetRestGiga(colAccCurrentWebChanged.InfoValidCredit);
            if (clssFixed.funCheckIsDoubleOk(strRestGiga)){
                Integer intGigaByteAlarm = colAccCurrentDatabase.AlarmGigaByte;
                Double dblGigaByteReset = Double.parseDouble(strRestGiga);
                if (dblGigaByteReset < intGigaByteAlarm){
                    strGigaByteLeft = strRestGiga;
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }

    }

    /**
     * True once the expiry minute is earlier than the current minute.
     */
    Boolean funIsDaysFinished(){

        Calendar celDateExpire = Calendar.getInstance();
        Date date = clssFixed.DateFromDatabase(colAccCurrentWebChanged.InfoCreditExpiryDate);
        celDateExpire.setTime(date);
        celDateExpire.set(Calendar.SECOND, 0);
        celDateExpire.set(Calendar.MILLISECOND, 0);

        Calendar celDateNow = Calendar.getInstance();
        celDateNow.set(Calendar.SECOND, 0);
        celDateNow.set(Calendar.MILLISECOND, 0);

        return celDateExpire.getTime().getTime() < celDateNow.getTime().getTime();
    }

    /**
     * True only when the parsed remaining credit is exactly zero, and only for Silver and Bronze
     * subscriptions.
     */
    Boolean funGigaFinished(){

        String strSubType = colAccCurrentDatabase.SubscriptionType;
        if (strSubType.equals(clssFixed.enumSubscriptionTypes.Silver.name()) || strSubType.equals(clssFixed.enumSubscriptionTypes.Bronze.name())) {

            String strRestGiga = clssFixed.funGetRestGiga(colAccCurrentWebChanged.InfoValidCredit);
            if (clssFixed.funCheckIsDoubleOk(strRestGiga)){
                Double dblGigaByteReset = Double.parseDouble(strRestGiga);
                if (dblGigaByteReset == 0){
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }

        } else {
            return false;
        }

    }
}
