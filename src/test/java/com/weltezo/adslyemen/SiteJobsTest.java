/*
 * Runs the main screen and the account screens against the site served by SiteStandIn. A new
 * server is started before each test, its address is put into clssFixed.siteUrl, and it is stopped
 * afterwards. The tests cover adding, editing and refreshing accounts, the account page, history
 * paging and adding credit, all driven by clicks. AppTestSupport.runUntil is polled until the
 * background work has stored or shown a result. Under the site's answers, home1 with pass1 logs in
 * and reports 27.50 GB. Error paths are checked through the latest message dialog, and each
 * message is dismissed before the next attempt.
 */
package com.weltezo.adslyemen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.widget.Button;
import android.widget.ImageView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.weltezo.adslyemen.drag.DragListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.SiteStandIn;

/** The jobs that use the provider's site, run against its stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SiteJobsTest {
    /**
     * Started fresh for each test. Setting maintenance turns the next login into a connection
     * error.
     */
    private SiteStandIn site;
    private final clssQueryAccounts qry = new clssQueryAccounts(YemenNet.getAppContext());

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetPastFirstStart();
        site = SiteStandIn.start();
        clssFixed.siteUrl = site.url("ar");
    }

    @After
    public void tearDown() {
        site.stop();
    }

    private static void fillAccountDialog(String name, String user, String password) {
        // The latest alert dialog is the one the fab just opened.
        fillAccountDialogOf(ShadowAlertDialog.getLatestAlertDialog(), name, user, password);
    }

    @Test
    public void addAccountLogsInReadsThePageAndListsIt() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The fab opens the add dialog. OK logs in, reads the account page and stores the account.
        main.findViewById(R.id.fab).performClick();
        fillAccountDialog("Home", "home1", "pass1");

        // Storing happens off the main thread, so the test polls until one account exists.
        assertTrue(AppTestSupport.runUntil(() -> qry.getList().size() == 1));
        clssColsAccounts stored = qry.getList().get(0);
        assertEquals(" Ali Saleh", stored.InfoSubscriberName);
        assertEquals("Silver", stored.SubscriptionType);
        assertEquals("27.50 GB", stored.InfoValidCredit);
        RecyclerView list = ((DragListView) main.findViewById(R.id.drag_list_view)).getRecyclerView();
        // The list refreshes after the store, so the test waits for the row before reading it.
        AppTestSupport.runUntil(() -> list.getChildCount() == 1);
        assertEquals("Home", ((TextView) list.getChildAt(0).findViewById(R.id.textAccountName)).getText().toString());
    }

    @Test
    public void addAccountRefusesEmptyFieldsDuplicatesAWrongPasswordAndAnUnreadablePage() {
        AppTestSupport.addAccount("Home", 1, "home1", "pass1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.fab).performClick();
        // The add dialog is kept, because each error message opens a newer dialog that then
        // becomes the latest one.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // An empty user name is refused before any site request.
        fillAccountDialog("Shop", "", "x");
        assertTrue(AppTestSupport.lastMessage().contains("أدخل اسم المستخدم"));
        ShadowAlertDialog.getLatestDialog().dismiss();

        // A name already used by Home is refused at once, with no polling needed.
        fillAccountDialogOf(dialog, "Home", "shop1", "pass2");
        assertTrue(AppTestSupport.lastMessage().contains("هذا الاسم مستخدم لحساب آخر"));
        ShadowAlertDialog.getLatestDialog().dismiss();

        // A wrong password is only known after the site answers, so the message is polled for and
        // nothing is stored.
        fillAccountDialogOf(dialog, "Shop", "shop1", "wrong");
        assertTrue(AppTestSupport.runUntil(() -> String.valueOf(AppTestSupport.lastMessage()).contains("اسم المستخدم أو كلمة المرور غير صحيحة")));
        assertEquals(1, qry.getList().size());
        ShadowAlertDialog.getLatestDialog().dismiss();

        site.maintenance = true;
        // With maintenance on, valid details still fail with a connection message, and the account
        // count stays at one.
        fillAccountDialogOf(dialog, "Shop", "shop1", "pass2");
        assertTrue(AppTestSupport.runUntil(() -> String.valueOf(AppTestSupport.lastMessage()).contains("تعذر الاتصال بالموقع")));
        assertEquals(1, qry.getList().size());
    }

    private static boolean progressShowing() {
        // Idles first so that dialogs posted to the main looper are shown before the check.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing());
    }

    /** A request whose name is still in the wait list is refused, and leaves nothing busy or blocked. */
    @Test
    @Config(qualifiers = "w400dp-h1600dp")
    public void aRefusedWaitLeavesTheRowsAndScreensFree() {
        int home = AppTestSupport.addAccount("Home", 1, "home1", "pass1");
        // Request names for the whole list, the one row keyed by its id, adding, and the three
        // account screens are marked busy.
        clssToolsWaiting.arryWaitList.addAll(List.of("AccountListAll", "AccountList" + home, "AddAcount",
                "frmInformationPage", "frmHistory", "frmAddCredit"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = ((DragListView) main.findViewById(R.id.drag_list_view)).getRecyclerView();
        shadowOf(main).clickMenuItem(R.id.action_refresh);
        // The refused refresh shows its message and must not leave the list loading.
        assertTrue(AppTestSupport.lastMessage().contains("يوجد طلب آخر قيد التنفيذ"));
        assertFalse(main.listAdapter.IsLoading(false));
        list.getChildAt(0).findViewById(R.id.btnRefresh).performClick();
        assertFalse(main.listAdapter.IsLoading(false));
        shadowOf(Looper.getMainLooper()).idle();
        // After the refused row refresh, the row's refresh button is visible again.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.btnRefresh).getVisibility());

        main.findViewById(R.id.fab).performClick();
        fillAccountDialog("Shop", "shop1", "pass2");
        assertFalse(progressShowing());

        frmInformationPage.intAccountID = home;
        frmInformationPage page = Robolectric.buildActivity(frmInformationPage.class).setup().get();
        shadowOf(page).clickMenuItem(R.id.action_refresh);
        assertFalse(progressShowing());

        frmHistory.intAccountID = home;
        Robolectric.buildActivity(frmHistory.class).setup();
        assertFalse(progressShowing());

        frmAddCredit.intAccountID = home;
        frmAddCredit credit = Robolectric.buildActivity(frmAddCredit.class).setup().get();
        ((TextView) credit.findViewById(R.id.editCard1)).setText("1111222233334444");
        credit.findViewById(R.id.btnAdd).performClick();
        assertFalse(progressShowing());
        // The refused credit request leaves the Add button enabled for another try.
        assertTrue(credit.findViewById(R.id.btnAdd).isEnabled());

        // Emptying the wait list lets the same refresh run to completion.
        clssToolsWaiting.arryWaitList.clear();
        shadowOf(main).clickMenuItem(R.id.action_refresh);
        assertTrue(AppTestSupport.runUntil(() -> !main.listAdapter.IsLoading(false)));
        assertEquals("27.50 GB", qry.getById(home).InfoValidCredit);
    }

    /**
     * Fills a given account dialog and presses OK. The dialog stays the same even when later
     * dialogs are shown.
     */
    private static void fillAccountDialogOf(AlertDialog dialog, String name, String user, String password) {
        ((TextView) dialog.findViewById(R.id.editName)).setText(name);
        ((TextView) dialog.findViewById(R.id.editUserName)).setText(user);
        ((TextView) dialog.findViewById(R.id.editPassword)).setText(password);
        dialog.findViewById(R.id.btnOk).performClick();
    }

    @Test
    public void editAccountKeepsItsNameAndLogsInWithTheNewCredentials() throws Exception {
        // The account is stored with a password the site rejects, so only the edited password can
        // log in.
        int id = AppTestSupport.addAccount("Home", 1, "home1", "bad");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = ((DragListView) main.findViewById(R.id.drag_list_view)).getRecyclerView();
        list.getChildAt(0).findViewById(R.id.btnMenu).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AppTestSupport.clickPopupItem("تعديل");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The edit dialog opens filled with the stored user name.
        assertEquals("home1", ((TextView) dialog.findViewById(R.id.editUserName)).getText().toString());
        ((TextView) dialog.findViewById(R.id.editPassword)).setText("pass1");
        dialog.findViewById(R.id.btnOk).performClick();
        // The new password is saved only after a successful login, so the test polls for it.
        assertTrue(AppTestSupport.runUntil(() -> "pass1".equals(qry.getById(id).AccountPassword)));
        // The name is kept, the credit is read from the site, and no second account is added.
        assertEquals("Home", qry.getById(id).AccountName);
        assertEquals("27.50 GB", qry.getById(id).InfoValidCredit);
        assertEquals(1, qry.getList().size());
    }

    @Test
    @Config(qualifiers = "w400dp-h1600dp")
    public void refreshOneRowAndAllRowsShowDoneOrErrorPerRow() {
        int home = AppTestSupport.addAccount("Home", 1, "home1", "pass1");
        // Shop's password is wrong, so its row must fail while Home's succeeds.
        int shop = AppTestSupport.addAccount("Shop", 2, "shop1", "wrong");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = ((DragListView) main.findViewById(R.id.drag_list_view)).getRecyclerView();

        // A single row refresh sets the adapter loading.
        list.getChildAt(0).findViewById(R.id.btnRefresh).performClick();
        assertTrue(main.listAdapter.IsLoading(false));
        // A full refresh while that row is busy only shows the please-wait toast.
        shadowOf(main).clickMenuItem(R.id.action_refresh);
        assertEquals(main.getString(R.string.LPleaseWait), ShadowToast.getTextOfLatestToast());
        assertTrue(AppTestSupport.runUntil(() -> !main.listAdapter.IsLoading(false)));
        assertEquals("27.50 GB", qry.getById(home).InfoValidCredit);
        // The refreshed row shows its done icon.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.imgIsDone).getVisibility());

        // A full refresh then marks each row with its own result icon.
        shadowOf(main).clickMenuItem(R.id.action_refresh);
        assertTrue(AppTestSupport.runUntil(() -> !main.listAdapter.IsLoading(false)));
        ImageView homeIcon = list.getChildAt(0).findViewById(R.id.imgIsDone);
        ImageView shopIcon = list.getChildAt(1).findViewById(R.id.imgIsDone);
        assertEquals(R.drawable.ic_done_load, shadowOf(homeIcon.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.ic_error, shadowOf(shopIcon.getDrawable()).getCreatedFromResId());
        // Shop's failed login leaves its stored credit at 5.00 GB.
        assertEquals("5.00 GB", qry.getById(shop).InfoValidCredit);
    }

    @Test
    public void accountPageShowsMoreOrLessAndRefreshesFromTheSite() {
        int id = AppTestSupport.addAccount("Home", 1, "home1", "pass1");
        frmInformationPage.intAccountID = id;
        frmInformationPage page = Robolectric.buildActivity(frmInformationPage.class).setup().get();
        // The page first shows the stored values, before any site request.
        shadowOf(Looper.getMainLooper()).idle();
        TextView valid = page.findViewById(R.id.textInfoValidCredit);
        assertEquals("5.00 GB", valid.getText().toString());
        // The used-credit section starts hidden. Each tap on the more-data text switches it.
        assertEquals(View.GONE, page.findViewById(R.id.linearUsedCredit).getVisibility());
        page.findViewById(R.id.textMoreData).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.linearUsedCredit).getVisibility());
        page.findViewById(R.id.textMoreData).performClick();
        assertEquals(View.GONE, page.findViewById(R.id.linearUsedCredit).getVisibility());

        shadowOf(page).clickMenuItem(R.id.action_refresh);
        // The menu refresh fetches from the site and replaces the shown credit.
        assertTrue(AppTestSupport.runUntil(() -> valid.getText().toString().equals("27.50 GB")));
        assertEquals("12.50 GB", ((TextView) page.findViewById(R.id.textInfoUsedCredit)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.imgIsDone).getVisibility());

        // Each button starts its own screen for the same account.
        page.findViewById(R.id.btnActivitiesHistory).performClick();
        assertEquals(frmHistory.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        page.findViewById(R.id.btnAddCredit).performClick();
        assertEquals(frmAddCredit.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        page.findViewById(R.id.btnAlarm).performClick();
        assertEquals(frmAlarm.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    private static List<String> column(RecyclerView list, int id) {
        // Collects one TextView's text from every attached row, in screen order.
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    @Test
    public void historyPagesThroughTheSitesTable() {
        frmHistory.intAccountID = AppTestSupport.addAccount("Home", 1, "home1", "pass1");
        frmHistory history = Robolectric.buildActivity(frmHistory.class).setup().get();
        RecyclerView rows = history.findViewById(R.id.listRpt);
        // The adapter is set only after the first page arrives, so the test polls for it.
        assertTrue(AppTestSupport.runUntil(() -> rows.getAdapter() != null));
        shadowOf(Looper.getMainLooper()).idle();
        // The first page has ten rows, with a separate header row and total row.
        assertEquals(10, rows.getAdapter().getItemCount());
        RecyclerView head = history.findViewById(R.id.listRptHead);
        assertEquals(List.of("بدء الاتصال"), column(head, R.id.textHistoryStartConnection));
        RecyclerView sum = history.findViewById(R.id.listRptSum);
        assertEquals(List.of("الإجمالي العام للحركة"), column(sum, R.id.textHistoryStartConnection));
        Button first = history.findViewById(R.id.btnFirst);
        Button next = history.findViewById(R.id.btnNext);
        // On the first page First is disabled and Next is enabled.
        assertFalse(first.isEnabled());
        assertTrue(next.isEnabled());

        ((TextView) history.findViewById(R.id.editRecCount)).setText("0");
        next.performClick();
        assertTrue(AppTestSupport.lastMessage().contains("اختر رقماً بين 1 و 250"));
        ShadowAlertDialog.getLatestDialog().dismiss();

        ((TextView) history.findViewById(R.id.editRecCount)).setText("20");
        history.findViewById(R.id.btnLast).performClick();
        assertTrue(AppTestSupport.runUntil(() -> rows.getAdapter().getItemCount() == 3));
        // On the last page First is enabled and Next is disabled.
        assertTrue(first.isEnabled());
        assertFalse(next.isEnabled());

        history.findViewById(R.id.btnBack).performClick();
        // Back from the last page shows a full page of 20 again.
        assertTrue(AppTestSupport.runUntil(() -> rows.getAdapter().getItemCount() == 20));

        shadowOf(history).clickMenuItem(R.id.action_filter);
        // The filter menu item hides the paging controls.
        assertEquals(View.GONE, history.findViewById(R.id.linearControl).getVisibility());
    }

    @Test
    public void addCreditChecksTheCardsSubmitsThemAndStoresTheNewCredit() {
        int id = AppTestSupport.addAccount("Home", 1, "home1", "pass1");
        clssColsAccounts acc = qry.getById(id);
        // A subscriber name is stored on the account before the screen opens.
        acc.InfoSubscriberName = " Ali Saleh";
        qry.updateId(acc);
        frmAddCredit.intAccountID = id;
        frmAddCredit screen = Robolectric.buildActivity(frmAddCredit.class).setup().get();
        // With no card numbers entered, the first card is required.
        screen.findViewById(R.id.btnAdd).performClick();
        assertTrue(AppTestSupport.lastMessage().contains("رقم الكرت الأول مطلوب"));
        ShadowAlertDialog.getLatestDialog().dismiss();

        ((TextView) screen.findViewById(R.id.editCard1)).setText("1111222233334444");
        ((TextView) screen.findViewById(R.id.editCard2)).setText("123");
        screen.findViewById(R.id.btnAdd).performClick();
        // A second card of only 3 digits is refused, because each card must have 16 digits.
        assertTrue(AppTestSupport.lastMessage().contains("يجب أن يكون رقم الكرت 16 رقماً"));
        ShadowAlertDialog.getLatestDialog().dismiss();

        ((TextView) screen.findViewById(R.id.editCard2)).setText("");
        screen.findViewById(R.id.btnAdd).performClick();
        assertTrue(AppTestSupport.runUntil(() -> "50.00 GB".equals(qry.getById(id).InfoTotalAccountCredit)));
        // The site's answer is stored: the total becomes 50.00 GB and the valid credit 37.50 GB,
        // which is the earlier 27.50 GB plus the 10.00 GB reported in the message.
        assertEquals("37.50 GB", qry.getById(id).InfoValidCredit);
        assertTrue(AppTestSupport.lastMessage().contains("تمت إضافة 10.00 GB إلى رصيدك."));
    }
}
