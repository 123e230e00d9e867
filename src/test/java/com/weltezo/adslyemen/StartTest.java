/*
 * Robolectric test of the main screen: setUp calls AppTestSupport.reset before each test, then one
 * stored account is added and MainActivity is built twice in a row. The first build must start
 * frmWizardBegin and show the toolbar title, the About menu item and the one account row; the
 * second, with no reset between, must start no activity.
 */
package com.weltezo.adslyemen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.weltezo.adslyemen.drag.DragListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.reset();
    }

    @Test
    public void mainScreenShowsStoredAccountsAndWizardOnlyOnFirstStart() {
        AppTestSupport.addAccount("Home", 1, "u1", "p1");

        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the work posted to the main looper, so the started wizard and the list's contents
        // are in place before the checks below.
        shadowOf(Looper.getMainLooper()).idle();
        Intent wizard = shadowOf(first).getNextStartedActivity();
        assertEquals(frmWizardBegin.class.getName(), wizard.getComponent().getClassName());

        assertEquals("ADSL اليمن", ((TextView) first.findViewById(R.id.textToolBar)).getText().toString());
        NavigationView nav = first.findViewById(R.id.nav_view);
        assertNotNull(nav.getMenu().findItem(R.id.nav_about));
        RecyclerView list = ((DragListView) first.findViewById(R.id.drag_list_view)).getRecyclerView();
        assertEquals(1, list.getAdapter().getItemCount());
        // getChildAt(0) needs the RecyclerView to have laid out its first row during setup;
        // otherwise it returns null and this line fails.
        TextView name = list.getChildAt(0).findViewById(R.id.textAccountName);
        assertEquals("Home", name.getText().toString());

        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(shadowOf(second).getNextStartedActivity());
    }
}
