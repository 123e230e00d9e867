/*
 * Shared static helpers and settings for the app, held on an Application subclass. They cover four
 * areas: applying the chosen language and font to views, menus and tabs; converting dates between
 * the website's text, a fixed database string and on-screen text; scheduling a repeating alarm for
 * the notification service; and parsing rows of an account page into an account record. Dates flow
 * from DateFromWebsite to StringToDatabase for storage, then back through DateFromDatabase into
 * StringReturnDateShow or funGetRefreshTime for display. The create, check and delete alarm
 * methods build the same Intent with the same request code, so they all address one PendingIntent.
 * Several static fields are mutable and shared by every caller.
 */
package com.weltezo.adslyemen;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.PopupMenu;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.weltezo.adslyemen.toolApp.CustomTypefaceSpan;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class clssFixed extends Application {
    public static String siteUrl = "http://adsl.yemen.net.ye/ar/";
    //اسم قاعدة البيانات
    public static String dbName = "Yemennet100.db";
    //رقم الاعلان الاول
    public static String AD_UNIT_ID_BANNER = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    //رقم الاعلان الثاني
    public static String AD_UNIT_ID_Interstitial = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    // عدد مرات الدخول قبل الاعلان وفي حال الحد الاعلى
    public static int intToShowInterstitialAd = 2;
    /**
     * Upper count that goes with intToShowInterstitialAd; the Arabic comment above covers both
     * values.
     */
    public static int intToShowInterstitialAd2 = 20;
    // عدد مرات الدخول حتى ظهور Rate if enjoy
    public static int intToShowRate = 3;
    //الحد الاعلى من الوقت حتى في حال انتظار فترة الانترنت بان تعطي خطأ
    public static int intTimeOut = 30000;
    /**
     * A period in milliseconds, paired with intTimeOut.
     */
    public static int intTick = 2000;
    //تجربة للتطبيق
    public static final Boolean isTestMode = false;
    // اها الفلاغ يعرف اذا كانت الشاشة كبيرة او بوك ليست عادي
    public static Boolean isLargXlarg = false;
    public static Locale CultureLangOrg = Locale.ENGLISH;

    /**
     * Language tag read by setLang; it matches strArLocalName or strEngLocalName.
     */
    public static String CultureLangUsed = "en-US";
    public static final String strArLocalName = "ar";
    public static final String strEngLocalName = "en-US";
    //true في حال تغيير اللغة
    public static Boolean isLangChange = false;
    //الاعداد الكبرى
    public static Typeface font1;
    public static final int intMaxGigaByteAlarm = 100;
    public static final int intMaxDayAlarm = 100;
    public static final int intRepeatAlarm = 24;
    public static final String strAmArabic = "ص";
    public static final String strPmArabic = "م";
    /**
     * Not final: funSet_AM_PM overwrites both markers with what the English formatter really
     * prints, so the text replacements below match the formatted strings.
     */
    public static String strAmEng = "am";
    public static String strPmEng = "pm";
    /**
     * Request code shared by funCreateAlarmAcc, funIsAlarmEmpty and funDeleteAlarmAcc; a
     * PendingIntent lookup only finds the alarm when the code and the target service both match.
     */
    public static int intAlarmAllId = 0;
    /**
     * Hours before the first alarm and between repeats outside test mode.
     */
    public static int intAlarmRepeatHours = 2;
    //الاعداد الصغيرة
    public static final String LLanguage = "Language - اللغة";
    public static final String LEnglish = "English - إنجليزي";
    public static final String LArabic = "Arabic - عربي";
    /**
     * Matched after trimming by funStatusColor to decide whether an account status is shown as
     * active.
     */
    static String strActiveEng = "Active Account";
    static String strActiveAr = "حساب نشط";
    public static final String loginPage = "login.aspx";
    public static final String signOut = "login.aspx?ac=n";
    public static final String userMainPage = "user_main.aspx";
    public static final String addCreditPage = "add-credit.aspx";
    public static final String historyPage = "traffic.aspx";
    public enum RptType {RptHead, RptList, RptSum}
    public enum KindForm {Add, Edit}
    public enum enumMsgType {Error, Atten, Done, Help, Hint}
    /**
     * One format for storing and reading dates, 24-hour with minute precision, so seconds are
     * dropped on the way in; the year-first order keeps stored strings in date order.
     */
    static final String strDatabaseFormat = "yyyy/MM/dd HH:mm";
    /**
     * Builds a Locale from CultureLangUsed, makes it the JVM default and pushes it into the
     * resources configuration so later getString calls resolve in that language; activities
     * already on screen keep their text until recreated.
     */
    public static void setLang(Context context) {
        String LangSelected = CultureLangUsed;
        Locale mylocale = new Locale(LangSelected);
        Locale.setDefault(mylocale);
        Configuration config = new Configuration();
        config.locale = mylocale;
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
    }
    /**
     * Each view takes the first branch whose type check passes, so the order of the instanceof
     * tests decides which cast is used; a view of none of these types is skipped, with a toast
     * only in test mode.
     */
    public static void setFonts(Context context, View... aryView) {
        for (int i = 0; i < aryView.length; i++) {
            if (aryView[i] instanceof Button) {
                Button btn = (Button) aryView[i];
                btn.setTypeface(clssFixed.font1);
            } else if (aryView[i] instanceof TextView) {
                TextView tv = (TextView) aryView[i];
                tv.setTypeface(clssFixed.font1);
            }
            else if (aryView[i] instanceof CheckBox) {
                CheckBox CheckBox = (CheckBox) aryView[i];
                CheckBox.setTypeface(clssFixed.font1);
            }
            else if (aryView[i] instanceof EditText) {
                EditText edt = (EditText) aryView[i];
                edt.setTypeface(clssFixed.font1);
            }
            else if (clssFixed.isTestMode) Toast.makeText(context, "missing", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only acts when the global language is the English tag. strSubType must be an enum name such
     * as "Gold"; the Arabic description inside the text is then swapped for the English word, so
     * "ذهبي 2M" becomes "Golden 2M". Any other type, including Nothing, returns the text
     * unchanged.
     */
    public static String StringChangeTypeToEnglish(String strInfoAccountType,String strSubType) {
        String strResult=strInfoAccountType;
        if (clssQueryGlobal.globLang.getValue().equals(clssFixed.strEngLocalName)) {
            if (strSubType.equals(enumSubscriptionTypes.Gold.name())) {
                strResult = strResult.replace(enumSubscriptionTypes.Gold.getDescription(),
                                              enumSubscriptionTypes.Gold.getEnglishWord());
            } else if (strSubType.equals(enumSubscriptionTypes.Silver.name())) {
                strResult = strResult.replace(enumSubscriptionTypes.Silver.getDescription(),
                                              enumSubscriptionTypes.Silver.getEnglishWord());
            } else if (strSubType.equals(enumSubscriptionTypes.Bronze.name())) {
                strResult = strResult.replace(enumSubscriptionTypes.Bronze.getDescription(),
                                              enumSubscriptionTypes.Bronze.getEnglishWord());
            }
        }
        return strResult;
    }
    /**
     * Measures from the stored refresh time to now; an unparseable or null stored value becomes
     * now, which shows as "just now".
     */
    public static String StringLastRefresh (String dateValue){
        Date dateLast = clssFixed.DateFromDatabase(dateValue);
        Calendar celDateNow = Calendar.getInstance();
        //string for show
        return clssFixed.funGetRefreshTime(dateLast, celDateNow.getTime());
    }
    /**
     * Splits the gap into whole days, then hours, then minutes, and shows only the largest nonzero
     * unit. For example 90,061,000 ms is 1 day 1 h 1 min 1 s, giving "1" plus the day word, and
     * 3,900,000 ms is 1 h 5 min, giving "1" plus the hour word. Any gap under one hour but of at
     * least one minute gives the shortly-before text, and under a minute (or a negative gap) gives
     * just-now.
     */
    public static String funGetRefreshTime(Date startDate, Date endDate) {
        String strDiff="";
        long different = endDate.getTime() - startDate.getTime();
        long secondsInMilli = 1000;
        long minutesInMilli = secondsInMilli * 60;
        long hoursInMilli = minutesInMilli * 60;
        long daysInMilli = hoursInMilli * 24;

        long elapsedDays = different / daysInMilli;
        different = different % daysInMilli;

        long elapsedHours = different / hoursInMilli;
        different = different % hoursInMilli;

        long elapsedMinutes = different / minutesInMilli;

        if(elapsedDays>0){
            strDiff=String.valueOf(elapsedDays)+" "+YemenNet.getAppContext().getResources().getString(R.string.LDay);
        }else  if(elapsedHours>0){
            strDiff=String.valueOf(elapsedHours)+" "+YemenNet.getAppContext().getResources().getString(R.string.LHour);
        }else  if(elapsedMinutes>0){
            strDiff= YemenNet.getAppContext().getResources().getString(R.string.LShortlyBefore);
        }else{
            strDiff= YemenNet.getAppContext().getResources().getString(R.string.LJustNow);
        }
        return strDiff;
    }

    /**
     * Stored database string to display text in one step, with the same parse fallback to now as
     * DateFromDatabase.
     */
    public static String StringReturnDateShowFast(String dateValue) {
        Date dateExpire = DateFromDatabase(dateValue);
        return StringReturnDateShow(dateExpire);
    }
    /**
     * Formats in 12-hour English, for example 14:05 shows as "02:05 PM". For the Arabic language
     * setting the English marker is then swapped for the Arabic one, which only matches if
     * funSet_AM_PM has already aligned strPmEng and strAmEng with the formatter's output.
     */
    public static String StringReturnDateShow(Date dateValue) {
        SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy/MM/dd hh:mm aa",Locale.ENGLISH);
        String strResult = dateFormat2.format(dateValue);
        if(clssQueryGlobal.globLang.getValue().equals(clssFixed.strArLocalName)){
            if(strResult.contains(strPmEng)){
                strResult = strResult.replace(strPmEng, strPmArabic);
            }else  if(strResult.contains(strAmEng)){
                strResult = strResult.replace(strAmEng, strAmArabic);
            }
        }
        return strResult;
    }

    /**
     * Formats a calendar set to AM and then to PM with the English "aa" pattern and stores the
     * exact strings, so later replace and contains calls use the same case as SimpleDateFormat.
     */
    public static void funSet_AM_PM() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.AM_PM, Calendar.AM);
        SimpleDateFormat mainDateFormat = new SimpleDateFormat("aa",Locale.ENGLISH);
        strAmEng = mainDateFormat.format(calendar.getTime());
        calendar.set(Calendar.AM_PM, Calendar.PM);
        strPmEng = mainDateFormat.format(calendar.getTime());
    }
    /**
     * Expects a leading word, a space, then "dd/MM/yyyy hh:mm" with an am/pm marker. The first
     * token is dropped; with no space, indexOf gives -1 and the whole string is used. Arabic
     * markers are turned into English ones so the English-locale parser accepts them. If parsing
     * fails, the current time is returned instead of an error.
     */
    public static Date DateFromWebsite(String strValue) {
        Date date;
        try {
            strValue = strValue.trim();
            int intStart = strValue.indexOf(" ") + 1;
            String StrDate = strValue.substring(intStart).trim();
            if(StrDate.contains(strPmArabic)){
                StrDate = StrDate.replace(strPmArabic, strPmEng);
            }else if(StrDate.contains(strAmArabic)){
                StrDate = StrDate.replace(strAmArabic, strAmEng);
            }
            SimpleDateFormat iso8601Format = new java.text.SimpleDateFormat("dd/MM/yyyy hh:mm aa",Locale.ENGLISH);
            date = iso8601Format.parse(StrDate);
        } catch (ParseException ex) {
            Calendar cal = Calendar.getInstance();
            date = cal.getTime();
        }
        return date;
    }
    /**
     * Inverse of DateFromDatabase; the result is what funSetAccountData stores in the account
     * record.
     */
    public static String StringToDatabase(Date dateValue){
        SimpleDateFormat iso8601Format = new java.text.SimpleDateFormat(strDatabaseFormat,Locale.ENGLISH);
        return iso8601Format.format(dateValue);
    }
    /**
     * A null input is turned into an empty string so it fails in the parser rather than with a
     * NullPointerException; any parse failure logs the stack trace and yields the current time.
     */
    public static Date DateFromDatabase(String strValue) {
        Date date;
        try {
            if(strValue==null){
                strValue="";
            }
            SimpleDateFormat iso8601Format = new java.text.SimpleDateFormat(strDatabaseFormat,Locale.ENGLISH);
            date = iso8601Format.parse(strValue);
        } catch (ParseException e) {
            e.printStackTrace();
            Calendar cal = Calendar.getInstance();
            date = cal.getTime();
        }
        return date;
    }
    /**
     * Returns false when there is no active network; a network that is still connecting counts as
     * available.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }
    /**
     * Compares each item's value with selectedValue, and the last matching position wins. When
     * nothing matches, -1 is passed to setSelection. Every adapter item must be a clssSpinnerItems
     * or the cast throws.
     */
    public static void clssSetSpinnerSelected(String selectedValue, Spinner spinLoc) {
        int index = -1;
        for (int i = 0; i < spinLoc.getCount(); i++) {
            clssSpinnerItems objLoc = (clssSpinnerItems) spinLoc.getItemAtPosition(i);
            if (objLoc.getValue().equals(selectedValue)) {
                index = i;
            }
        } // for
        spinLoc.setSelection(index);
    }
    /**
     * Returns an empty string for an empty spinner, and also when reading or casting the selected
     * item throws, since all exceptions are swallowed here.
     */
    public static String funGetSpinnerSelectedValue(Spinner spinLoc) {
        String strValue = "";
        try {
            if (spinLoc.getCount() > 0) {
                clssSpinnerItems spnRow = (clssSpinnerItems) spinLoc.getSelectedItem();
                strValue = spnRow.getValue();
            }
        } catch (Exception ex) {
        }
        return strValue;
    }
    /**
     * The context must be an Activity. Its launching intent is captured before finish so the same
     * screen, with the same extras, is started again.
     */
    public static void restartActivity(Context context){
        Intent intent=((Activity) context).getIntent();
        ((Activity) context).finish();
        context.startActivity(intent);
    }
    /**
     * Tries the store app through the market: scheme first. If no activity handles it, the same
     * package id is opened as a web URL in the browser.
     */
    public static void launchMarket(Context m_context) {
        Uri uri;
        String appPackageName = m_context.getPackageName();// getPackageName() from Context or Activity object
        try {
            uri = Uri.parse("market://details?id=" + appPackageName);
            Intent goToMarket = new Intent(Intent.ACTION_VIEW,uri);
            m_context.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            uri = Uri.parse("https://play.google.com/store/apps/details?id=" +
                    appPackageName);
            Intent goToMarket = new Intent(Intent.ACTION_VIEW,uri);
            m_context.startActivity(goToMarket);
        }
    }
    //مكان المسج بحسب نوع العرض
    public static void funMsgShowNew1(Context context, enumMsgType enmType, String message) {
        try {
            clssDialogMessage messageShow = new clssDialogMessage(context,message,enmType);
            messageShow.startShow();
        } catch (Exception exLoc) {
            exLoc.printStackTrace();
            Toast.makeText(YemenNet.getAppContext(), YemenNet.getAppContext().getResources().getString(R.string.LError), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * setBackground only exists from API 16 (Jelly Bean); older devices use the deprecated
     * setBackgroundDrawable. The overloads below repeat this for each view type.
     */
    public static void SetBackGroundBtn(LinearLayout btn, Drawable drImge) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            btn.setBackgroundDrawable(drImge);
        } else {
            btn.setBackground(drImge);
        }
    }
    public static void SetBackGroundBtn(Button btn, Drawable drImge) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            btn.setBackgroundDrawable(drImge);
        } else {
            btn.setBackground(drImge);
        }
    }
    public static void SetBackGroundBtn(CheckBox btn, Drawable drImge) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            btn.setBackgroundDrawable(drImge);
        } else {
            btn.setBackground(drImge);
        }
    }
    public static void SetBackGroundBtn(TextView btn, Drawable drImge) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            btn.setBackgroundDrawable(drImge);
        } else {
            btn.setBackground(drImge);
        }
    }
    public static void SetBackGroundBtn(Spinner btn, Drawable drImge) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            btn.setBackgroundDrawable(drImge);
        } else {
            btn.setBackground(drImge);
        }
    }
    /**
     * Styles one submenu level: the children of each item first, then the item itself. Deeper
     * nesting is not visited.
     */
    public static void funMenuFont(NavigationView navig) {
        Menu m = navig.getMenu();
        for (int i=0;i<m.size();i++) {
            MenuItem mi = m.getItem(i);

            //for aapplying a font to subMenu ...
            SubMenu subMenu = mi.getSubMenu();
            if (subMenu!=null && subMenu.size() >0 ) {
                for (int j=0; j <subMenu.size();j++) {
                    MenuItem subMenuItem = subMenu.getItem(j);
                    applyFontToMenuItem(subMenuItem);
                }
            }
            applyFontToMenuItem(mi);
        }
    }
    /**
     * Same traversal as the NavigationView version, applied to the popup's menu.
     */
    public static void funMenuFont(PopupMenu popup) {
        Menu m = popup.getMenu();
        for (int i=0;i<m.size();i++) {
            MenuItem mi = m.getItem(i);

            //for aapplying a font to subMenu ...
            SubMenu subMenu = mi.getSubMenu();
            if (subMenu!=null && subMenu.size() >0 ) {
                for (int j=0; j <subMenu.size();j++) {
                    MenuItem subMenuItem = subMenu.getItem(j);
                    applyFontToMenuItem(subMenuItem);
                }
            }
            applyFontToMenuItem(mi);
        }
    }
    /**
     * Same traversal for a menu passed in directly, such as an options menu.
     */
    public static void funMenuFont(Menu m) {
        for (int i=0;i<m.size();i++) {
            MenuItem mi = m.getItem(i);

            //for aapplying a font to subMenu ...
            SubMenu subMenu = mi.getSubMenu();
            if (subMenu!=null && subMenu.size() >0 ) {
                for (int j=0; j <subMenu.size();j++) {
                    MenuItem subMenuItem = subMenu.getItem(j);
                    applyFontToMenuItem(subMenuItem);
                }
            }
            applyFontToMenuItem(mi);
        }
    }
    /**
     * Rebuilds the title as a SpannableString with one typeface span covering all of its
     * characters; the inclusive flags extend the span to text inserted at either end.
     */
    public static void applyFontToMenuItem(MenuItem mi) {
        SpannableString mNewTitle = new SpannableString(mi.getTitle());
        mNewTitle.setSpan(new CustomTypefaceSpan("", clssFixed.font1), 0 , mNewTitle.length(),  Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mi.setTitle(mNewTitle);
    }
    /**
     * Relies on the TabLayout's first child being the strip that holds one ViewGroup per tab. Only
     * direct TextView children of each tab get the shared font; nested views are not searched.
     */
    public static void funTabFont(TabLayout tabLayout) {
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildsCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildsCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView) {
                    ((TextView) tabViewChild).setTypeface(clssFixed.font1, Typeface.NORMAL);
                }
            }
        }
    }
    /**
     * Schedules the repeating alarm only when at least one stored account has its alarm flag set;
     * with none, any existing alarm is left as it is.
     */
    public static void funRestartAlarm(){
        clssQueryAccounts QryAcc = new clssQueryAccounts(YemenNet.getAppContext());
        Integer intCountAlarm = QryAcc.getCountIsAlarm();
        if (intCountAlarm > 0 ) {
            funCreateAlarmAcc();
        }
    }
    /**
     * Does nothing when an alarm already exists, so repeated calls never stack alarms. In normal
     * mode the first fire is intAlarmRepeatHours (2) hours from now, then every 2 hours; in test
     * mode it fires after 5 seconds and then every 2 minutes. ALARM_SERVICE is the Context
     * constant inherited through Application.
     */
    public static void funCreateAlarmAcc() {
        if (funIsAlarmEmpty()) {
            Intent intentLoc = new Intent(YemenNet.getAppContext(), clssToolsNotification.class);
            // FLAG_UPDATE_CURRENT reuses any PendingIntent with the same request code and target,
            // replacing its extras.
            PendingIntent pendingIntent = PendingIntent.getService(YemenNet.getAppContext(), intAlarmAllId, intentLoc, PendingIntent.FLAG_UPDATE_CURRENT);
            if (!clssFixed.isTestMode) {
                Calendar celDateNow = Calendar.getInstance();
                celDateNow.add(Calendar.HOUR_OF_DAY, intAlarmRepeatHours);
                AlarmManager amgr = (AlarmManager) YemenNet.getAppContext().getSystemService(ALARM_SERVICE);

                amgr.setRepeating(AlarmManager.RTC_WAKEUP, celDateNow.getTimeInMillis(), TimeUnit.HOURS.toMillis(intAlarmRepeatHours), pendingIntent);
            } else {
                // طريقة التجريب بعد خمس ثواني ثم كل دقيقتين
                Calendar celDateNow = Calendar.getInstance();
                celDateNow.add(Calendar.SECOND, 5);
                AlarmManager amgr = (AlarmManager) YemenNet.getAppContext().getSystemService(ALARM_SERVICE);
                amgr.setRepeating(AlarmManager.RTC_WAKEUP, celDateNow.getTimeInMillis(), TimeUnit.MINUTES.toMillis(2), pendingIntent);
                Toast.makeText(YemenNet.getAppContext(), "begin alarm", Toast.LENGTH_SHORT).show();


            }
        }
    }
    /**
     * FLAG_NO_CREATE returns null instead of creating a PendingIntent, so null means no alarm is
     * registered for this service and request code.
     */
    public static boolean funIsAlarmEmpty(){
        Intent intentLoc = new Intent(YemenNet.getAppContext(), clssToolsNotification.class);
        PendingIntent pendingIntent = PendingIntent.getService(YemenNet.getAppContext(), intAlarmAllId, intentLoc, PendingIntent.FLAG_NO_CREATE );
        if(pendingIntent == null){
            return true;
        }else{
            return  false;
        }
    }
    /**
     * Cancels both the alarm and the PendingIntent itself; cancelling the PendingIntent lets
     * funIsAlarmEmpty report empty again, so a later funCreateAlarmAcc can reschedule.
     */
    public static void funDeleteAlarmAcc() {
        Intent intentLoc = new Intent(YemenNet.getAppContext(), clssToolsNotification.class);
        PendingIntent pendingIntent = PendingIntent.getService(YemenNet.getAppContext(), intAlarmAllId, intentLoc,PendingIntent.FLAG_NO_CREATE );
        if(pendingIntent != null){
            AlarmManager alarmManager = (AlarmManager)YemenNet.getAppContext().getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(pendingIntent);
            pendingIntent.cancel();
            if (isTestMode){
                Toast.makeText(YemenNet.getAppContext(), "Deleted Alarm", Toast.LENGTH_SHORT).show();
            }
        }else{
            if (isTestMode){
                Toast.makeText(YemenNet.getAppContext(), "Alarm not Exist", Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * True only for text that parses as an int of zero or more. Text with a decimal point, text
     * beyond the int range and null all raise NumberFormatException and give false.
     */
    public static boolean funCheckIsNumberOk(String strNumber){
        boolean isNumberOk=false;
        try {
            Integer intNumber = Integer.parseInt(strNumber);
            if(intNumber>=0){
                isNumberOk=true;
            }
        } catch(NumberFormatException e) {
        }
        return  isNumberOk;
    }
    /**
     * Accepts any value that parses as a double and is not below zero, so "0" and "2.5" pass and
     * "-1" fails.
     */
    public static boolean funCheckIsDoubleOk(String strNumber){
        boolean isNumberOk=false;
        try {
            Double intNumber = Double.parseDouble(strNumber);
            if(!(intNumber<0)){
                isNumberOk=true;
            }
        } catch(NumberFormatException e) {
        }
        return  isNumberOk;
    }
    /**
     * Keeps only digits and dots, so "12.5 GB" gives "12.5" and "1,024.5" gives "1024.5". A value
     * with two dots is passed through as is.
     */
    public static String funGetRestGiga(String strValue){
        return  strValue.replaceAll("[^\\d.]", "");
    }
    // Escapes a value for use inside a single-quoted JavaScript string
    public static String funEscapeJs(String strValue) {
        // Null is returned as null, not as an empty string, so callers must handle it before
        // concatenating.
        if (strValue == null) {
            return null;
        }
        // Backslashes must be doubled before quotes are escaped. Otherwise the backslash added for
        // a quote would be doubled again and end the string: a'b becomes a\'b, not a\\'b.
        // A percent sign is written as \x25, as the WebView may percent-decode a javascript: URL.
        return strValue.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r").replace("%", "\\x25");
    }
    //تخزين البيانات بداخل جدول الحسابات
    public static clssColsAccounts funSetAccountData(clssColsAccounts colAcc,Element subName,Elements rows) {
        colAcc.InfoSubscriberName = funGetSubscriberName(subName);

        Elements columns = rows.get(4).select("td");
        colAcc.InfoRegistrationDateHead = columns.get(0).text();
        colAcc.InfoRegistrationDate = columns.get(1).text();

        columns = rows.get(5).select("td");
        colAcc.InfoAccountTypeHead = columns.get(0).text();
        colAcc.InfoAccountType = columns.get(1).text();

        columns = rows.get(6).select("td");
        colAcc.InfoCurrentAccountStatusHead = columns.get(0).text();
        colAcc.InfoCurrentAccountStatus = columns.get(1).text();

        columns = rows.get(7).select("td");
        colAcc.InfoTotalAccountCreditHead = columns.get(0).text();
        colAcc.InfoTotalAccountCredit = columns.get(1).text();

        columns = rows.get(8).select("td");
        colAcc.InfoUsedCreditHead = columns.get(0).text();
        colAcc.InfoUsedCredit = columns.get(1).text();

        columns = rows.get(9).select("td");
        colAcc.InfoValidCreditHead = columns.get(0).text();
        colAcc.InfoValidCredit = columns.get(1).text();

        columns = rows.get(10).select("td");
        // The expiry heading comes from the app's string resources rather than the page, so it
        // follows the app language.
        colAcc.InfoCreditExpiryDateHead = YemenNet.getAppContext().getResources().getString(R.string.LCreditExpiryDate);
        String strExpiryDate = columns.get(1).text();
        // Website date text is normalised into the database format; text that does not parse is
        // stored as the current time.
        Date dateExpire = clssFixed.DateFromWebsite(strExpiryDate);
        colAcc.InfoCreditExpiryDate = clssFixed.StringToDatabase(dateExpire);

        //تاريخ الحفظ
        Calendar celDateRef = Calendar.getInstance();
        colAcc.LastRefreshDate = StringToDatabase(celDateRef.getTime());

        //اضافة نوع الاشتراك ليظهر اللون حسب ضباطه
        String strResult;
        String strSubType = colAcc.InfoAccountType;
        if (strSubType.contains(enumSubscriptionTypes.Gold.getDescription())) {
            strResult = enumSubscriptionTypes.Gold.name();
        } else if (strSubType.contains(enumSubscriptionTypes.Silver.getDescription())) {
            strResult = enumSubscriptionTypes.Silver.name();
        } else if (strSubType.contains(enumSubscriptionTypes.Bronze.getDescription())) {
            strResult = enumSubscriptionTypes.Bronze.name();
        } else {
            strResult = enumSubscriptionTypes.Nothing.name();
        }
        colAcc.SubscriptionType = strResult;
        return colAcc;
    }
    //الحصول على كلمة باسم المشترك
    public static String funGetSubscriberName(Element subName) {
        String strName = subName.text();
        // الحصول على جميع كلمة بعد النقطتين فقط وقبل اسم العميل
        int intStart = strName.indexOf(":") + 1;
        return strName.substring(intStart);
    }
    //تحديد الحالة بالخضر اذا كان نشط
    public static void funStatusColor(TextView textStatus, String strStatus){
        if ((strStatus.trim().equals(strActiveEng.trim())) || (strStatus.trim().equals(strActiveAr.trim()))) {
            textStatus.setTextColor(YemenNet.getAppContext().getResources().getColor(R.color.clrGreen));
        } else {
            textStatus.setTextColor(YemenNet.getAppContext().getResources().getColor(R.color.clrRed));
        }
        textStatus.setText(strStatus);
    }

    //نوع الاشتراك
    enum enumSubscriptionTypes {

        Gold("ذهبي", "Golden"),
        Silver("فضي", "Silver"),
        Bronze("برونزي", "Bronze"),
        Nothing("Nothing", "Nothing");
        private final String mDescription;
        private final String strEnglishWord;
        enumSubscriptionTypes(String description, String strEng) {
            mDescription = description;
            strEnglishWord = strEng;
        }
        public String getDescription() {
            return mDescription;
        }
        public String getEnglishWord() {
            return strEnglishWord;
        }
    }
}
