/*
 * Drives, under Robolectric, the screens that work from local storage. These are the first-start
 * wizard and its language choice, deleting an account from the row menu, the auto-load setting,
 * the language screen, about, the rating dialog and drawer link, and frmNotificationShow. Screens
 * are built with Robolectric, then driven by clicks and menu items. Results are read back from
 * views, toasts, dialogs and storage through qry. A language change finishes the current activity,
 * so those tests take the next started Intent and build a new activity from it to see the new
 * texts. One test starts SiteStandIn only to observe whether the main screen loads accounts on
 * start.
 */
package com.weltezo.adslyemen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.weltezo.adslyemen.drag.DragListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.SiteStandIn;

import standin.SiteStandIn;

/** The screens that need no web site. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private final clssQueryAccounts qry = new clssQueryAccounts(YemenNet.getAppContext());

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetPastFirstStart();
    }

    /**
     * Reads a TextView's text by id from any activity.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void idle() {
        // Runs the queued main-looper tasks, such as showing the row popup menu.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void wizardStepsThroughItsThreePagesAndCloses() {
        frmWizardBegin wizard = Robolectric.buildActivity(frmWizardBegin.class).setup().get();
        assertEquals(View.VISIBLE, wizard.findViewById(R.id.linearLang).getVisibility());
        // Prev is hidden on the first page. INVISIBLE keeps its space in the layout.
        assertEquals(View.INVISIBLE, wizard.findViewById(R.id.btnPrev).getVisibility());
        wizard.findViewById(R.id.btnNext).performClick();
        assertEquals(View.VISIBLE, wizard.findViewById(R.id.linearWelcom).getVisibility());
        // Prev returns from the second page to the language page.
        wizard.findViewById(R.id.btnPrev).performClick();
        assertEquals(View.VISIBLE, wizard.findViewById(R.id.linearLang).getVisibility());
        wizard.findViewById(R.id.btnNext).performClick();
        wizard.findViewById(R.id.btnNext).performClick();
        assertEquals(View.VISIBLE, wizard.findViewById(R.id.linearRequirements).getVisibility());
        // On the last page the Next button carries the start label instead.
        assertEquals("ابدأ", text(wizard, R.id.btnNext));
        // Pressing it on the last page finishes the wizard.
        wizard.findViewById(R.id.btnNext).performClick();
        assertTrue(wizard.isFinishing());
    }

    @Test
    public void wizardLanguagePickStoresItAndRestartsInIt() {
        frmWizardBegin wizard = Robolectric.buildActivity(frmWizardBegin.class).setup().get();
        // Picking English stores en-US at once and finishes the wizard.
        wizard.findViewById(R.id.radioEng).performClick();
        assertEquals("en-US", clssQueryGlobal.globLang.getValue());
        assertTrue(wizard.isFinishing());
        Intent restart = shadowOf(wizard).getNextStartedActivity();
        // Building from the restart Intent shows the wizard again, now with English texts.
        frmWizardBegin again = Robolectric.buildActivity(frmWizardBegin.class, restart).setup().get();
        assertEquals("Next", text(again, R.id.btnNext));
    }

    @Test
    public void deleteAccountFromRowMenuAfterConfirm() throws Exception {
        AppTestSupport.addAccount("Home", 1, "home1", "pass1");
        AppTestSupport.addAccount("Shop", 2, "shop1", "pass2");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = ((DragListView) main.findViewById(R.id.drag_list_view)).getRecyclerView();
        // Row 0 is Home, order 1. Its menu opens a popup, and the item there opens a confirmation
        // dialog.
        list.getChildAt(0).findViewById(R.id.btnMenu).performClick();
        idle();
        AppTestSupport.clickPopupItem("حذف");
        AppTestSupport.clickText(AppTestSupport.dialogView(), "حذف");
        idle();
        // The row is gone from both storage and the adapter.
        assertEquals(1, qry.getList().size());
        assertEquals("Shop", qry.getList().get(0).AccountName);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("تم حذف الحساب", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingAutoLoadIsStoredAndObeyedByTheNextStart() throws Exception {
        int id = AppTestSupport.addAccount("Home", 1, "home1", "pass1");
        SiteStandIn site = SiteStandIn.start();
        // The site URL is set so that any load on start would reach SiteStandIn.
        clssFixed.siteUrl = site.url("ar");
        frmSetting setting = Robolectric.buildActivity(frmSetting.class).setup().get();
        CheckBox auto = setting.findViewById(R.id.checkAutoLoad);
        assertFalse(auto.isChecked());
        // With auto-load off, a start must not load. runUntil with a condition that never holds
        // only lets queued work run.
        Robolectric.buildActivity(MainActivity.class).setup();
        AppTestSupport.runUntil(() -> false);
        // The credit stays at the 5.00 GB that addAccount stored, so nothing was fetched.
        assertEquals("5.00 GB", qry.getById(id).InfoValidCredit);

        // The click stores globAutoLoad straight away, with no save button.
        auto.performClick();
        assertTrue(clssQueryGlobal.globAutoLoad.getValue());
        Robolectric.buildActivity(MainActivity.class).setup();
        // The next start loads from the site and replaces the credit with 27.50 GB.
        assertTrue(AppTestSupport.runUntil(() -> qry.getById(id).InfoValidCredit.equals("27.50 GB")));
        site.stop();
    }

    @Test
    public void languageScreenSwitchesTheMainScreenToEnglish() {
        // The main screen is built first, so it is alive when the language changes.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        frmLanguage language = Robolectric.buildActivity(frmLanguage.class).setup().get();
        language.findViewById(R.id.radioEng).performClick();
        language.findViewById(R.id.btnSave).performClick();
        assertTrue(language.isFinishing());
        assertEquals("en-US", clssQueryGlobal.globLang.getValue());

        // Calling onStart again makes the main screen notice the stored language, finish, and
        // start itself anew.
        main.onStart();
        assertTrue(main.isFinishing());
        Intent restart = shadowOf(main).getNextStartedActivity();
        MainActivity english = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        // The restarted screen shows the English toolbar title.
        assertEquals("ADSL Yemen", text(english, R.id.textToolBar));
    }

    @Test
    public void aboutShowsItsTextsAndVersion() {
        frmAbout about = Robolectric.buildActivity(frmAbout.class).setup().get();
        assertEquals(about.getString(R.string.LAbout1), text(about, R.id.TextAbout1));
        assertEquals("الإصدار 2.1", text(about, R.id.TextAbout6));
    }

    @Test
    public void rateDialogAfterEnoughStartsOpensTheStoreAndStopsAsking() {
        // Setting the start count to intToShowRate makes the next main-screen start show the rate
        // dialog.
        clssQueryGlobal.globRateCount.setValue(clssFixed.intToShowRate);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(AppTestSupport.lastMessage().contains(main.getString(R.string.LRate1)));
        // Showing the dialog resets the count to zero.
        assertEquals(0, (int) clssQueryGlobal.globRateCount.getValue());
        AppTestSupport.clickText(AppTestSupport.dialogView(), "قيّم الآن");
        // Rate now opens the store page for this package and turns asking off.
        assertEquals("market://details?id=com.weltezo.adslyemen", shadowOf(main).getNextStartedActivity().getDataString());
        assertFalse(clssQueryGlobal.globRateShow.getValue());
    }

    @Test
    public void rateDialogLaterKeepsAskingAndNeverStops() {
        clssQueryGlobal.globRateCount.setValue(clssFixed.intToShowRate);
        Robolectric.buildActivity(MainActivity.class).setup();
        // Later leaves globRateShow on.
        AppTestSupport.clickText(AppTestSupport.dialogView(), "لاحقاً");
        assertTrue(clssQueryGlobal.globRateShow.getValue());
        // The count is raised again because the previous dialog reset it to zero.
        clssQueryGlobal.globRateCount.setValue(clssFixed.intToShowRate);
        Robolectric.buildActivity(MainActivity.class).setup();
        // The refusing button turns asking off.
        AppTestSupport.clickText(AppTestSupport.dialogView(), "لا، شكراً");
        assertFalse(clssQueryGlobal.globRateShow.getValue());
    }

    @Test
    public void drawerRateOpensTheStoreLink() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        android.support.design.widget.NavigationView nav = main.findViewById(R.id.nav_view);
        // The drawer item is passed straight to the listener rather than clicked.
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_rate));
        assertEquals("market://details?id=com.weltezo.adslyemen", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void notificationScreenShowsItsExtrasAndStopsRepeats() {
        int id = AppTestSupport.addAccount("Home", 1, "home1", "pass1");
        // The alarm is stored with repeats on, which is what makes the stop-repeat box visible.
        qry.updateAlarm(id, true, 3, 2, true, true, 4, "", false);
        // The four extras fill the three texts. The account id tells the screen which account to
        // change.
        Intent intent = new Intent(YemenNet.getAppContext(), frmNotificationShow.class)
                .putExtra(frmNotificationShow.strNotifAccountID, id)
                .putExtra(frmNotificationShow.strNotifTitle, "Low")
                .putExtra(frmNotificationShow.strNotifRest, "0.75 GB")
                .putExtra(frmNotificationShow.strNotifAccountShow, "Account: Home");
        frmNotificationShow screen = Robolectric.buildActivity(frmNotificationShow.class, intent).setup().get();
        assertEquals("Account: Home", text(screen, R.id.text1));
        assertEquals("Low", text(screen, R.id.text2));
        assertEquals("0.75 GB", text(screen, R.id.text3));
        CheckBox notRepeat = screen.findViewById(R.id.checkNotRepeat);
        assertEquals(View.VISIBLE, notRepeat.getVisibility());
        // Ticking the box and pressing OK stores AlarmRepeatStop for that account, then closes the
        // screen.
        notRepeat.setChecked(true);
        screen.findViewById(R.id.btnOk).performClick();
        assertTrue(qry.getById(id).AlarmRepeatStop);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void notificationScreenWithoutExtrasCloses() {
        // Without extras the screen finishes at once.
        frmNotificationShow screen = Robolectric.buildActivity(frmNotificationShow.class).setup().get();
        assertTrue(screen.isFinishing());
    }
}
