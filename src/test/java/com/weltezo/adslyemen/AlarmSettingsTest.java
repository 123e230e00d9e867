/*
 * Robolectric tests for frmAlarm, the screen that edits one account's alarm. The account is chosen
 * through the static frmAlarm.intAccountID before the activity is built. Each test fills check
 * boxes and number fields, presses save, and reads the stored account and the AlarmManager shadow.
 * They cover a save that schedules a repeating alarm and a later save that removes it, and which
 * range checks apply when. They also cover a Gold account whose gigabyte row is hidden and whose
 * value is ignored.
 */
package com.weltezo.adslyemen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The alarm settings screen, its checks, and the repeating alarm it sets or removes. */
@RunWith(RobolectricTestRunner.class)
public class AlarmSettingsTest {
    private final clssQueryAccounts qry = new clssQueryAccounts(YemenNet.getAppContext());
    private final AlarmManager alarms = (AlarmManager) YemenNet.getAppContext().getSystemService(Context.ALARM_SERVICE);

    @Before
    public void setUp() throws Exception {
        AppTestSupport.reset();
    }

    /**
     * The id is static, so it must be set before the activity is built. Each call builds a new
     * screen for that account.
     */
    private frmAlarm open(int id) {
        frmAlarm.intAccountID = id;
        return Robolectric.buildActivity(frmAlarm.class).setup().get();
    }

    /**
     * Only replaces the field's text; no focus or key events are sent.
     */
    private static void set(frmAlarm screen, int field, String value) {
        ((EditText) screen.findViewById(field)).setText(value);
    }

    @Test
    public void saveStoresTheAlarmAndSchedulesItThenRemovesIt() {
        int id = AppTestSupport.addAccount("Home", 1, "home1", "pass1");
        frmAlarm screen = open(id);
        // The title joins a fixed Arabic label with the account name.
        assertEquals("المنبه - Home", ((android.widget.TextView) screen.findViewById(R.id.textToolBar)).getText().toString());
        ((CheckBox) screen.findViewById(R.id.checkActive)).setChecked(true);
        ((CheckBox) screen.findViewById(R.id.checkRepeat)).setChecked(true);
        set(screen, R.id.editGigaByte, "3");
        set(screen, R.id.editDay, "4");
        set(screen, R.id.editRepeat, "6");
        // A valid save finishes the activity.
        screen.findViewById(R.id.btnSave).performClick();
        assertTrue(screen.isFinishing());
        clssColsAccounts acc = qry.getById(id);
        assertTrue(acc.AlarmEnabled);
        assertEquals(3, acc.AlarmGigaByte);
        assertEquals(4, acc.AlarmDay);
        assertTrue(acc.AlarmRepeatEnabled);
        assertEquals(6, acc.AlarmRepeatEvery);
        // One alarm is scheduled, with an interval of 2 * 3600000 = 7200000 ms. That is 2 hours,
        // not the 6 typed as repeat, so the repeat value does not set the alarm's interval.
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        assertEquals(2 * 3600000L, shadowOf(alarms).getNextScheduledAlarm().interval);

        frmAlarm again = open(id);
        ((CheckBox) again.findViewById(R.id.checkActive)).setChecked(false);
        // Saving with the alarm off stores AlarmEnabled false. Here no other account has an alarm,
        // and the schedule is removed.
        again.findViewById(R.id.btnSave).performClick();
        assertFalse(qry.getById(id).AlarmEnabled);
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
    }

    @Test
    public void checksRefuseBadNumbersOnlyForFieldsInUse() {
        int id = AppTestSupport.addAccount("Home", 1, "home1", "pass1");
        frmAlarm screen = open(id);
        ((CheckBox) screen.findViewById(R.id.checkActive)).setChecked(true);
        set(screen, R.id.editGigaByte, "150");
        // 150 lies outside 0 - 100, so the dialog names that range and the screen stays open.
        screen.findViewById(R.id.btnSave).performClick();
        assertTrue(AppTestSupport.lastMessage().contains("اختر رقماً بين 0 - 100"));
        assertFalse(screen.isFinishing());

        set(screen, R.id.editGigaByte, "2");
        set(screen, R.id.editDay, "x");
        // A day value that is not an integer gets a different message from an out-of-range one.
        screen.findViewById(R.id.btnSave).performClick();
        assertTrue(AppTestSupport.lastMessage().contains("أدخل رقماً صحيحاً"));

        set(screen, R.id.editDay, "3");
        ((CheckBox) screen.findViewById(R.id.checkRepeat)).setChecked(true);
        set(screen, R.id.editRepeat, "1");
        // A repeat of 1 is below the 2 - 24 range while repeat is on.
        screen.findViewById(R.id.btnSave).performClick();
        assertTrue(AppTestSupport.lastMessage().contains("اختر رقماً بين 2 - 24"));

        // With repeat off, a bad repeat value is reset to the default and the save goes through.
        ((CheckBox) screen.findViewById(R.id.checkRepeat)).setChecked(false);
        screen.findViewById(R.id.btnSave).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(clssFixed.intAlarmRepeatHours, qry.getById(id).AlarmRepeatEvery);
    }

    @Test
    public void goldAccountHidesTheGigabyteRowAndIgnoresIt() {
        // The type is stored before the screen opens, so the screen already has it when it loads.
        int id = AppTestSupport.addAccount("Office", 1, "office1", "pass3");
        clssColsAccounts acc = qry.getById(id);
        acc.SubscriptionType = "Gold";
        qry.updateId(acc);
        frmAlarm screen = open(id);
        assertEquals(View.GONE, screen.findViewById(R.id.linearGigaByte).getVisibility());
        ((CheckBox) screen.findViewById(R.id.checkActive)).setChecked(true);
        set(screen, R.id.editGigaByte, "150");
        screen.findViewById(R.id.btnSave).performClick();
        assertTrue(screen.isFinishing());
        // 150 was neither refused nor stored; the threshold keeps the default of 1 set by
        // addAccount.
        assertEquals(1, qry.getById(id).AlarmGigaByte);
    }
}
