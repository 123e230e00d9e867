/*
 * Adds prepaid recharge codes to a stored account by driving a hidden WebView through a web site,
 * then refreshes the account's stored data from that site. The button runs funAdd, which validates
 * the five code fields. funRequest then disables the inputs and queues the request in
 * clssToolsWaiting. When the queue allows it, funStart, funLogin, funAddCard and funBringData run
 * as a chain: each stage installs its own WebViewClient and JavaScript interface, and its
 * interface's showHTML callback starts the next stage. The shared field enmType decides which
 * page-load events still act, and funOut ends every path by re-enabling the inputs, releasing the
 * queue slot, cancelling the timer and destroying the WebView.
 */
package com.weltezo.adslyemen;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpCookie;
import java.net.URI;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class frmAddCredit extends AppCompatActivity {

    /**
     * Id of the account being recharged, read through QryAcc.getById by onCreate, funStart and the
     * JS interfaces; onCreate reads AccountName from the result without a null check, so it must
     * name an existing account before the activity is created.
     */
    public static Integer intAccountID;
    /**
     * Stage of the WebView run: SignOut and LogIn belong to funLogin, AddCredit to funAddCard and
     * BringData to funBringData. Finish makes every installed onPageFinished handler do nothing.
     */
    public enum enumWebType {LogIn, SignOut,Finish,AddCredit,BringData}
    TextView textNote1, textNote2, textNote3, textNote4, textCardNote1, textCardNote2, textCardNote3, textCardNote4,
            textCardNote5;
    EditText editCard1, editCard2, editCard3, editCard4, editCard5;
    Button btnAdd;
    LinearLayout layout;
    /**
     * Message text read from the credit page; funStart resets it to "", and the timer and
     * funErrorBringData use it to choose between a generic error and the site's answer.
     */
    String strResponceData;
    ProgressDialog progress;
    clssQueryAccounts QryAcc= new clssQueryAccounts(this);
    private AdView adView;
    /**
     * Key of this request in clssToolsWaiting.arryWaitList; onCreate replaces it with
     * getLocalClassName().
     */
    String strRequestWaitName= "frmAddCredit";
    private WebView web;
    enumWebType enmType = enumWebType.SignOut;
    /**
     * Names under which the three JS interfaces appear as window.<name> in the page; each stage
     * removes its own name when it finishes or fails.
     */
    String strJavaLogin = "LOGINHTMLOUT";
    String strJavaCredit = "CREDITHTMLOUT";
    String strJavaBring = "BRINGDATAHTMLOUT";
    /**
     * Overall deadline for the whole login, credit and refresh chain, three times
     * clssFixed.intTimeOut; it is started in funLogin and only funOut cancels it, so onFinish
     * fires only when the chain stalls.
     */
    public CountDownTimer timer = new CountDownTimer(clssFixed.intTimeOut * 3, clssFixed.intTick * 3) {
        @Override
        public void onTick(long millisUntilFinished) {}
        @Override
        public void onFinish() {
            // If the credit page already answered, the cards may have been applied, so that answer
            // is shown instead of a generic response error.
            if(strResponceData.equals("")){
                clssFixed.funMsgShowNew1(frmAddCredit.this,clssFixed.enumMsgType.Error,getResources().getString(R.string.LErrorResponce));
            }else{
                clssFixed.funMsgShowNew1(frmAddCredit.this,clssFixed.enumMsgType.Atten,strResponceData);
            }
            funOut();
        }
    };
    /**
     * isWaitAdd is set once the queue grants this request, isWaitRemove makes funRemoveWait
     * release the slot only once, and isDestroyed lets a grant that arrives after onDestroy skip
     * the web work.
     */
    boolean isWaitAdd = false,isWaitRemove=false,isDestroyed=false;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Reapplies the chosen language and rebuilds the banner after a rotation or locale change,
        // since the activity is not recreated here.
        clssFixed.setLang(this);
        funAds();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before setContentView, so the layout and strings loaded below follow the language
        // it sets.
        clssFixed.setLang(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frm_add_credit);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView textToolBar = (TextView) findViewById(R.id.textToolBar);
        clssFixed.setFonts(this, new View[]{textToolBar});
        strRequestWaitName = getLocalClassName() ;
        textNote1 = (TextView) findViewById(R.id.textNote1);
        textNote2 = (TextView) findViewById(R.id.textNote2);
        textNote3 = (TextView) findViewById(R.id.textNote3);
        textNote4 = (TextView) findViewById(R.id.textNote4);
        textCardNote1 = (TextView) findViewById(R.id.textCardNote1);
        textCardNote2 = (TextView) findViewById(R.id.textCardNote2);
        textCardNote3 = (TextView) findViewById(R.id.textCardNote3);
        textCardNote4 = (TextView) findViewById(R.id.textCardNote4);
        textCardNote5 = (TextView) findViewById(R.id.textCardNote5);
        editCard1 = (EditText) findViewById(R.id.editCard1);
        editCard2 = (EditText) findViewById(R.id.editCard2);
        editCard3 = (EditText) findViewById(R.id.editCard3);
        editCard4 = (EditText) findViewById(R.id.editCard4);
        editCard5 = (EditText) findViewById(R.id.editCard5);
        btnAdd = (Button) findViewById(R.id.btnAdd);
        progress = new ProgressDialog(this);
        // Not cancelable: the dialog stays until funOut dismisses it, which blocks input while the
        // WebView chain runs.
        progress.setCancelable(false);
        progress.setTitle(getResources().getString(R.string.LAddCredit));
        progress.setMessage(getResources().getString(R.string.LPleaseWait));
        clssFixed.setFonts(this, new View[]{textNote1,textNote2,textNote3,textNote4,textCardNote1,textCardNote2,
                textCardNote3,textCardNote4,textCardNote5,btnAdd});
        clssColsAccounts colAcc = QryAcc.getById(intAccountID);
        // Appends the account's name to the toolbar text from the layout, e.g. "<title> -
        // <AccountName>".
        String strTital= textToolBar.getText().toString() +" - "+colAcc.AccountName;
        textToolBar.setText(strTital);
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                funAdd();
            }
        });
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        funAds();
    }

    /**
     * The first code field is required and the other four are optional. Because && short-circuits,
     * validation stops at the first bad field, so only one message shows: with field 1 holding 16
     * characters, field 2 empty and field 3 holding 15 characters, field 3 fails and gets focus,
     * and no request is sent.
     */
    void funAdd(){
        String strCar1 = editCard1.getText().toString();
        if(strCar1.length() == 0){
            clssFixed.funMsgShowNew1(this,clssFixed.enumMsgType.Atten,getResources().getString(R.string.LFirstFieldRequired));
            editCard1.requestFocus();
        }else if(funCheck16(editCard1) && funCheck16(editCard2) && funCheck16(editCard3) &&
                funCheck16(editCard4) && funCheck16(editCard5)){
                funRequest();
        }
    }

    /**
     * Accepts an empty field or one of exactly 16 characters; only the length is checked, so
     * letters or spaces pass as long as the count is 16.
     */
    Boolean funCheck16(EditText edit){
        String strCar = edit.getText().toString();
        Boolean ok;
        if (strCar.length() !=0 && strCar.length() != 16) {
            clssFixed.funMsgShowNew1(this,clssFixed.enumMsgType.Atten,getResources().getString(R.string.LCodeLimit));
            edit.requestFocus();
            ok = false;
        }else{
            ok=true;
        }
        return ok;
    }

    /**
     * Locks the form and shows the progress dialog before queueing, so the cards cannot change
     * while they are submitted. Without network nothing is locked and only a message is shown.
     */
    void funRequest() {
        try {
            if(clssFixed.isNetworkAvailable(this)){
                btnAdd.setEnabled(false);
                editCard1.setEnabled(false);
                editCard2.setEnabled(false);
                editCard3.setEnabled(false);
                editCard4.setEnabled(false);
                editCard5.setEnabled(false);
                progress.show();
                new clssToolsWaiting(strRequestWaitName, new clssToolsWaiting.FinishWaitingListener() {
                    @Override
                    public void onFinish(Boolean isOK) {
                        // isWaitAdd records that this request now holds a queue slot, so funOut
                        // can release it later.
                        if (isOK) {
                            isWaitAdd=true;
                            isWaitRemove=false;
                            // The grant can arrive after the activity was destroyed; in that case
                            // no WebView is built and only the cleanup runs.
                            if(isDestroyed) {
                                funOut();
                            }else {
                                funStart();
                            }
                        } else {
                            // When the wait fails, isWaitAdd stays false, so funOut's call to
                            // funRemoveWait leaves the queue untouched.
                            funOut();
                            clssFixed.funMsgShowNew1(frmAddCredit.this,clssFixed.enumMsgType.Error,getResources().getString(R.string.LWaitError));
                        }
                    }
                });
            }else{
                clssFixed.funMsgShowNew1(this,clssFixed.enumMsgType.Error,getResources().getString(R.string.LNoInternet));
            }
        }catch(Resources.NotFoundException e) {
            e.printStackTrace();
            funErrorLogin();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    void funStart(){
        try{
            strResponceData="";
            web = new WebView(this);
            web.getSettings().setJavaScriptEnabled(true);
            CookieManager cm = new CookieManager();
            CookieHandler.setDefault(cm);
            CookiePolicy cp = new CookiePolicy() {
                @Override
                public boolean shouldAccept(URI uri, HttpCookie httpCookie) {
                    return true;
                }
            };
            cm.setCookiePolicy(cp);
            clssColsAccounts colAcc = QryAcc.getById(intAccountID);
            funLogin(colAcc.AccountUserName, colAcc.AccountPassword);
        }catch(Exception e) {
            e.printStackTrace();
            funErrorLogin();
        }
    }


    @SuppressLint("SetJavaScriptEnabled")
    void funLogin(String user, String pwd){
        try{
            // funEscapeJs is applied because the user name and password are placed inside
            // single-quoted JavaScript string literals.
            String jsFillForm = "javascript:" +
                    "document.getElementById('ContentPlaceHolder1_loginframe_UserName').value = '" + clssFixed.funEscapeJs(user) + "';" +
                    "document.getElementById('ContentPlaceHolder1_loginframe_Password').value='" + clssFixed.funEscapeJs(pwd) + "';";

            // Calls back into LoginJSInterface with the full page markup wrapped in an html
            // element, so Jsoup can parse it as a document.
            String jsGetHTML = "javascript:window." + strJavaLogin +
                    ".showHTML('<html>'" +
                    "+document.getElementsByTagName('html')[0].innerHTML+'</html>');";

            web.addJavascriptInterface(new LoginJSInterface(), strJavaLogin);
            web.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // The sign-out page loads first to drop any old session. Its finish switches
                    // the stage to LogIn and loads the login page, and each later finish in LogIn
                    // fills the form, clicks the button and dumps the page.
                    if(enmType==enumWebType.SignOut){
                        enmType = enumWebType.LogIn;
                        web.loadUrl(clssFixed.siteUrl + clssFixed.loginPage);

                    }else if (enmType==enumWebType.LogIn){
                        // Both scripts are queued in order, so the dump runs right after the
                        // click, before the post-back arrives, and returns the form page. When the
                        // post-back page finishes in LogIn it is dumped again, which is why
                        // LoginJSInterface counts dumps.
                        view.loadUrl(jsFillForm +
                                "(function(){" +
                                "document.getElementById('ContentPlaceHolder1_loginframe_LoginButton').click();" +
                                "})()");
                        view.loadUrl(jsGetHTML);
                    }
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    funErrorLogin();
                }
                @Override
                public void onReceivedHttpError(WebView view, WebResourceRequest request,
                                                WebResourceResponse errorResponse) {
                    // Errors on images, scripts or frames are ignored; only a failed main page
                    // aborts the login.
                    if (request.isForMainFrame()) {
                        funErrorLogin();
                    }
                }
                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error){
                    funErrorLogin();
                    // Cancelling refuses to load the page over a failed certificate check;
                    // funErrorLogin has already ended the run.
                    handler.cancel();
                }
            });
            // Started here so the deadline covers sign-out, login, credit submission and the data
            // refresh alike.
            timer.start();
            enmType = enumWebType.SignOut;
            web.loadUrl(clssFixed.siteUrl + clssFixed.signOut);
        }catch(Exception e) {
            e.printStackTrace();
            funErrorLogin();
        }
    }

    /**
     * Shared failure path for the login stage: Finish stops further page handlers, and funOut
     * unlocks the form and destroys the WebView.
     */
    void funErrorLogin(){
        try{
            enmType=enumWebType.Finish;
            clssFixed.funMsgShowNew1(this,clssFixed.enumMsgType.Error,getResources().getString(R.string.LErrorConnection));
            web.removeJavascriptInterface(strJavaLogin);
            funOut();
        }catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * showHTML is called on a WebView background thread, so parsing happens there and all view,
     * WebView and database work is posted to the UI thread.
     */
    private class LoginJSInterface {
        private int page=0;
        @JavascriptInterface
        public void showHTML(String html) {
            page++;
            // Only the second dump is the page shown after the login form was submitted
            if(page==2) {
                final Document doc = Jsoup.parse(html);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Set first so that any page finish still arriving under LogIn no longer
                        // fills the form or dumps the page.
                        enmType=enumWebType.Finish;
                        try {
                            // Fails when the page lacks the tables of a logged-in user
                            Element element = doc.select("table").get(2);
                            Element subName = doc.select("#labWelcome").first();
                            clssColsAccounts colAcc = QryAcc.getById(intAccountID);
                            // The logged-in page must show the same subscriber name as the stored
                            // account; any other name is treated as a failed login, and no cards
                            // are submitted.
                            if (colAcc.InfoSubscriberName.equals(clssFixed.funGetSubscriberName(subName))) {
                                web.removeJavascriptInterface(strJavaLogin);
                                funAddCard();
                            } else {
                                funErrorLogin();
                            }
                        }catch(Exception e) {
                            e.printStackTrace();
                            funErrorLogin();
                        }
                    }
                });
            }
        }
    }

    void funAddCard(){
        try{
            final String
                    cardnumber1 = editCard1.getText().toString(),
                    cardnumber2 = editCard2.getText().toString(),
                    cardnumber3 = editCard3.getText().toString(),
                    cardnumber4 = editCard4.getText().toString(),
                    cardnumber5 = editCard5.getText().toString();
            // Empty optional fields are filled as '' on the page; every value is escaped because
            // it sits inside a single-quoted JavaScript literal.
            String jsFillForm = "javascript:" +
                    "document.getElementById('ContentPlaceHolder1_ppCard1').value = '" + clssFixed.funEscapeJs(cardnumber1) + "';" +
                    "document.getElementById('ContentPlaceHolder1_ppCard2').value = '" + clssFixed.funEscapeJs(cardnumber2) + "';" +
                    "document.getElementById('ContentPlaceHolder1_ppCard3').value = '" + clssFixed.funEscapeJs(cardnumber3) + "';" +
                    "document.getElementById('ContentPlaceHolder1_ppCard4').value = '" + clssFixed.funEscapeJs(cardnumber4) + "';" +
                    "document.getElementById('ContentPlaceHolder1_ppCard5').value = '" + clssFixed.funEscapeJs(cardnumber5) + "';";

            String jsGetHTML = "javascript:window." + strJavaCredit +
                    ".showHTML('<html>'" +
                    "+document.getElementsByTagName('html')[0].innerHTML+'</html>');";

            // Replacing the WebViewClient detaches the login handlers, so only this stage's
            // handlers react to the credit page.
            web.addJavascriptInterface(new AddCreditJSInterface(), strJavaCredit);
            web.setWebViewClient(new WebViewClient() {
                /** Set once the cards are submitted, so the posted-back page does not send them again. */
                boolean isSubmitted = false;

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    if (enmType==enumWebType.AddCredit){
                        // The first page finish in AddCredit fills and submits the cards; every one
                        // dumps the page. The dump taken right after the click still holds the
                        // unsubmitted form, and AddCreditJSInterface ignores that dump.
                        if (!isSubmitted) {
                            isSubmitted = true;
                            view.loadUrl(jsFillForm +
                                    "(function(){" +
                                    "document.getElementById('ContentPlaceHolder1_ppSubmit').click();" +
                                    "})()");
                        }
                        view.loadUrl(jsGetHTML);
                    }
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    funErrorAddCredit();
                }
                @Override
                public void onReceivedHttpError(WebView view, WebResourceRequest request,
                                                WebResourceResponse errorResponse) {
                    if (request.isForMainFrame()) {
                        funErrorAddCredit();
                    }
                }
                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error){
                    funErrorAddCredit();
                    handler.cancel();
                }
            });
            // Set before loadUrl so the first finish of the credit page passes the AddCredit check
            // in onPageFinished.
            enmType = enumWebType.AddCredit;
            web.loadUrl(clssFixed.siteUrl + clssFixed.addCreditPage);
        }catch(Exception e) {
            e.printStackTrace();
            funErrorAddCredit();
        }
    }

    /**
     * A dump without the #ContentPlaceHolder1_LabMsg element is ignored, and the run keeps waiting
     * for a later page finish. The first dump that has the element ends this stage with the
     * label's text as the site's answer.
     */
    private class AddCreditJSInterface {
        @JavascriptInterface
        public void showHTML(String html) {
            final Document doc = Jsoup.parse(html);
            final Element response = doc.select("#ContentPlaceHolder1_LabMsg").first();
            if(response != null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        enmType=enumWebType.Finish;
                        try {
                            // Kept in a field so funBringData, funErrorBringData and the timer can
                            // still show the answer after later steps fail.
                            strResponceData = response.text();
                            web.removeJavascriptInterface(strJavaCredit);
                            funBringData();
                        }catch(Exception e) {
                            e.printStackTrace();
                            funErrorAddCredit();
                        }
                    }
                });
            }
        }
    }

    /**
     * Failure path for the credit stage; strResponceData is still empty here, so only the generic
     * connection error is shown.
     */
    void funErrorAddCredit(){
        enmType=enumWebType.Finish;
        clssFixed.funMsgShowNew1(this,clssFixed.enumMsgType.Error,getResources().getString(R.string.LErrorConnection));
        web.removeJavascriptInterface(strJavaCredit);
        funOut();
    }

    /**
     * Loads the user's main page after submission and dumps it on each finish while the stage is
     * BringData, so the stored account reflects the new balance.
     */
    void funBringData(){
        try{
            String jsGetHTML = "javascript:window." + strJavaBring +
                    ".showHTML('<html>'" +
                    "+document.getElementsByTagName('html')[0].innerHTML+'</html>');";

            web.addJavascriptInterface(new BringDataJSInterface(),strJavaBring);
            web.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    if (enmType==enumWebType.BringData){
                        view.loadUrl(jsGetHTML);
                    }
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    funErrorBringData();
                }
                @Override
                public void onReceivedHttpError(WebView view, WebResourceRequest request,
                                                WebResourceResponse errorResponse) {
                    if (request.isForMainFrame()) {
                        funErrorBringData();
                    }
                }
                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error){
                    funErrorBringData();
                    handler.cancel();
                }
            });
            enmType = enumWebType.BringData;
            web.loadUrl(clssFixed.siteUrl + clssFixed.userMainPage);
        }catch(Exception e) {
            e.printStackTrace();
            funErrorBringData();
        }
    }

    private class BringDataJSInterface {
        @JavascriptInterface
        public void showHTML(String html) {
            final Document doc = Jsoup.parse(html);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    enmType=enumWebType.Finish;
                    try {
                        // Fails with an exception when the page has fewer than three tables, which
                        // sends the run to funErrorBringData.
                        Element table = doc.select("table").get(2);
                        Element subName = doc.select("#labWelcome").first();
                        final Elements rows = table.select("tr");
                        clssColsAccounts colAcc = QryAcc.getById(intAccountID);
                        // The account is updated only when the page's subscriber name matches the
                        // stored one. With a mismatch, the credit answer is still shown and
                        // nothing is written.
                        if (colAcc.InfoSubscriberName.equals(clssFixed.funGetSubscriberName(subName))){
                            clssColsAccounts colAccNew = clssFixed.funSetAccountData(colAcc, subName, rows);
                            QryAcc.updateId(colAccNew);
                        }
                        web.removeJavascriptInterface(strJavaBring);
                        // Shows the site's answer to the card submission, not the result of the
                        // refresh.
                        clssFixed.funMsgShowNew1(frmAddCredit.this,clssFixed.enumMsgType.Atten,strResponceData);
                        funOut();
                    }catch(Exception e) {
                        e.printStackTrace();
                        funErrorBringData();
                    }
                }
            });
        }
    }

    /**
     * Failure path for the refresh stage: the cards were already submitted, so the site's answer,
     * when there is one, is shown as a notice rather than as an error.
     */
    void funErrorBringData(){
        enmType=enumWebType.Finish;
        if(strResponceData.equals("")){
            clssFixed.funMsgShowNew1(this,clssFixed.enumMsgType.Error,getResources().getString(R.string.LErrorConnection));
        }else{
            clssFixed.funMsgShowNew1(this,clssFixed.enumMsgType.Atten,strResponceData);
        }
        web.removeJavascriptInterface(strJavaBring);
        funOut();
    }

    /**
     * Releases the queue slot only when this request's name is at the head of the list, e.g.
     * ["frmAddCredit", "x"] drops the head while ["x", "frmAddCredit"] drops nothing. isWaitRemove
     * is set either way, so repeated funOut calls never remove another request's entry.
     */
    void funRemoveWait() {
        if(isWaitAdd && !isWaitRemove) {
            if (clssToolsWaiting.arryWaitList.size() > 0) {
                Integer intIndex = clssToolsWaiting.arryWaitList.indexOf(strRequestWaitName);
                if (intIndex == 0) {
                    clssToolsWaiting.arryWaitList.remove(0);
                }
            }
            isWaitRemove=true;
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    void funOut(){
        enmType=enumWebType.Finish;
        if(progress!=null){
            progress.dismiss();
        }
        if(btnAdd!=null){
            btnAdd.setEnabled(true);
        }
        if(editCard1!=null){
            editCard1.setEnabled(true);
        }
        if(editCard2!=null){
            editCard2.setEnabled(true);
        }
        if(editCard3!=null){
            editCard3.setEnabled(true);
        }
        if(editCard4!=null){
            editCard4.setEnabled(true);
        }
        if(editCard5!=null){
            editCard5.setEnabled(true);
        }
        funRemoveWait();
        if(timer!=null){
            timer.cancel();
        }
        if(web!=null){
            web.removeJavascriptInterface(strJavaLogin);
            web.removeJavascriptInterface(strJavaCredit);
            web.removeJavascriptInterface(strJavaBring);
            web.getSettings().setJavaScriptEnabled(false);
            web.destroy();
        }
    }

    /**
     * Removes and destroys any previous banner before adding a new one to linearMain, so repeated
     * configuration changes do not stack banners.
     */
    private void funAds() {
        try {
            if(layout!=null && adView!=null) {
                layout.removeView(adView);
            }
            if(adView!=null) {
                adView.destroy();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        adView = new AdView(this);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(clssFixed.AD_UNIT_ID_BANNER);
        adView.setBackgroundColor(this.getResources().getColor(R.color.clrAdsBackground));
        layout = (LinearLayout) findViewById(R.id.linearMain);
        layout.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    @Override
    public void onResume() {
        super.onResume();
        if(adView!=null) {
            adView.resume();
        }
    }

    @Override
    public void onPause() {
        if(adView!=null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if(adView!=null){
            adView.destroy();
        }
        isDestroyed=true;
        funOut();
        super.onDestroy();
    }

}
