/*
 * Shows the connection history of one stored account by driving an off-screen WebView through the
 * provider's web pages and copying the history table into three RecyclerViews. funRequest waits
 * for a slot in a shared queue, funStart creates the WebView, funLogin signs out and logs in, and
 * funLoadHistoryFirst opens the history page. Each JavaScript bridge class receives the page HTML,
 * parses it with Jsoup and hands the table to funHistoryGetData. The paging buttons reuse the same
 * WebView through funShow, which clicks the matching server button. The enmType field gates every
 * onPageFinished handler, two CountDownTimers end stalled requests, and funOut releases the queue
 * slot, timers, bridges and WebView.
 */
package com.weltezo.adslyemen;

import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpCookie;
import java.net.URI;
import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class frmHistory extends AppCompatActivity {

    private AdView adView;
    private InterstitialAd interstitial;
    LinearLayout linearControl;

    RecyclerView listHistory, listRptHead, listRptSum;
    TextView textRecrdCount;
    EditText editRecCount;
    Button btnShow, btnLast, btnNext, btnBack, btnFirst;
    ImageView btnCloseControl;

    LinearLayout layout;
    clssQueryAccounts QryAcc = new clssQueryAccounts(this);
    /**
     * Read in onCreate through QryAcc.getById, so it must be set before this activity starts;
     * being static, it holds whatever value the last caller stored.
     */
    public static Integer intAccountID;
    boolean isFirst = true;
    clssColsAccounts colAcc = new clssColsAccounts();
    /**
     * Shared by all five control buttons. While isFirst is true (no history page loaded yet, or
     * funOut has torn down the WebView), any button restarts the whole login flow. Otherwise the
     * button's tag, the id of a server-side element, is clicked on the loaded page.
     */
    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isFirst) {
                funRequest();
            } else {
                funShow(v.getTag().toString());
            }
        }
    };

    ProgressDialog progress;
    /**
     * Key this activity puts in the clssToolsWaiting queue; onCreate replaces this default with
     * getLocalClassName, and funRemoveWait looks up the same string.
     */
    String strRequestWaitName = "frmHistory";

    private WebView web;
    /**
     * States of the WebView sequence; each page-finished handler acts only in the state it
     * expects, and Finish makes all of them ignore further loads.
     */
    public enum enumWebType {
        LogIn,
        SignOut,
        Finish,
        History
    }
    enumWebType enmType = enumWebType.SignOut;

    /**
     * Names under which the JavaScript bridges are exposed as window.<name>; the injected scripts
     * call showHTML on them, and funOut and the error handlers remove them by the same names.
     */
    String strJavaLogin = "LOGINHTMLOUT";
    String strJavaHistoryFirst = "FIRSTHISTORYHTMLOUT";
    String strJavaHistoryControls = "CONTROLSHISTORYHTMLOUT";

    /**
     * Deadline for the whole first pass: started in funLogin and cancelled only when
     * HistoryFirstJSInterface gets the data table, so sign-out, login and the first history load
     * share one clssFixed.intTimeOut.
     */
    public CountDownTimer timerFirst = new CountDownTimer(clssFixed.intTimeOut, clssFixed.intTick) {

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            // On timeout the error is shown and funOut tears everything down, which also resets
            // isFirst.
            clssFixed.funMsgShowNew1(frmHistory.this,clssFixed.enumMsgType.Error, getResources().getString(R.string.LErrorResponce));
            funOut();
        }
    };

    /**
     * Deadline for one paging request, started in funShow and cancelled when
     * HistoryControlsJSInterface gets the table or an error handler runs.
     */
    public CountDownTimer timerControls = new CountDownTimer(clssFixed.intTimeOut, clssFixed.intTick) {

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            clssFixed.funMsgShowNew1(frmHistory.this,clssFixed.enumMsgType.Error, getResources().getString(R.string.LErrorResponce));
            // isFirst is set back so the next button press repeats the full login flow instead of
            // paging on the WebView that funOut destroys.
            isFirst = true;
            funOut();
        }
    };

    /**
     * isWaitAdd marks that this activity was granted a queue slot, and isWaitRemove that it has
     * already given the slot back, so funRemoveWait removes the entry at most once.
     */
    boolean isWaitAdd = false, isWaitRemove = false;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Language is reapplied and the banner rebuilt on each configuration change; this is the
        // only caller of funAds here.
        clssFixed.setLang(this);
        funAds();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_history, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isDone = false;

        // The filter item toggles the control panel; any other item falls through to the
        // superclass.
        if (item.getItemId() == R.id.action_filter) {
            funShowHideFilter();
            isDone = true;
        }

        if (!isDone) {
            isDone = super.onOptionsItemSelected(item);
        }
        return isDone;
    }

    void funShowHideFilter() {
        if (linearControl.getVisibility() == View.GONE) {
            linearControl.setVisibility(View.VISIBLE);
        } else {
            linearControl.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        clssFixed.setLang(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frm_history);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView textToolBar = (TextView) findViewById(R.id.textToolBar);
        clssFixed.setFonts(this, new View[]{textToolBar});

        strRequestWaitName = this.getLocalClassName();

        listRptHead = (RecyclerView) findViewById(R.id.listRptHead);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listRptHead.setLayoutManager(layoutManager);

        listHistory = (RecyclerView) findViewById(R.id.listRpt);
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(this);
        layoutManager1.setOrientation(LinearLayoutManager.VERTICAL);
        listHistory.setLayoutManager(layoutManager1);

        listRptSum = (RecyclerView) findViewById(R.id.listRptSum);
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(this);
        layoutManager2.setOrientation(LinearLayoutManager.VERTICAL);
        listRptSum.setLayoutManager(layoutManager2);

        linearControl = (LinearLayout) findViewById(R.id.linearControl);
        textRecrdCount = (TextView) findViewById(R.id.textRecrdCount);
        editRecCount = (EditText) findViewById(R.id.editRecCount);
        btnShow = (Button) findViewById(R.id.btnShow);
        btnLast = (Button) findViewById(R.id.btnLast);
        btnNext = (Button) findViewById(R.id.btnNext);
        btnBack = (Button) findViewById(R.id.btnBack);
        btnFirst = (Button) findViewById(R.id.btnFirst);
        btnCloseControl = (ImageView) findViewById(R.id.btnCloseControl);

        // Each tag is the element id of the matching button on the server's history page. funShow
        // clicks the element with this id, and funVisibleButton enables the button only when that
        // id is present in the returned HTML.
        btnShow.setTag("ContentPlaceHolder1_cmdShow");
        btnLast.setTag("ContentPlaceHolder1_btLast");
        btnNext.setTag("ContentPlaceHolder1_btNext");
        btnBack.setTag("ContentPlaceHolder1_btBack");
        btnFirst.setTag("ContentPlaceHolder1_btFirst");

        clssFixed.setFonts(this, new View[]{textRecrdCount, btnShow});

        // The account loaded here supplies both the toolbar suffix and the credentials that
        // funStart passes to funLogin.
        colAcc = QryAcc.getById(intAccountID);
        String strTital = textToolBar.getText().toString() + " - " + colAcc.AccountName;
        textToolBar.setText(strTital);
        progress = new ProgressDialog(this);
        // Not cancelable, so the dialog stays until a bridge, an error handler, a timer or funOut
        // dismisses it.
        progress.setCancelable(false);
        progress.setTitle(getResources().getString(R.string.LLoading));
        progress.setMessage(getResources().getString(R.string.LPleaseWait));

        btnShow.setOnClickListener(onClick);
        btnLast.setOnClickListener(onClick);
        btnNext.setOnClickListener(onClick);
        btnBack.setOnClickListener(onClick);
        btnFirst.setOnClickListener(onClick);

        btnCloseControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                linearControl.setVisibility(View.GONE);
            }
        });

        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // In test mode no network is used, and funTest fills the lists with fixed sample rows.
        isFirst = true;
        if (!clssFixed.isTestMode) {
            funRequest();
        }else {
            funTest();
        }
    }

    /**
     * Builds the same three lists funHistoryGetData would. With intMax 52, i = 0 gives the header,
     * i = 1 to 50 give 50 identical data rows with serials 1 to 50, and i = 51 gives the totals
     * row, which leaves the end-time column empty.
     */
    void funTest() {
        linearControl.setVisibility(View.GONE);

        listRptHead.setVisibility(View.VISIBLE);
        listHistory.setVisibility(View.VISIBLE);
        listRptSum.setVisibility(View.VISIBLE);

        ArrayList<clssColsHistory> dataHead = new ArrayList<>();
        ArrayList<clssColsHistory> dataList = new ArrayList<>();
        ArrayList<clssColsHistory> dataSum = new ArrayList<>();

        int intMax = 52;
        for (int i = 0; i < intMax; i++) {
            if (i == 0) {
                clssColsHistory colHis = new clssColsHistory();
                colHis.HistoryID = i;
                colHis.HistorySerial = "م";
                colHis.HistoryStartConnection = "بدء الاتصال";
                colHis.HistoryEndConnection = "إنهاء الاتصال";
                colHis.HistoryReciveSize = "حجم الاستقبال";
                colHis.HistorySendSize = "حجم الإرسال";
                colHis.HistoryTimeConnection = "وقت الاتصال";

                dataHead.add(colHis);
            }else if (i > 0 && i < 51) {
                clssColsHistory colHis = new clssColsHistory();
                colHis.HistoryID = i;
                colHis.HistorySerial = String.valueOf(i);
                // Sample dates go through DateFromWebsite, so they get the same leading-word
                // stripping and marker translation as live data.
                colHis.HistoryStartConnection = DateFromWebsite("الإثنين 23/05/2016 04:26ص");
                colHis.HistoryEndConnection = DateFromWebsite("الثلاثاء 24/05/2016 09:16م ");
                colHis.HistoryReciveSize = "04.62 GB";
                colHis.HistorySendSize = "343.77 MB";
                colHis.HistoryTimeConnection = "40:50:58";

                dataList.add(colHis);
            } else if (i == 51) {
                clssColsHistory colHis = new clssColsHistory();
                colHis.HistoryID = i;
                colHis.HistorySerial = "";
                colHis.HistoryStartConnection = "الإجمالي العام للحركة";
                colHis.HistoryReciveSize = "150.52 GB";
                colHis.HistorySendSize = "10.41 GB";
                colHis.HistoryTimeConnection = "823:52:56";

                dataSum.add(colHis);
            }
        }

        funShowList(dataHead, dataList, dataSum);
        linearControl.setVisibility(View.GONE);
    }

    /**
     * Queues under strRequestWaitName in clssToolsWaiting and starts the WebView work only from
     * the listener's onFinish; the progress dialog is shown during the wait.
     */
    void funRequest() {
        try {
            if (!clssFixed.isNetworkAvailable(this)) {
                clssFixed.funMsgShowNew1(this, clssFixed.enumMsgType.Error, this.getResources().getString(R.string.LNoInternet));
            } else {
                progress.show();
                new clssToolsWaiting(strRequestWaitName, new clssToolsWaiting.FinishWaitingListener() {
                    @Override
                    public void onFinish(Boolean isOK) {
                        // Once the slot is granted, the flags mark it as held. If the activity was
                        // destroyed while waiting, funOut releases the slot instead of starting a
                        // login.
                        if (isOK) {
                            isWaitAdd = true;
                            isWaitRemove = false;

                            if (isDestroyed) {
                                funOut();
                            } else {
                                funStart();
                            }
                        } else {
                            // Waiting failed and no slot is held, so only the dialog is dismissed
                            // and funOut is not called.
                            progress.dismiss();
                            clssFixed.funMsgShowNew1(frmHistory.this, clssFixed.enumMsgType.Error, getResources().getString(R.string.LWaitError));
                        }
                    }
                });
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
            funErrorLogin();
        }
    }

    void funStart() {
        try {

            // A new WebView is created for each request because funOut destroys the previous one.
            web = new WebView(this);
            web.getSettings().setJavaScriptEnabled(true);

            CookieManager cm = new CookieManager();
            // Installs a process-wide java.net cookie handler whose policy accepts every cookie;
            // setDefault affects java.net connections across the whole process, not just this
            // activity.
            CookieHandler.setDefault(cm);
            CookiePolicy cp = new CookiePolicy() {
                @Override
                public boolean shouldAccept(URI uri, HttpCookie httpCookie) {
                    return true;
                }
            };
            cm.setCookiePolicy(cp);


            funLogin(colAcc.AccountUserName, colAcc.AccountPassword);
        } catch (Exception e) {
            e.printStackTrace();
            funErrorLogin();
        }
    }


    /**
     * Sign-out then login state machine. The first page finished in SignOut state loads the login
     * page. Each page finished in LogIn state fills the form, clicks the sign-in button and asks
     * the LoginJSInterface bridge for the page HTML.
     */
    void funLogin(String user, String pwd) {
        try {
            // User and password go through funEscapeJs because they are placed inside
            // single-quoted JavaScript string literals.
            final String jsFillForm =
                    "javascript:document.getElementById('ContentPlaceHolder1_loginframe_UserName').value = '" + clssFixed.funEscapeJs(user) + "';" +
                            "document.getElementById('ContentPlaceHolder1_loginframe_Password').value='" + clssFixed.funEscapeJs(pwd) + "';";
            // Sends the markup of the whole html element to the Java bridge, wrapped back in an
            // html tag, so Jsoup can parse it as a full page.
            final String jsGetHTML = "javascript:window." + strJavaLogin + ".showHTML('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');";

            web.addJavascriptInterface(new LoginJSInterface(), strJavaLogin);

            web.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);

                    if (enmType == enumWebType.SignOut) {
                        // Changing the state before loading the login page keeps this branch from
                        // running again when the login page finishes.
                        enmType = enumWebType.LogIn;
                        view.loadUrl(clssFixed.siteUrl + clssFixed.loginPage);
                    } else if (enmType == enumWebType.LogIn) {
                        final String jsClickSignin = "(function(){document.getElementById('ContentPlaceHolder1_loginframe_LoginButton').click();})()";
                        // The fill script and the click function form one javascript: URL, so the
                        // click runs right after the fields are set.
                        view.loadUrl(jsFillForm + jsClickSignin);
                        view.loadUrl(jsGetHTML);
                    }
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    funErrorLogin();
                }

                @Override
                public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                    // HTTP errors on sub-resources are ignored; only a failed main document aborts
                    // the login.
                    if (request.isForMainFrame()) {
                        funErrorLogin();
                    }
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // Any certificate error aborts the login, and cancel() stops the load.
                    funErrorLogin();
                    handler.cancel();
                }
            });

            // The timer starts before the first load, so a page that never finishes still ends in
            // funOut. enmType is set before loadUrl so that the sign-out page's onPageFinished
            // takes the SignOut branch.
            timerFirst.start();
            enmType = enumWebType.SignOut;
            web.loadUrl(clssFixed.siteUrl + clssFixed.signOut);
        } catch (Exception e) {
            e.printStackTrace();
            funErrorLogin();
        }
    }

    /**
     * Shared failure path for login and the first history load. Setting Finish first makes any
     * page that is still finishing skip its handler.
     */
    void funErrorLogin() {
        progress.dismiss();
        enmType = enumWebType.Finish;
        web.removeJavascriptInterface(strJavaLogin);
        web.removeJavascriptInterface(strJavaHistoryFirst);
        clssFixed.funMsgShowNew1(this, clssFixed.enumMsgType.Error, getResources().getString(R.string.LErrorConnection));
        funOut();
    }

    /**
     * Adds a second bridge, replaces the login client and opens the history page. Every page
     * finished in History state sends its HTML to HistoryFirstJSInterface. That bridge ignores
     * pages without the data table, so only timerFirst ends a wait for a page that never shows it.
     */
    void funLoadHistoryFirst() {
        try {
            final String jsGetHTML = "javascript:window." + strJavaHistoryFirst + ".showHTML('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');";
            web.addJavascriptInterface(new HistoryFirstJSInterface(), strJavaHistoryFirst);

            web.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);

                    if (enmType == enumWebType.History) {
                        view.loadUrl(jsGetHTML);
                    }
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    funErrorHistoryFirst();
                }

                @Override
                public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                    if (request.isForMainFrame()) {
                        funErrorHistoryFirst();
                    }
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    funErrorHistoryFirst();
                    handler.cancel();
                }
            });

            // The state is set before loadUrl, so the history page's own onPageFinished already
            // sees History.
            enmType = enumWebType.History;
            web.loadUrl(clssFixed.siteUrl + clssFixed.historyPage);
        } catch (Exception e) {
            e.printStackTrace();
            funErrorHistoryFirst();
        }
    }

    void funErrorHistoryFirst() {
        funErrorLogin();
    }

    /**
     * Pages through the already loaded history page. strBtnName is the tag of the pressed button,
     * and the record count from editRecCount is copied into the page's count field before that
     * button is clicked.
     */
    void funShow(String strBtnName) {
            try {
                if (!clssFixed.isNetworkAvailable(this)) {
                    clssFixed.funMsgShowNew1(this, clssFixed.enumMsgType.Error, this.getResources().getString(R.string.LNoInternet));
                } else {
                    String strValue = editRecCount.getText().toString();

                    if (!clssFixed.funCheckIsNumberOk(strValue)) {
                        clssFixed.funMsgShowNew1(this, clssFixed.enumMsgType.Atten, getResources().getString(R.string.LInsertValidNumber));
                        editRecCount.requestFocus();
                    } else {

                        Integer intRcdNumber = Integer.parseInt(strValue);

                        // The accepted range is 1 to 250 inclusive: 0 or 251 shows LChooseBetween
                        // and sends nothing, while 50 goes through.
                        if (intRcdNumber < 1 || intRcdNumber > 250) {
                            clssFixed.funMsgShowNew1(this, clssFixed.enumMsgType.Atten, getResources().getString(R.string.LChooseBetween));
                            editRecCount.requestFocus();
                        } else {
                            // The text as typed, not the parsed intRcdNumber, is written into the
                            // page's count field.
                            final String jsFillForm = "javascript:document.getElementById('ContentPlaceHolder1_txtRecCount').value = '" + strValue + "';";
                            final String jsClickSignin = "(function(){document.getElementById('" + strBtnName + "').click();})()";
                            final String jsGetHTML = "javascript:window." + strJavaHistoryControls + ".showHTML('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');";


                            // Adds the third bridge and replaces the previous client. After the
                            // click causes a postback, each page finished in History state sends
                            // its HTML to HistoryControlsJSInterface.
                            web.addJavascriptInterface(new HistoryControlsJSInterface(), strJavaHistoryControls);

                            web.setWebViewClient(new WebViewClient() {
                                @Override
                                public void onPageFinished(WebView view, String url) {
                                    super.onPageFinished(view, url);

                                    if (enmType == enumWebType.History) {
                                        view.loadUrl(jsGetHTML);
                                    }
                                }

                                @Override
                                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                                    funErrorHistoryControls();
                                }

                                @Override
                                public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                                    if (request.isForMainFrame()) {
                                        funErrorHistoryControls();
                                    }
                                }

                                @Override
                                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                                    funErrorHistoryControls();
                                    handler.cancel();
                                }
                            });

                            // The dialog and timeout start before the click is injected, so a
                            // postback that never finishes is ended by timerControls.
                            progress.show();
                            timerControls.start();
                            enmType = enumWebType.History;
                            // The javascript: URL runs on the current page rather than navigating;
                            // any navigation comes from the clicked server button.
                            web.loadUrl(jsFillForm + jsClickSignin);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                funErrorHistoryControls();
            }

    }

    /**
     * Failure path for paging. Unlike funErrorLogin, it cancels timerControls and sets isFirst, so
     * the next button press logs in again.
     */
    void funErrorHistoryControls() {
        enmType = enumWebType.Finish;
        web.removeJavascriptInterface(strJavaHistoryControls);
        progress.dismiss();
        timerControls.cancel();
        clssFixed.funMsgShowNew1(this, clssFixed.enumMsgType.Error, getResources().getString(R.string.LErrorConnection));
        isFirst = true;
        funOut();
    }

    /**
     * Follows the server table's layout. Row 0 is the header, the last row holds totals in four
     * cells with no end time, and the rows in between are records of five cells. With 12 rows, i =
     * 0 is the header, i = 1 to 10 become ten records numbered 1 to 10, and i = 11 is the totals.
     * A one-row table gives only a header, because the i == 0 branch is tested first. A row with
     * fewer cells than its branch reads makes tds.get throw, and the caller's catch handles it.
     */
    void funHistoryGetData(Document doc, Element table) {
        // The four paging buttons follow the server page; btnShow is never disabled here.
        funVisibleButton(btnLast, doc);
        funVisibleButton(btnNext, doc);
        funVisibleButton(btnBack, doc);
        funVisibleButton(btnFirst, doc);

        ArrayList<clssColsHistory> dataHead = new ArrayList<>();
        ArrayList<clssColsHistory> dataList = new ArrayList<>();
        ArrayList<clssColsHistory> dataSum = new ArrayList<>();
        Elements rows = table.select("tr");
        int intMax = rows.size();
        for (int i = 0; i < intMax; i++) {
            Elements tds = rows.get(i).select("td");

            if (i == 0) {
                clssColsHistory colHis = new clssColsHistory();
                colHis.HistoryID = i;
                // The header serial comes from a local string resource, and the header cells are
                // shown as raw text without date conversion.
                colHis.HistorySerial = getResources().getString(R.string.LSerial);
                colHis.HistoryStartConnection = tds.get(0).text();
                colHis.HistoryEndConnection = tds.get(1).text();
                colHis.HistoryReciveSize = tds.get(2).text();
                colHis.HistorySendSize = tds.get(3).text();
                colHis.HistoryTimeConnection = tds.get(4).text();

                dataHead.add(colHis);
            } else if (i > 0 && i < intMax - 1) {
                clssColsHistory colHis = new clssColsHistory();
                colHis.HistoryID = i;
                // The serial is the row index, so numbering starts again at 1 each time a page is
                // parsed.
                colHis.HistorySerial = String.valueOf(i);
                colHis.HistoryStartConnection = DateFromWebsite(tds.get(0).text());
                colHis.HistoryEndConnection = DateFromWebsite(tds.get(1).text());
                colHis.HistoryReciveSize = tds.get(2).text();
                colHis.HistorySendSize = tds.get(3).text();
                colHis.HistoryTimeConnection = tds.get(4).text();

                dataList.add(colHis);
            } else if (i == intMax - 1) {
                clssColsHistory colHis = new clssColsHistory();
                colHis.HistoryID = i;
                colHis.HistorySerial = "";
                colHis.HistoryStartConnection = tds.get(0).text();
                colHis.HistoryReciveSize = tds.get(1).text();
                colHis.HistorySendSize = tds.get(2).text();
                colHis.HistoryTimeConnection = tds.get(3).text();

                dataSum.add(colHis);
            }
        }

        funShowList(dataHead, dataList, dataSum);
    }

    /**
     * Enables btn when the parsed page has an element whose id equals btn's tag, and disables it
     * otherwise; only presence is checked, not the element's state.
     */
    void funVisibleButton(Button btn, Document doc) {
        Element tableBtn = doc.select("#" + btn.getTag().toString()).first();
        if (tableBtn == null) {
            btn.setEnabled(false);
        } else {
            btn.setEnabled(true);
        }
    }

    /**
     * Each list gets its own adapter over the same item layout; the RptType value tells
     * clssAdapterHistory which part of the report its rows are.
     */
    void funShowList(ArrayList<clssColsHistory> dataHead, ArrayList<clssColsHistory> dataList, ArrayList<clssColsHistory> dataSum) {
        final clssAdapterHistory adapterPattern = new clssAdapterHistory(
                this,
                R.layout.list_items_history,
                dataHead, clssFixed.RptType.RptHead);

        listRptHead.setAdapter(adapterPattern);

        clssAdapterHistory adapterPattern1 = new clssAdapterHistory(
                this,
                R.layout.list_items_history,
                dataList, clssFixed.RptType.RptList);

        listHistory.setAdapter(adapterPattern1);

        clssAdapterHistory adapterPattern2 = new clssAdapterHistory(
                this,
                R.layout.list_items_history,
                dataSum, clssFixed.RptType.RptSum);

        listRptSum.setAdapter(adapterPattern2);
    }

    /**
     * Cleans a date cell. It removes literal and real non-breaking spaces, trims, then drops
     * everything up to and including the first space, which removes the leading word. An input
     * made of weekday, date and time comes out as date and time. With no space, indexOf gives -1,
     * so intStart is 0 and the whole trimmed text is kept.
     */
    public String DateFromWebsite(String strValue) {
        String strResult = strValue;
        strResult = strResult.replace("&nbsp;", "").replace("\u00A0", "").trim();
        int intStart = strResult.indexOf(" ") + 1;
        strResult = strResult.substring(intStart).trim();

        // The markers are translated only when the language is en-US. The two checks are
        // exclusive, and strPmArabic is checked first.
        if (clssQueryGlobal.globLang.getValue().equals(clssFixed.strEngLocalName)) {
            if (strResult.contains(clssFixed.strPmArabic)) {
                strResult = strResult.replace(clssFixed.strPmArabic, clssFixed.strPmEng);
            } else if (strResult.contains(clssFixed.strAmArabic)) {
                strResult = strResult.replace(clssFixed.strAmArabic, clssFixed.strAmEng);
            }
        }

        return strResult;
    }

    /**
     * Removes this activity's name from the shared static wait list only while it is at the head.
     * If another entry comes first, nothing is removed, but isWaitRemove is still set, so later
     * calls do nothing.
     */
    void funRemoveWait() {
        if (isWaitAdd && !isWaitRemove) {
            if (clssToolsWaiting.arryWaitList.size() > 0) {
                Integer intIndex = clssToolsWaiting.arryWaitList.indexOf(strRequestWaitName);
                if (intIndex == 0) {
                    clssToolsWaiting.arryWaitList.remove(0);
                }
            }

            isWaitRemove = true;
        }
    }

    /**
     * Teardown reached from the error handlers, both timers and onDestroy. It resets isFirst and
     * sets Finish so pending page handlers do nothing, gives back the queue slot, stops both
     * timers, and disables JavaScript before destroying the WebView. web keeps its reference
     * afterwards; only funStart makes a new WebView.
     */
    void funOut() {
        isFirst = true;
        enmType = enumWebType.Finish;

        if (progress != null) {
            progress.dismiss();
        }

        funRemoveWait();

        if (timerFirst != null) {
            timerFirst.cancel();
        }

        if (timerControls != null) {
            timerControls.cancel();
        }

        if (web != null) {
            web.removeJavascriptInterface(strJavaLogin);
            web.removeJavascriptInterface(strJavaHistoryFirst);
            web.removeJavascriptInterface(strJavaHistoryControls);
            web.getSettings().setJavaScriptEnabled(false);
            web.destroy();
        }
    }

    /**
     * Bridge for the login phase. showHTML is called on a WebView background thread, so Jsoup
     * parsing happens there and the UI work is posted with runOnUiThread.
     */
    private class LoginJSInterface {
        /**
         * Counts showHTML calls; only the second call is examined, and every other call, including
         * the first, is ignored.
         */
        private int page = 0;

        @JavascriptInterface
        public void showHTML(String html) {
            page++;
            if (page == 2) {
                final Document doc = Jsoup.parse(html);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        enmType = enumWebType.Finish;
                        try {
                            // Looking up the third table acts as the login check. A page with
                            // fewer than three tables makes get(2) throw, and the catch reports a
                            // connection error instead of loading history.
                            final Element table = doc.select("table").get(2);
                            web.removeJavascriptInterface(strJavaLogin);
                            funLoadHistoryFirst();
                        } catch (Exception e) {
                            e.printStackTrace();
                            funErrorLogin();
                        }
                    }
                });
            }
        }
    }

    /**
     * Bridge for the first history page. A page without the ContentPlaceHolder1_tbData table
     * produces no callback, so the wait continues until another page arrives or timerFirst fires.
     * On success it stops timerFirst, fills the lists and allows paging.
     */
    private class HistoryFirstJSInterface {
        @JavascriptInterface
        public void showHTML(String html) {
            final Document doc = Jsoup.parse(html);
            final Element table = doc.select("#ContentPlaceHolder1_tbData").first();
            if (table != null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            enmType = enumWebType.Finish;
                            timerFirst.cancel();

                            funHistoryGetData(doc, table);

                            web.removeJavascriptInterface(strJavaHistoryFirst);
                            progress.dismiss();
                            // isFirst becomes false only after the lists are filled; if
                            // funHistoryGetData throws, the error path runs funOut and isFirst
                            // stays true.
                            isFirst = false;
                        } catch (Exception e) {
                            e.printStackTrace();
                            funErrorHistoryFirst();
                        }
                    }
                });
            }
        }
    }

    /**
     * Same parsing as HistoryFirstJSInterface but for paging, and it cancels timerControls
     * instead. isFirst is left unchanged because it is already false whenever funShow runs.
     */
    private class HistoryControlsJSInterface {
        @JavascriptInterface
        public void showHTML(String html) {
            final Document doc = Jsoup.parse(html);
            final Element table = doc.select("#ContentPlaceHolder1_tbData").first();
            if (table != null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            enmType = enumWebType.Finish;

                            funHistoryGetData(doc, table);

                            web.removeJavascriptInterface(strJavaHistoryControls);
                            progress.dismiss();
                            timerControls.cancel();
                        } catch (Exception e) {
                            e.printStackTrace();
                            funErrorHistoryControls();
                        }
                    }
                });
            }
        }
    }


    /**
     * Called from onDestroy. The listener shows the interstitial as soon as it loads, and a failed
     * load is ignored.
     */
    private void funAdsInterstitialLoad() {
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(clssFixed.AD_UNIT_ID_Interstitial);
        interstitial.setAdListener(onAdListener);
        interstitial.loadAd(new AdRequest.Builder().build());
    }

    AdListener onAdListener = new AdListener() {
        @Override
        public void onAdLoaded() {
            interstitial.show();
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
        }
    };

    /**
     * Replaces the banner. An existing AdView is removed from linearMain and destroyed, then a new
     * smart banner is appended to linearMain and loaded. Exceptions while removing the old banner
     * are printed and ignored.
     */
    private void funAds() {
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

        adView = new com.google.android.gms.ads.AdView(this);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(clssFixed.AD_UNIT_ID_BANNER);
        adView.setBackgroundColor(getResources().getColor(R.color.clrAdsBackground));
        layout = (LinearLayout) this.findViewById(R.id.linearMain);
        layout.addView(adView);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The banner is resumed and paused together with the activity, once it has been created.
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    /**
     * Set in onDestroy and read by funRequest's wait listener, so a slot granted after the
     * activity is gone is released instead of used.
     */
    boolean isDestroyed = false;

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        // Set before funOut so that a wait callback arriving later still sees it.
        isDestroyed = true;

        funOut();

        funAdsInterstitialLoad();
        super.onDestroy();
    }

}
