/*
 * Robolectric tests that run the alarm path end to end against a local site from SiteStandIn,
 * whose address replaces clssFixed.siteUrl for each test. The first test stores three accounts
 * with alarms, fires the scheduled alarm and starts clssToolsNotification from the intent it
 * sends. It then checks which accounts get notifications and what the notification screen stores.
 * The second test checks that a boot broadcast and a start of MainActivity each put back a removed
 * alarm. setUp resets static app state before each test, and tearDown stops the site.
 */
package com.weltezo.adslyemen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import standin.SiteStandIn;

/** The repeating alarm, the background check in clssToolsNotification, and its rules. */
@RunWith(RobolectricTestRunner.class)
public class AlarmCheckTest {
    /**
     * Built once per test instance, before setUp runs.
     */
    private final clssQueryAccounts qry = new clssQueryAccounts(YemenNet.getAppContext());
    private final Application app = RuntimeEnvironment.getApplication();
    private final AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    private SiteStandIn site;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.reset();
        site = SiteStandIn.start();
        // Points the app at the local site for this test; reset had set an address where nothing
        // listens.
        clssFixed.siteUrl = site.url("ar");
    }

    @After
    public void tearDown() {
        site.stop();
    }

    /**
     * Stores an account, gives it the subscription type, then turns its alarm on through
     * updateAlarm with repeat as given and the current time as date. Returns the account id.
     */
    private int alarmed(String name, String user, String password, String type, boolean repeat) {
        int id = AppTestSupport.addAccount(name, 1, user, password);
        clssColsAccounts acc = qry.getById(id);
        acc.SubscriptionType = type;
        qry.updateId(acc);
        qry.updateAlarm(id, true, 1, 1, false, repeat, 4, clssFixed.StringToDatabase(Calendar.getInstance().getTime()), false);
        return id;
    }

    /**
     * Looks up a notification by notification id; the test passes account ids, or gets null when
     * none was posted.
     */
    private Notification notificationOf(int id) {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(id);
    }

    @Test
    public void firedAlarmChecksEachAccountAndNotifiesBelowItsThresholds() throws Exception {
        int home = alarmed("Home", "home1", "pass1", "Silver", false);
        int shop = alarmed("Shop", "shop1", "pass2", "Bronze", true);
        int old = alarmed("Old", "old1", "pass4", "Silver", false);
        clssFixed.funCreateAlarmAcc();
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertNotNull(alarm);
        // Sends the alarm's PendingIntent as AlarmManager would. Robolectric records the service
        // start instead of running it.
        alarm.operation.send();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(clssToolsNotification.class.getName(), started.getComponent().getClassName());
        // Creates the service from the recorded intent and delivers the first start, with start id
        // 1.
        ServiceController<clssToolsNotification> service = Robolectric.buildService(clssToolsNotification.class, started).create().startCommand(0, 1);
        // The next alarm comes while this check still runs: the check goes on.
        assertTrue(AppTestSupport.runUntil(() -> service.get().isWaitAdd));
        // Start id 2 arrives while isWaitAdd holds.
        service.startCommand(0, 2);

        // runUntil advances the main looper by up to 30 s of clock until Old's repeat is stopped
        // and Shop has a notification.
        assertTrue(AppTestSupport.runUntil(() -> qry.getById(old).AlarmRepeatStop && notificationOf(shop) != null));
        // Home gets no notification.
        assertNull(notificationOf(home));
        assertEquals("انتهى الرصيد", shadowOf(notificationOf(old)).getContentTitle().toString());
        Notification low = notificationOf(shop);
        assertEquals("الرصيد على وشك النفاد", shadowOf(low).getContentTitle().toString());
        assertEquals("المتبقي: 0.75 جيجابايت", shadowOf(low).getContentText().toString());
        // Shop repeats, so its shown flag stays false and its next repeat date lies more than 3 h
        // ahead.
        assertFalse(qry.getById(shop).AlarmIsNotificationShowed);
        assertTrue(clssFixed.DateFromDatabase(qry.getById(shop).AlarmNextRepeatDate).getTime()
                > System.currentTimeMillis() + 3 * 3600000L);

        // Opens the activity named by the notification's content intent, with its extras.
        Intent open = shadowOf(low.contentIntent).getSavedIntent();
        frmNotificationShow screen = Robolectric.buildActivity(frmNotificationShow.class, open).setup().get();
        assertEquals("الحساب: Shop", ((TextView) screen.findViewById(R.id.text1)).getText().toString());
        CheckBox notRepeat = screen.findViewById(R.id.checkNotRepeat);
        // The do-not-repeat box shows for this repeating account. Checking it and pressing OK
        // stores AlarmRepeatStop.
        assertEquals(View.VISIBLE, notRepeat.getVisibility());
        notRepeat.setChecked(true);
        screen.findViewById(R.id.btnOk).performClick();
        assertTrue(qry.getById(shop).AlarmRepeatStop);
    }

    @Test
    public void bootAndStartScheduleTheAlarmAgain() {
        alarmed("Home", "home1", "pass1", "Silver", false);
        // An alarm stored only in the database schedules nothing.
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        // Runs the receiver for the boot broadcast queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());

        clssFixed.funDeleteAlarmAcc();
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
        // With the first-start flag cleared, MainActivity's start is expected to schedule the
        // alarm again.
        clssQueryGlobal.globFirstTime.setValue(false);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
    }
}
