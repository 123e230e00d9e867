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
        // Nothing listens there: a test that starts no site stand-in reaches no outside host.
        clssFixed.siteUrl = "http://127.0.0.1:9/ar/";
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

    /** Lets the main looper run, half a second of clock at a time, until done holds (at most 30 s). */
    public static boolean runUntil(java.util.function.BooleanSupplier done) {
        for (int i = 0; i < 60 && !done.getAsBoolean(); i++) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        }
        return done.getAsBoolean();
    }

    /** The text of the newest dialog of clssDialogMessage, or null when none is showing. */
    public static String lastMessage() {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        StringBuilder text = new StringBuilder();
        collectText(dialog.getWindow().getDecorView(), text);
        return text.toString();
    }

    private static void collectText(android.view.View view, StringBuilder text) {
        if (view instanceof android.widget.TextView && ((android.widget.TextView) view).length() > 0) {
            text.append(((android.widget.TextView) view).getText()).append('\n');
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collectText(((android.view.ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    /** Clicks the button under root whose text is text. */
    public static void clickText(android.view.View root, String text) {
        android.view.View view = findText(root, text);
        if (view == null) {
            throw new AssertionError("no view with text " + text);
        }
        view.performClick();
    }

    private static android.view.View findText(android.view.View view, String text) {
        if (view instanceof android.widget.Button && text.equals(((android.widget.TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.view.View found = findText(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The root view of the newest dialog. */
    public static android.view.View dialogView() {
        return org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Picks the item titled title in the popup menu that is showing (the newest window). */
    @SuppressWarnings("unchecked")
    public static void clickPopupItem(String title) throws Exception {
        Class<?> globalClass = Class.forName("android.view.WindowManagerGlobal");
        Object global = globalClass.getMethod("getInstance").invoke(null);
        Field viewsField = globalClass.getDeclaredField("mViews");
        viewsField.setAccessible(true);
        java.util.List<android.view.View> views = (java.util.List<android.view.View>) viewsField.get(global);
        android.widget.ListView list = findList(views.get(views.size() - 1));
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (title.equals(((android.view.MenuItem) list.getAdapter().getItem(i)).getTitle().toString())) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no popup item " + title);
    }

    private static android.widget.ListView findList(android.view.View view) {
        if (view instanceof android.widget.ListView) {
            return (android.widget.ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.widget.ListView found = findList(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** reset(), then the state of an app started before: no wizard, no refresh of all at start. */
    public static void resetPastFirstStart() throws Exception {
        reset();
        clssQueryGlobal.globFirstTime.setValue(false);
        clssQueryGlobal.globAutoLoad.setValue(false);
    }

    private static Object read(Object target, String name) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }
}
