package com.weltezo.adslyemen;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.robolectric.RuntimeEnvironment;

/**
 * Test helper. Robolectric keeps one class loader for all tests, so the app's static state (the
 * clssQueryGlobal settings bound to the first test's database, the wait list, the language flag)
 * would leak from one test into the next. reset() gives each test the state of a fresh process.
 */
public final class AppTestSupport {
    private AppTestSupport() {
    }

    public static void reset() throws Exception {
        for (Field field : clssQueryGlobal.class.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            Object old = field.get(null);
            Object name = read(old, "keyWord");
            Object fallback = read(old, "varDefault");
            field.set(null, old.getClass().getConstructors()[0].newInstance(RuntimeEnvironment.getApplication(), name, fallback));
        }
        clssToolsWaiting.arryWaitList.clear();
        clssFixed.isLangChange = false;
        ((YemenNet) RuntimeEnvironment.getApplication()).funLang();
    }

    /**
     * Stores an account as the add dialog does: order, alarm defaults, and the page data the site
     * gave (type Silver, 5.00 GB left, expiry in ten days).
     */
    public static int addAccount(String name, int order, String user, String password) {
        clssColsAccounts acc = new clssColsAccounts();
        acc.AccountName = name;
        acc.AccountUserName = user;
        acc.AccountPassword = password;
        acc.AccountOrder = order;
        acc.AccountCategoryNo = -1;
        acc.InfoSubscriberName = "Subscriber " + name;
        acc.InfoAccountType = "فضي 2 ميجا";
        acc.SubscriptionType = "Silver";
        acc.InfoCurrentAccountStatus = "Active Account";
        acc.InfoValidCredit = "5.00 GB";
        java.util.Calendar date = java.util.Calendar.getInstance();
        acc.LastRefreshDate = clssFixed.StringToDatabase(date.getTime());
        date.add(java.util.Calendar.DAY_OF_MONTH, 10);
        acc.InfoCreditExpiryDate = clssFixed.StringToDatabase(date.getTime());
        acc.AlarmEnabled = false;
        acc.AlarmGigaByte = 1;
        acc.AlarmDay = 1;
        acc.AlarmIsNotificationShowed = false;
        acc.AlarmRepeatEnabled = false;
        acc.AlarmRepeatEvery = clssFixed.intAlarmRepeatHours;
        acc.AlarmNextRepeatDate = "";
        acc.AlarmRepeatStop = false;
        return new clssQueryAccounts(RuntimeEnvironment.getApplication()).insert(acc);
    }

    /** Lets the main looper run, half a second of clock at a time, until done holds (at most 60 s). */
    public static boolean runUntil(java.util.function.BooleanSupplier done) {
        for (int i = 0; i < 120 && !done.getAsBoolean(); i++) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        }
        return done.getAsBoolean();
    }

    /** The text of the newest dialog of clssDialogMessage, or null when none is showing. */
    public static String lastMessage() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        StringBuilder text = new StringBuilder();
        collectText(dialog.getWindow().getDecorView(), text);
        return text.toString();
    }

    private static void collectText(android.view.View view, StringBuilder text) {
        if (view instanceof android.widget.TextView) {
            text.append(((android.widget.TextView) view).getText()).append('\n');
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collectText(((android.view.ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    private static Object read(Object target, String name) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }
}
