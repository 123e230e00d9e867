/*
 * Logs into a web site in an off-screen WebView with a stored account's credentials, scrapes the
 * page shown after login and saves the extracted data back to the account store. The constructor
 * loads the account by id. startShow checks the network and creates the WebView, then
 * btnLoginClicked runs a small state machine in onPageFinished: sign-out page, login page, then
 * form filling and an HTML dump sent back through a JavaScript bridge. funOut is the one exit: the
 * error callbacks, the timeout and the parse result all end there, and it acts only once.
 */
package com.weltezo.adslyemen;

import android.app.Activity;
import android.net.http.SslError;
import android.os.CountDownTimer;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpCookie;
import java.net.URI;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class clssToolsWebBring {
    /**
     * Receives whether the data was fetched and saved, together with the account object, updated
     * on success or as loaded in the constructor otherwise.
     */
    public interface GetDataListener {
        void onFinish(Boolean isGet, clssColsAccounts obj);
    }

    public enum enumWebType {
        LogIn,
        SignOut,
        Finish
    }

    clssQueryAccounts QryAcc;
    clssColsAccounts colAcc;

    private Activity m_context;
    private GetDataListener m_GetDataListener = null;
    Integer intAccountID = -1;
    private WebView web;
    String strJavaName = "HTMLOUT";
    /**
     * Starts at SignOut; once funOut sets Finish, onPageFinished takes neither branch, so no
     * further page is loaded.
     */
    enumWebType enmType = enumWebType.SignOut;

    public clssToolsWebBring(Activity contextLoc, Integer intAccountIdLoc, GetDataListener getDataListenerLoc) {
        this.m_context = contextLoc;
        this.m_GetDataListener = getDataListenerLoc;
        this.intAccountID = intAccountIdLoc;
        QryAcc = new clssQueryAccounts(m_context);
        colAcc = QryAcc.getById(intAccountID);
    }

    public void startShow() {
        try {
            if (clssFixed.isNetworkAvailable(m_context)) {
                web = new WebView(this.m_context);
                web.getSettings().setJavaScriptEnabled(true);
                CookieManager cm = new CookieManager();
                // Replaces the process-wide java.net default handler; its policy accepts every
                // cookie from any URI.
                CookieHandler.setDefault(cm);
                CookiePolicy cp = new CookiePolicy() {
                    @Override
                    public boolean shouldAccept(URI uri, HttpCookie httpCookie) {
                        return true;
                    }
                };
                cm.setCookiePolicy(cp);
                btnLoginClicked();
            } else {
                // Without a network the listener is told at once; web is still null, so funOut
                // skips the WebView teardown.
                funOut(false);
            }

        } catch (Exception e) {
            e.printStackTrace();
            funOut(false);
        }
    }


    public void btnLoginClicked() {
        try {
            // Escaped so that a quote in the user name or password cannot end the JavaScript
            // string literal.
            String user = clssFixed.funEscapeJs(colAcc.AccountUserName);
            String pwd = clssFixed.funEscapeJs(colAcc.AccountPassword);
            final String jsFillForm = "javascript:" +
                    "document.getElementById('ContentPlaceHolder1_loginframe_UserName').value = '" + user + "';" +
                    "document.getElementById('ContentPlaceHolder1_loginframe_Password').value='" + pwd + "';";
            final String jsGetHTML = "javascript:window."
                    + strJavaName + ".showHTML('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');";
            // Registered before the first loadUrl so the bridge object exists on every page loaded
            // afterwards.
            web.addJavascriptInterface(new MyJSInterface(), strJavaName);
            web.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // First the sign-out page loads, then the login page, where the form is filled and submitted
                    if (enmType == enumWebType.SignOut) {
                        enmType = enumWebType.LogIn;
                        view.loadUrl(clssFixed.siteUrl + clssFixed.loginPage);
                    } else if (enmType == enumWebType.LogIn) {
                        view.loadUrl(jsFillForm + "(function(){document.getElementById('ContentPlaceHolder1_loginframe_LoginButton').click();})()");
                        view.loadUrl(jsGetHTML);
                    }
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    funOut(false);
                }

                @Override
                public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                    // Only a failure of the main document aborts; errors on images, scripts or
                    // other sub-resources are ignored.
                    if (request.isForMainFrame()) {
                        funOut(false);
                    }
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // funOut has already destroyed the WebView when the handler cancels the load.
                    funOut(false);
                    handler.cancel();
                }
            });
            // Started before the first load, so the whole sign-out, login and scrape sequence must
            // finish within clssFixed.intTimeOut milliseconds.
            timer.start();
            enmType = enumWebType.SignOut;
            web.loadUrl(clssFixed.siteUrl + clssFixed.signOut);
        } catch (Exception e) {
            e.printStackTrace();
            funOut(false);
        }
    }

    /**
     * onTick does nothing; only expiry matters, and it reports failure unless funOut already ran
     * and cancelled the timer.
     */
    public CountDownTimer timer = new CountDownTimer(clssFixed.intTimeOut, clssFixed.intTick) {

        public void onTick(long millisUntilFinished) {
        }

        public void onFinish() {
            funOut(false);
        }
    };

    /**
     * Set by the first funOut, so a later error callback or result neither touches the destroyed
     * WebView nor reports again.
     */
    boolean isOut = false;

    void funOut(boolean isOk) {
        if (isOut) {
            return;
        }
        isOut = true;
        enmType = enumWebType.Finish;
        if (timer != null) {
            timer.cancel();
        }
        if (web != null) {
            // The bridge is removed and JavaScript turned off before destroy, so a late dump
            // cannot reach showHTML.
            web.removeJavascriptInterface(strJavaName);
            web.getSettings().setJavaScriptEnabled(false);
            web.destroy();
        }
        this.m_GetDataListener.onFinish(isOk, colAcc);
    }

    private class MyJSInterface {

        /**
         * Counts dumps, including the one from the login page itself; only the second is parsed.
         */
        private int page = 0;

        @JavascriptInterface
        public void showHTML(String html) {
            // JavascriptInterface methods run on a background thread, so the parsing result and
            // funOut are moved to the UI thread.
            page++;
            // The second dump is the page shown after logging in
            if (page == 2) {
                final Document doc = Jsoup.parse(html);
                m_context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        boolean isOk = false;
                        try {
                            enmType = enumWebType.Finish;
                            // Takes the third table in the page; if there are fewer, get throws,
                            // the catch leaves isOk false, and failure is reported.
                            Element table = doc.select("table").get(2);
                            Element subName = doc.select("#labWelcome").first();
                            Elements rows = table.select("tr");
                            colAcc = clssFixed.funSetAccountData(colAcc, subName, rows);
                            // The account is saved before funOut, so the listener sees the stored
                            // values.
                            QryAcc.updateId(colAcc);
                            isOk = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        funOut(isOk);
                    }
                });
            }
        }
    }
}
