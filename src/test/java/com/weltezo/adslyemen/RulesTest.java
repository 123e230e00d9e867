/*
 * Exercises, under Robolectric, the rules the background jobs rely on. These are clssFixed's
 * conversions between site text, database strings and Date; refresh-age wording; number checks;
 * the reading of an account page into clssColsAccounts; and frmHistory's splitting of the usage
 * table. The alarm tests build a clssToolsNotification service and load one stored account into
 * its public fields. They fill its private web field by reflection, then call its decision methods
 * directly. funCalculate is judged by the count of posted notifications and by the alarm flags it
 * writes back through qry. Each call therefore starts from the state the previous call left.
 */
package com.weltezo.adslyemen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.webkit.WebView;
import android.widget.Button;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rules the jobs rest on: dates, numbers, page parsing and the alarm check's decisions. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    private final clssQueryAccounts qry = new clssQueryAccounts(YemenNet.getAppContext());

    @Before
    public void setUp() throws Exception {
        AppTestSupport.reset();
    }

    /**
     * Converts a Date to the database text form that the asserts below show, for example
     * 2016/05/24 21:16.
     */
    private static String db(Date date) {
        return clssFixed.StringToDatabase(date);
    }

    /**
     * Adds minutes in the default time zone. Negative values give past times, used to sit just
     * either side of a threshold.
     */
    private static Date minutesFromNow(int minutes) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MINUTE, minutes);
        return c.getTime();
    }

    @Test
    public void siteAndDatabaseDatesConvert() throws Exception {
        // The expected value is in 24-hour form. The site strings give 12-hour time with a weekday
        // and a PM marker, in Arabic or English, so 09:16 PM becomes 21:16.
        Date expected = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.ENGLISH).parse("2016/05/24 21:16");
        assertEquals(expected, clssFixed.DateFromWebsite("الثلاثاء 24/05/2016 09:16 م"));
        assertEquals(expected, clssFixed.DateFromWebsite("Tuesday 24/05/2016 09:16 PM"));
        // Leading and trailing spaces around the site text are tolerated.
        assertEquals("2016/05/24 21:16", db(clssFixed.DateFromWebsite(" الثلاثاء 24/05/2016 09:16 م ")));
        assertEquals(expected, clssFixed.DateFromDatabase("2016/05/24 21:16"));
        // Unreadable text falls back to now.
        assertTrue(Math.abs(clssFixed.DateFromWebsite("soon").getTime() - System.currentTimeMillis()) < 60000);
        // A null database string falls back to the current time as well. Both checks allow one
        // minute, since the current time is read at two different moments.
        assertTrue(Math.abs(clssFixed.DateFromDatabase(null).getTime() - System.currentTimeMillis()) < 60000);
        // The display form keeps 12-hour time with the Arabic PM marker and drops the weekday.
        assertEquals("2016/05/24 09:16 م", clssFixed.StringReturnDateShow(expected));
    }

    @Test
    public void refreshTimeSaysDaysHoursMinutesOrNow() {
        Date now = new Date();
        // 50 hours reports 2 days, so whole days are counted and the remainder is dropped.
        assertEquals("2 يوم", clssFixed.funGetRefreshTime(new Date(now.getTime() - 50 * 3600000L), now));
        // 3 hours and 1 minute reports 3 hours.
        assertEquals("3 ساعة", clssFixed.funGetRefreshTime(new Date(now.getTime() - 3 * 3600000L - 60000), now));
        // 5 minutes gets the minutes wording, and 30 seconds gets the now wording.
        assertEquals("قبل دقائق", clssFixed.funGetRefreshTime(new Date(now.getTime() - 5 * 60000L), now));
        assertEquals("الآن", clssFixed.funGetRefreshTime(new Date(now.getTime() - 30000L), now));
    }

    @Test
    public void numberChecksAcceptOnlyNonNegativeNumbers() {
        // Zero passes. A minus sign, a decimal point or an empty string fails the whole-number
        // check.
        assertTrue(clssFixed.funCheckIsNumberOk("0"));
        assertFalse(clssFixed.funCheckIsNumberOk("-1"));
        assertFalse(clssFixed.funCheckIsNumberOk("2.5"));
        assertFalse(clssFixed.funCheckIsNumberOk(""));
        // The decimal check takes fractions but still refuses negatives.
        assertTrue(clssFixed.funCheckIsDoubleOk("2.5"));
        assertFalse(clssFixed.funCheckIsDoubleOk("-0.5"));
        // The unit is stripped, leaving the bare number text.
        assertEquals("27.50", clssFixed.funGetRestGiga("27.50 GB"));
    }

    /**
     * Builds a page shaped like the account page: a #labWelcome span and three tables, with the
     * data in the third. The four filler rows push the real values down to the row positions that
     * the asserts expect.
     */
    private static Document accountPage(String type) {
        StringBuilder rows = new StringBuilder();
        String[][] data = {{"a", "b"}, {"c", "d"}, {"e", "f"}, {"g", "h"}, {"Registered", "01/03/2015"},
                {"Type", type}, {"Status", "Active Account"}, {"Total", "40.00 GB"}, {"Used", "12.50 GB"},
                {"Valid", "27.50 GB"}, {"Expiry", "Tuesday 24/05/2016 09:16 PM"}};
        for (String[] row : data) {
            rows.append("<tr><td>").append(row[0]).append("</td><td>").append(row[1]).append("</td></tr>");
        }
        return Jsoup.parse("<html><body><span id=\"labWelcome\">Welcome : Ali Saleh</span><table></table><table></table><table>"
                + rows + "</table></body></html>");
    }

    @Test
    public void accountPageFillsTheAccountAndItsSubscriptionType() {
        Document page = accountPage("فضي 1 ميجا");
        // Passes the welcome span and the rows of the third table, index 2.
        clssColsAccounts acc = clssFixed.funSetAccountData(new clssColsAccounts(), page.selectFirst("#labWelcome"),
                page.select("table").get(2).select("tr"));
        // The name keeps the space that follows the colon in the welcome text.
        assertEquals(" Ali Saleh", acc.InfoSubscriberName);
        assertEquals("01/03/2015", acc.InfoRegistrationDate);
        // The label of the type row, not its value, ends up in InfoAccountTypeHead.
        assertEquals("Type", acc.InfoAccountTypeHead);
        assertEquals("Active Account", acc.InfoCurrentAccountStatus);
        assertEquals("27.50 GB", acc.InfoValidCredit);
        // The expiry is stored in the database form, converted from the site's 12-hour text.
        assertEquals("2016/05/24 21:16", acc.InfoCreditExpiryDate);
        assertEquals("Silver", acc.SubscriptionType);
        // Each type word maps to a fixed English name. Text with none of the known words gives
        // Nothing.
        String[][] types = {{"ذهبي 2 ميجا", "Gold"}, {"برونزي", "Bronze"}, {"ADSL", "Nothing"}};
        for (String[] type : types) {
            Document other = accountPage(type[0]);
            assertEquals(type[1], clssFixed.funSetAccountData(new clssColsAccounts(), other.selectFirst("#labWelcome"),
                    other.select("table").get(2).select("tr")).SubscriptionType);
        }
        // Under the default language the type text is returned unchanged.
        assertEquals("فضي 1 ميجا", clssFixed.StringChangeTypeToEnglish("فضي 1 ميجا", "Silver"));
        clssQueryGlobal.globLang.setValue("en-US");
        // Under en-US only the type word is replaced, and the rest of the text stays as it was.
        assertEquals("Silver 1 ميجا", clssFixed.StringChangeTypeToEnglish("فضي 1 ميجا", "Silver"));
    }

    @Test
    public void historyTableSplitsIntoHeaderSessionsAndTotals() {
        // frmHistory reads a static account id, so it must be set before the activity is built.
        frmHistory.intAccountID = AppTestSupport.addAccount("Home", 1, "home1", "pass1");
        // Only onCreate runs, and the page is handed straight to funHistoryGetData rather than
        // fetched.
        frmHistory history = Robolectric.buildActivity(frmHistory.class).create().get();
        // The table holds one header row, one session row and a Total row. Its cells are split
        // between the three lists.
        Document page = Jsoup.parse("<html><body><input id=\"ContentPlaceHolder1_btNext\"/><table id=\"ContentPlaceHolder1_tbData\">"
                + "<tr><td>Start</td><td>End</td><td>In</td><td>Out</td><td>Time</td></tr>"
                + "<tr><td>الإثنين 23/05/2016 04:26 ص</td><td>الإثنين 23/05/2016 09:16 م</td><td>4.62 GB</td><td>343.77 MB</td><td>16:50:00</td></tr>"
                + "<tr><td>Total</td><td>4.62 GB</td><td>343.77 MB</td><td>16:50:00</td></tr></table></body></html>");
        history.funHistoryGetData(page, page.selectFirst("#ContentPlaceHolder1_tbData"));
        assertEquals(1, history.listRptHead.getAdapter().getItemCount());
        assertEquals(1, history.listHistory.getAdapter().getItemCount());
        assertEquals(1, history.listRptSum.getAdapter().getItemCount());
        // Next is enabled when the page carries the btNext input, while First stays disabled.
        assertTrue(((Button) history.findViewById(R.id.btnNext)).isEnabled());
        assertFalse(((Button) history.findViewById(R.id.btnFirst)).isEnabled());
        // frmHistory's own DateFromWebsite drops the weekday and keeps the rest of the text.
        assertEquals("23/05/2016 04:26 ص", history.DateFromWebsite("الإثنين 23/05/2016 04:26 ص"));
        clssQueryGlobal.globLang.setValue("en-US");
        // Under en-US the Arabic PM marker becomes PM, and the trailing non-breaking space is
        // removed.
        assertEquals("23/05/2016 09:16 PM", history.DateFromWebsite("الإثنين 23/05/2016 09:16 م\u00A0"));
    }

    // ------------------------------------------------------------ the alarm check's decisions

    private clssToolsNotification checker(int id, String validCredit, Date expiry) throws Exception {
        // The service is only created, not started, so nothing runs until a decision method is
        // called.
        clssToolsNotification service = Robolectric.buildService(clssToolsNotification.class).create().get();
        clssColsAccounts acc = qry.getById(id);
        acc.InfoValidCredit = validCredit;
        acc.InfoCreditExpiryDate = db(expiry);
        // One object serves as both the stored account and the freshly read one. Credit and expiry
        // come only from the arguments.
        service.colAccCurrentDatabase = acc;
        service.colAccCurrentWebChanged = acc;
        service.aryListPublic = new ArrayList<>();
        // web is private, so reflection fills it with a WebView on the application context.
        Field web = clssToolsNotification.class.getDeclaredField("web");
        web.setAccessible(true);
        web.set(service, new WebView(YemenNet.getAppContext()));
        return service;
    }

    private int account(String type, int gigaAlarm, int dayAlarm, boolean repeat, String nextRepeat) {
        // Stores an account, sets its subscription type, then saves alarm settings. gigaAlarm and
        // dayAlarm are the thresholds the decision methods compare against.
        int id = AppTestSupport.addAccount("Home", 1, "home1", "pass1");
        clssColsAccounts acc = qry.getById(id);
        acc.SubscriptionType = type;
        qry.updateId(acc);
        qry.updateAlarm(id, true, gigaAlarm, dayAlarm, false, repeat, 4, nextRepeat, false);
        return id;
    }

    private static int notifications() {
        // Counts the notifications currently posted through the shadow NotificationManager. The
        // count grows across calls within one test.
        return shadowOf((NotificationManager) YemenNet.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE)).size();
    }

    @Test
    public void gigabyteRulesAreStrictAndOnlyForSilverAndBronze() throws Exception {
        // Expiry ten days away keeps the day rules out of these checks.
        Date later = minutesFromNow(10 * 24 * 60);
        int silver = account("Silver", 2, 1, false, "");
        // With threshold 2, exactly 2.00 GB does not exceed but 1.99 GB does, so the comparison is
        // strict.
        assertFalse(checker(silver, "2.00 GB", later).funGigaExceed());
        assertTrue(checker(silver, "1.99 GB", later).funGigaExceed());
        // Finished holds only at 0.00 GB.
        assertFalse(checker(silver, "0.01 GB", later).funGigaFinished());
        assertTrue(checker(silver, "0.00 GB", later).funGigaFinished());
        // Credit text that cannot be read as a number never triggers the rule.
        assertFalse(checker(silver, "n/a", later).funGigaExceed());
        int gold = account("Gold", 2, 1, false, "");
        // Gold accounts never trigger the gigabyte rules, even at zero credit.
        assertFalse(checker(gold, "0.00 GB", later).funGigaExceed());
        assertFalse(checker(gold, "0.00 GB", later).funGigaFinished());
    }

    @Test
    public void dayRulesCompareTheExpiryWithTheThreshold() throws Exception {
        int id = account("Gold", 1, 3, false, "");
        // With a three-day threshold, two minutes beyond three days is not exceeded, while two
        // minutes short of it is.
        assertFalse(checker(id, "", minutesFromNow(3 * 24 * 60 + 2)).funIsDaysExceed());
        assertTrue(checker(id, "", minutesFromNow(3 * 24 * 60 - 2)).funIsDaysExceed());
        // Days are finished only once the expiry has passed.
        assertFalse(checker(id, "", minutesFromNow(2)).funIsDaysFinished());
        assertTrue(checker(id, "", minutesFromNow(-2)).funIsDaysFinished());
    }

    @Test
    public void calculateNotifiesOncePerDipAndClearsFlagsWhenAbove() throws Exception {
        Date later = minutesFromNow(10 * 24 * 60);
        int id = account("Silver", 2, 1, false, "");
        // The first dip below 2 GB posts one notification and records that it was shown.
        checker(id, "1.00 GB", later).funCalculate();
        assertEquals(1, notifications());
        assertTrue(qry.getById(id).AlarmIsNotificationShowed);
        // A second check at the same low credit posts nothing more, because the shown flag is
        // already set.
        checker(id, "1.00 GB", later).funCalculate();
        assertEquals(1, notifications());
        // Credit back above the threshold clears the shown flag, so the next dip notifies again.
        checker(id, "5.00 GB", later).funCalculate();
        assertFalse(qry.getById(id).AlarmIsNotificationShowed);
    }

    @Test
    public void calculateRepeatsOnlyWhenTheRepeatIsDue() throws Exception {
        Date later = minutesFromNow(10 * 24 * 60);
        // Repeats are on, but the next repeat is an hour away, so the low credit posts nothing.
        int id = account("Silver", 2, 1, true, db(minutesFromNow(60)));
        checker(id, "1.00 GB", later).funCalculate();
        assertEquals(0, notifications());
        // Moving the repeat date an hour into the past makes it due.
        qry.updateAlarmNextRepeatDate(id, db(minutesFromNow(-60)));
        checker(id, "1.00 GB", later).funCalculate();
        assertEquals(1, notifications());
        // After notifying, the next repeat date is moved to later than three hours from now.
        assertTrue(clssFixed.DateFromDatabase(qry.getById(id).AlarmNextRepeatDate).after(minutesFromNow(3 * 60)));
    }

    @Test
    public void calculateStopsAfterFinishedUntilCreditReturns() throws Exception {
        // Zero credit together with a past expiry counts as finished. It notifies once and sets
        // AlarmRepeatStop.
        int id = account("Silver", 2, 1, true, db(minutesFromNow(-60)));
        checker(id, "0.00 GB", minutesFromNow(-5)).funCalculate();
        assertEquals(1, notifications());
        assertTrue(qry.getById(id).AlarmRepeatStop);
        // While the stop flag is set, the same state posts nothing more.
        checker(id, "0.00 GB", minutesFromNow(-5)).funCalculate();
        assertEquals(1, notifications());
        // Restored credit with a month of validity clears the stop flag.
        checker(id, "9.00 GB", minutesFromNow(30 * 24 * 60)).funCalculate();
        assertFalse(qry.getById(id).AlarmRepeatStop);
    }
}
