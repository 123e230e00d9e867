/*
 * Shows a dialog for adding or editing a stored account and checks the entered name, user name and
 * password. It then confirms the credentials by logging in to the site in an off-screen WebView
 * before saving them. Pressing OK runs funCheckInsert, then funRequest waits for a turn under
 * strRequestWaitName, and funStart builds the WebView that funLogin drives: it loads the sign-out
 * page, then the login page, fills and submits the form, and sends the page HTML back through
 * LoginJSInterface. The second HTML report is parsed with Jsoup and either shows the site's
 * message or passes the scraped data to funAddAccWeb, which inserts or updates the row. enmType
 * tells the page callbacks which step comes next, and the error, timeout, parse and close paths
 * end in funOut, which stops the timer, releases the wait slot and tears down the WebView.
 */
package com.weltezo.adslyemen;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.net.http.SslError;
import android.os.CountDownTimer;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.weltezo.adslyemen.EditTextClearable.ClearableEditText;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpCookie;
import java.net.URI;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class clssDialogAccount
{
    ////////////////////////////////////////////////////////////////////////////////////////////////////
    // Callback that will be called when the dialog finishes (true when the account was saved)
    ////////////////////////////////////////////////////////////////////////////////////////////////////
    public interface FinishListener
    {
        /**
         * Called with false when the user presses Cancel and with true only after the account row
         * was written; closing the dialog with back or an outside touch does not call it.
         */
        void onFinish(Boolean isSaved);
    }
    //Variables
    private FinishListener m_FinishListener = null;
    /**
     * Id of the account being edited; it is loaded with getById and compared with the result of
     * getID in the duplicate-name check.
     */
    private int intNumber;
    /**
     * Add or Edit; chooses between the name check, defaults and insert for a new row and the
     * reload and update for an existing row.
     */
    private clssFixed.KindForm frmType;
    ClearableEditText editName;
    ClearableEditText editUserName;
    ClearableEditText editPassword;
    Button btnCancel;
    Button btnOk;
    AlertDialog alertDialog;

    ProgressDialog progress;
    private WebView web;
    /**
     * Set once the dialog is cancelled or dismissed, so a wait that finishes afterwards cleans up
     * instead of starting a login.
     */
    boolean isDestroyed = false;

    //Function for get Variables from out
    public clssDialogAccount(Activity context, Integer intGetNumber, clssFixed.KindForm frmTypeLoc,
                             FinishListener finishListener)
    {
        m_context = context;
        m_FinishListener = finishListener;
        intNumber = intGetNumber;
        frmType = frmTypeLoc;
    }

    //Function for show dialog
    public void startShow()
    {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(m_context);
        View dialogView = m_context.getLayoutInflater().inflate(R.layout.message_account, null);
        //Fill Page
        funLoad(dialogView);
        //////////////////////////////////////////////
        dialogBuilder.setView(dialogView);
        dialogBuilder.setCancelable(true);
        alertDialog = dialogBuilder.create();
        // Both the cancel and dismiss listeners run funOut, and cancelling a dialog also dismisses
        // it, so funOut can run more than once; funRemoveWait guards its own step with flags.
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
        {
            @Override
            public void onCancel(DialogInterface dialog)
            {
                isDestroyed = true;
                funOut();
            }
        });
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                isDestroyed = true;
                funOut();
            }
        });
        alertDialog.show();
    }

    //Set up the dialog views and fill them when editing
    private void funLoad(View view)
    {
        // Not cancelable, so the user cannot hide it while the login runs; funRequest shows it,
        // and funOut or a failed wait dismisses it.
        progress = new ProgressDialog(m_context);
        progress.setCancelable(false);
        progress.setTitle(m_context.getResources().getString(R.string.LLoading));
        progress.setMessage(m_context.getResources().getString(R.string.LPleaseWait));

        TextView textTitle = (TextView) view.findViewById(R.id.textTitle);
        TextView textHeadName = (TextView) view.findViewById(R.id.textHeadName);
        TextView textHeadUserName = (TextView) view.findViewById(R.id.textHeadUserName);
        TextView textHeadPassword = (TextView) view.findViewById(R.id.textHeadPassword);

        editName = (ClearableEditText) view.findViewById(R.id.editName);
        editUserName = (ClearableEditText) view.findViewById(R.id.editUserName);
        editPassword = (ClearableEditText) view.findViewById(R.id.editPassword);

        btnCancel = (Button) view.findViewById(R.id.btnCancel);
        btnOk = (Button) view.findViewById(R.id.btnOk);
        btnCancel.setOnClickListener(onClickLis);
        btnOk.setOnClickListener(onClickLis);

        textHeadName.setText(m_context.getResources().getString(R.string.LName));

        textTitle.setText(m_context.getResources().getString(R.string.LAddNewAccount));
        //Adding this font to all views.
        clssFixed.setFonts(m_context, new View[]{textHeadName, editName, textHeadUserName, textHeadPassword,
                textTitle, btnCancel, btnOk});
        // In edit mode the fields are prefilled from the stored row for intNumber.
        if (frmType == clssFixed.KindForm.Edit)
        {
            clssQueryAccounts QryAcc = new clssQueryAccounts(m_context);
            clssColsAccounts rowAcc = QryAcc.getById(intNumber);
            editName.setText(rowAcc.AccountName);
            editUserName.setText(rowAcc.AccountUserName);
            editPassword.setText(rowAcc.AccountPassword);
        }
    }

    /**
     * Returns true only when all three trimmed fields are non-empty and the name is not used by
     * another account; the first failing check shows its message, focuses that field and stops.
     */
    private boolean funCheckInsert()
    {
        boolean isOk = false;
        //Get variables values
        String strName = editName.getText().toString().trim();
        String strUserName = editUserName.getText().toString().trim();
        String strPassword = editPassword.getText().toString().trim();

        if (strName.length() == 0)
        {
            clssFixed.funMsgShowNew1(m_context, clssFixed.enumMsgType.Atten,
                    m_context.getResources().getString(R.string.LInsertName));
            editName.requestFocus();
        }
        else if (strUserName.length() == 0)
        {
            clssFixed.funMsgShowNew1(m_context, clssFixed.enumMsgType.Atten,
                    m_context.getResources().getString(R.string.LInsertUserName));
            editUserName.requestFocus();
        }
        else if (strPassword.length() == 0)
        {
            clssFixed.funMsgShowNew1(m_context, clssFixed.enumMsgType.Atten,
                    m_context.getResources().getString(R.string.LInsertPassword));
            editPassword.requestFocus();
        }
        else
        {
            boolean isNameExist = false;
            clssQueryAccounts QryAcc = new clssQueryAccounts(m_context);
            if (frmType == clssFixed.KindForm.Add)
            {
                isNameExist = QryAcc.IsNameExist(strName);
            }
            else
            {
                // getID gives -1 when no account has this name. Editing account 5 keeps the name
                // if getID returns 5 or -1, but rejects it if it returns 7.
                int intAccNo = QryAcc.getID(strName);
                if (intAccNo != intNumber && intAccNo != -1)
                {
                    isNameExist = true;
                }
            }
            if (isNameExist)
            {
                clssFixed.funMsgShowNew1(m_context, clssFixed.enumMsgType.Error,
                        m_context.getResources().getString(R.string.LNameExists));
                editName.requestFocus();
                editName.selectAll();
            }
            else
            {
                isOk = true;
            }
        }
        return isOk;
    }

    //Onclick of the dialog buttons
    View.OnClickListener onClickLis = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // The buttons are told apart by comparing references with the stored fields.
            Button con = (Button) v;
            if (con == btnOk)
            {
                if (funCheckInsert())
                {
                    funRequest();
                }
            }
            else if (con == btnCancel)
            {
                // Reports false before dismissing; the dismiss listener then runs funOut.
                m_FinishListener.onFinish(false);
                alertDialog.dismiss();
            }
        }
    };
    /**
     * Reset at each request and set by funAddAccWeb only after the row is written; checked after
     * parsing to decide whether to report success and close the dialog.
     */
    boolean isBringDataSucceed = false;
    /**
     * Key this request waits under in clssToolsWaiting; funRemoveWait later takes it off the head
     * of arryWaitList.
     */
    String strRequestWaitName = "AddAcount";

    //Function Request
    void funRequest()
    {
        try
        {
            // Without a network only a message is shown; the progress dialog is never opened.
            if (clssFixed.isNetworkAvailable(m_context))
            {
                isBringDataSucceed = false;
                progress.show();
                new clssToolsWaiting(strRequestWaitName, new clssToolsWaiting.FinishWaitingListener()
                {
                    @Override
                    public void onFinish(Boolean isOK)
                    {
                        if (isOK)
                        {
                            // Marks the wait slot as held so funRemoveWait releases it at most
                            // once.
                            isWaitAdd = true;
                            isWaitRemove = false;
                            // The dialog was closed while waiting, so the slot is released without
                            // starting a login.
                            if (isDestroyed)
                            {
                                funOut();
                            }
                            else
                            {
                                funStart();
                            }
                        }
                        else
                        {
                            // The wait failed; isWaitAdd stays false, so funRemoveWait will not
                            // touch the list.
                            progress.dismiss();
                            clssFixed.funMsgShowNew1(m_context, clssFixed.enumMsgType.Error,
                                    m_context.getResources().getString(R.string.LWaitError));
                        }
                    }
                });
            }
            else
            {
                clssFixed.funMsgShowNew1(m_context, clssFixed.enumMsgType.Error,
                        m_context.getResources().getString(R.string.LNoInternet));
            }
        }
        catch (Resources.NotFoundException e)
        {
            e.printStackTrace();
            funError();
        }
    }


    //Function Start
    void funStart()
    {
        try
        {
            web = new WebView(m_context);
            web.getSettings().setJavaScriptEnabled(true);
            // Installs a java.net CookieManager as the process-wide default handler, with a policy
            // that accepts every cookie from every URI.
            CookieManager cm = new CookieManager();
            CookieHandler.setDefault(cm);
            CookiePolicy cp = new CookiePolicy()
            {
                @Override
                public boolean shouldAccept(URI uri, HttpCookie httpCookie)
                {
                    return true;
                }
            };
            cm.setCookiePolicy(cp);
            //REQUEST
            funLogin();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            funError();
        }
    }

    //Fill the login form in the WebView, submit it and read back the resulting page
    void funLogin()
    {
        try
        {
            //Trim as funAddAccWeb does when saving, and escape the values so they stay inside the
            //JavaScript string literals
            final String user = clssFixed.funEscapeJs(editUserName.getText().toString().trim());
            final String pwd = clssFixed.funEscapeJs(editPassword.getText().toString().trim());
            final String jsFillForm = "javascript:document.getElementById('ContentPlaceHolder1_loginframe_UserName')." +
                    "value = '" + user + "';" +
                    "document.getElementById('ContentPlaceHolder1_loginframe_Password')." +
                    "value='" + pwd + "';";
            // Script that hands the whole document back to Java through the bridge registered
            // under strJavaName, which calls showHTML.
            final String jsGetHTML = "javascript:window." + strJavaName +
                    ".showHTML('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');";

            // The bridge is registered before any page loads so that the injected script can reach
            // it.
            web.addJavascriptInterface(new clssDialogAccount.LoginJSInterface(), strJavaName);
            web.setWebViewClient(new WebViewClient()
            {
                @Override
                public void onPageFinished(WebView view, String url)
                {
                    super.onPageFinished(view, url);
                    // Page loads drive a small state machine: when the sign-out page finishes, the
                    // state moves to LogIn and the login page loads; each LogIn finish fills and
                    // clicks the form, then reports the HTML; Finish ignores further loads.
                    if (enmType == enumWebType.SignOut)
                    {
                        enmType = enumWebType.LogIn;
                        web.loadUrl(clssFixed.siteUrl + clssFixed.loginPage);
                    }
                    else if (enmType == enumWebType.LogIn)
                    {
                        // The report is queued right after the click, so the first one may still
                        // carry the login form; LoginJSInterface therefore parses only its second
                        // report, sent when the next page finishes.
                        view.loadUrl(jsFillForm + "(function(){" + "document.getElementById('ContentPlaceHolder1_loginframe_LoginButton')" +
                                ".click();})()");
                        view.loadUrl(jsGetHTML);
                    }
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
                {
                    funError();
                }

                @Override
                public void onReceivedHttpError(
                        WebView view, WebResourceRequest request, WebResourceResponse errorResponse)
                {
                    // Only failures of the top-level page abort; errors on images, scripts or
                    // frames are ignored.
                    if (request.isForMainFrame())
                    {
                        funError();
                    }
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
                {
                    // Any certificate problem aborts the attempt and cancels the load.
                    funError();
                    handler.cancel();
                }
            });

            // Started before the first load, so the whole sign-out, login and parse sequence must
            // end within clssFixed.intTimeOut milliseconds or the timer reports a response error
            // and cleans up.
            timer.start();
            // Set before loadUrl so that the first onPageFinished sees SignOut.
            enmType = enumWebType.SignOut;
            web.loadUrl(clssFixed.siteUrl + clssFixed.signOut);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            funError();
        }
    }

    /**
     * Shared handler for network failures: shows a connection error and tears down, but leaves the
     * dialog open so the user can press OK again.
     */
    void funError()
    {
        clssFixed.funMsgShowNew1(m_context, clssFixed.enumMsgType.Error,
                m_context.getResources().getString(R.string.LErrorConnection));
        funOut();
    }

    //Timers
    public CountDownTimer timer = new CountDownTimer(clssFixed.intTimeOut, clssFixed.intTick)
    {
        public void onTick(long millisUntilFinished)
        {
        }

        // Runs only if nothing cancelled the timer first; funOut cancels it on every other ending.
        public void onFinish()
        {
            clssFixed.funMsgShowNew1(m_context, clssFixed.enumMsgType.Error,
                    m_context.getResources().getString(R.string.LErrorResponce));
            funOut();
        }
    };

    boolean isWaitAdd = false;
    boolean isWaitRemove = false;

    /**
     * Releases this request's slot only if the wait was granted and not yet released, and removes
     * the list head only when it is this request's name, so another request at the head stays in
     * place.
     */
    void funRemoveWait()
    {
        if (isWaitAdd && !isWaitRemove)
        {
            if (clssToolsWaiting.arryWaitList.size() > 0)
            {
                Integer intIndex = clssToolsWaiting.arryWaitList.indexOf(strRequestWaitName);
                if (intIndex == 0)
                {
                    clssToolsWaiting.arryWaitList.remove(0);
                }
            }
            isWaitRemove = true;
        }
    }

    /**
     * Common teardown. Setting Finish first stops onPageFinished from starting more loads, and
     * each later step has its own try so that one failure does not skip the rest.
     */
    void funOut()
    {
        enmType = enumWebType.Finish;
        try
        {
            if (progress != null)
            {
                progress.dismiss();
            }
        }
        catch (Exception e1)
        {
            e1.printStackTrace();
        }
        try
        {
            funRemoveWait();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        try
        {
            if (timer != null)
            {
                timer.cancel();
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        if (web != null)
        {
            try
            {
                // The bridge is removed and JavaScript turned off before destroy, so no page
                // script reaches the Java object afterwards.
                web.removeJavascriptInterface(strJavaName);
                web.getSettings().setJavaScriptEnabled(false);
            }
            catch (Exception e8)
            {
                e8.printStackTrace();
            }
            try
            {
                web.destroy();
            }
            catch (Exception exception)
            {
                exception.printStackTrace();
            }
        }
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////INTERNET AREA/////////////////////////////////////////////////

    public enum enumWebType
    {
        LogIn, SignOut, Finish;
    }

    /**
     * Current step for onPageFinished; funLogin sets it back to SignOut before each attempt.
     */
    clssDialogAccount.enumWebType enmType = enumWebType.SignOut;

    /**
     * Name the bridge is registered under; it must match window.<name> in jsGetHTML and the
     * removal in funOut.
     */
    String strJavaName = "LOGINHTMLOUT";

    //Function for get Data after login
    private class LoginJSInterface
    {
        /**
         * Counts showHTML calls; funLogin creates a new instance for each attempt, so a retry
         * starts again from zero.
         */
        private int page = 0;

        @JavascriptInterface
        public void showHTML(String html)
        {
            // The bridge method runs on a WebView background thread, so the parsing result is
            // posted to the UI thread before it touches views or dialogs.
            page++;
            if (page == 2)
            {
                final Document doc = Jsoup.parse(html);
                m_context.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        enmType = enumWebType.Finish;
                        try
                        {
                            // The page is read by position: the third table, with #labWelcome
                            // marking a successful login. Without it, cell 20 of that table holds
                            // the site's message. Text containing "Invalid" means wrong
                            // credentials, and any other text is shown after the account-problem
                            // label. A missing table or cell throws into the catch and is shown as
                            // a connection error.
                            Element table = doc.select("table").get(2);
                            Element subName = doc.select("#labWelcome").first();
                            if (subName == null)
                            {
                                String strMsg = table.select("td").get(20).text();
                                if (strMsg.contains("Invalid"))
                                {
                                    clssFixed.funMsgShowNew1(m_context, clssFixed.enumMsgType.Error,
                                            m_context.getResources().getString(R.string.LIncorrectUserPass));
                                }
                                else
                                {
                                    String strErrorMsg = m_context.getResources().getString(R.string.LAccountProblem) + "\n";
                                    strErrorMsg = strErrorMsg + strMsg;
                                    clssFixed.funMsgShowNew1(m_context, clssFixed.enumMsgType.Error,
                                            strErrorMsg);
                                }
                            }
                            else
                            {
                                Elements rows = table.select("tr");
                                funAddAccWeb(subName, rows);
                            }
                        }
                        catch (Exception e1)
                        {
                            e1.printStackTrace();
                            clssFixed.funMsgShowNew1(m_context, clssFixed.enumMsgType.Error,
                                    m_context.getResources().getString(R.string.LErrorConnection));
                        }
                        // funOut runs on every outcome; only a saved row reports true and closes
                        // the dialog, and on failure the dialog stays open for correction.
                        funOut();
                        if (isBringDataSucceed)
                        {
                            m_FinishListener.onFinish(true);
                            alertDialog.dismiss();
                        }
                    }
                });
            }
        }
    }

    private Activity m_context;

    /**
     * Saves the validated fields together with the data scraped from the logged-in page, using the
     * trimmed values that were also sent to the login form.
     */
    private void funAddAccWeb(Element subName, Elements rows)
    {
        String strNameAccount = editName.getText().toString().trim();
        String strUserName = editUserName.getText().toString().trim();
        String strPassword = editPassword.getText().toString().trim();

        clssQueryAccounts QryAcc = new clssQueryAccounts(m_context);
        clssColsAccounts colAcc = new clssColsAccounts();
        if (frmType == clssFixed.KindForm.Add)
        {
            // A new account goes after the current highest order, for example 3 becomes 4, with
            // alarms off and default alarm values.
            int intAccOrder = QryAcc.getMaxOrder();
            intAccOrder++;
            colAcc.AccountOrder = intAccOrder;
            colAcc.AlarmEnabled = false;
            colAcc.AlarmGigaByte = 1;
            colAcc.AlarmDay = 1;
            colAcc.AlarmIsNotificationShowed = false;
            colAcc.AlarmRepeatEnabled = false;
            colAcc.AlarmRepeatEvery = clssFixed.intAlarmRepeatHours;
            colAcc.AlarmNextRepeatDate = "";
            colAcc.AlarmRepeatStop = false;
        }
        else
        {
            // Editing reloads the stored row so that its order and alarm settings are kept and
            // only the fields below change.
            colAcc = QryAcc.getById(intNumber);
        }
        colAcc.AccountName = strNameAccount;
        colAcc.AccountUserName = strUserName;
        colAcc.AccountPassword = strPassword;
        // Both paths reset the category to -1 before the scraped data is applied.
        colAcc.AccountCategoryNo = -1;

        //Set Data
        colAcc = clssFixed.funSetAccountData(colAcc, subName, rows);

        if (frmType == clssFixed.KindForm.Add)
        {
            QryAcc.insert(colAcc);
        }
        else
        {
            QryAcc.updateId(colAcc);
        }

        // Reached only when insert or update returned without throwing; an exception skips this
        // line, and the parse handler reports it as a connection error.
        isBringDataSucceed = true;
    }
}
