package com.weltezo.adslyemen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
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
import org.robolectric.shadows.ShadowAlertDialog;

import standin.SiteStandIn;

/** The jobs that use the provider's site, run against its stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SiteJobsTest {
    private SiteStandIn site;
    private final clssQueryAccounts qry = new clssQueryAccounts(YemenNet.getAppContext());

    @Before
    public void setUp() throws Exception {
        AppTestSupport.reset();
        clssQueryGlobal.globFirstTime.setValue(false);
        clssQueryGlobal.globAutoLoad.setValue(false);
        site = SiteStandIn.start();
        clssFixed.siteUrl = site.url("ar");
    }

    @After
    public void tearDown() {
        site.stop();
    }

    private static void fillAccountDialog(String name, String user, String password) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((TextView) dialog.findViewById(R.id.editName)).setText(name);
        ((TextView) dialog.findViewById(R.id.editUserName)).setText(user);
        ((TextView) dialog.findViewById(R.id.editPassword)).setText(password);
        dialog.findViewById(R.id.btnOk).performClick();
    }

    @Test
    public void addAccountLogsInReadsThePageAndListsIt() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.fab).performClick();
        fillAccountDialog("Home", "home1", "pass1");

        assertTrue(AppTestSupport.runUntil(() -> qry.getList().size() == 1));
        clssColsAccounts stored = qry.getList().get(0);
        assertEquals(" Ali Saleh", stored.InfoSubscriberName);
        assertEquals("Silver", stored.SubscriptionType);
        assertEquals("27.50 GB", stored.InfoValidCredit);
        RecyclerView list = ((DragListView) main.findViewById(R.id.drag_list_view)).getRecyclerView();
        AppTestSupport.runUntil(() -> list.getChildCount() == 1);
        assertEquals("Home", ((TextView) list.getChildAt(0).findViewById(R.id.textAccountName)).getText().toString());
    }
}
