/*
 * Drives MainActivity's sort mode under Robolectric with three stored accounts whose order numbers
 * have gaps (Carol 2, Alice 5, Bob 9). A tall screen qualifier keeps every row laid out, so rows
 * can be read and dragged by position. Each row is dragged by its handle with a stream of
 * MotionEvents. After each drag the test checks two things: the names as shown, and the name:order
 * pairs as stored. Together these show that a drag moves the existing numbers between accounts
 * rather than inventing new ones. The alphabet command, once its dialog is confirmed, renumbers
 * the accounts 1, 2, 3 by name.
 */
package com.weltezo.adslyemen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.weltezo.adslyemen.drag.DragListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Sort mode, dragging rows by their handle, alphabetical order, Done. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class ReorderTest {
    /**
     * Reads accounts through the application context, so storedNames reports what the activity
     * itself saved.
     */
    private final clssQueryAccounts qry = new clssQueryAccounts(YemenNet.getAppContext());
    private MainActivity main;
    /**
     * Reassigned in the restart test to the new activity's RecyclerView, so shownNames always
     * reads whichever activity was assigned last.
     */
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetPastFirstStart();
        // Order numbers with gaps, as deletions leave them: a drag keeps the same set of numbers.
        AppTestSupport.addAccount("Carol", 2, "c", "c");
        // Shown order follows the order numbers, so the list starts as Carol, Alice, Bob.
        AppTestSupport.addAccount("Alice", 5, "a", "a");
        AppTestSupport.addAccount("Bob", 9, "b", "b");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The drag tests read rows as RecyclerView children, so they need the inner view rather
        // than the DragListView wrapper.
        list = ((DragListView) main.findViewById(R.id.drag_list_view)).getRecyclerView();
        // Runs the queued layout work so the rows exist before any getChildAt call.
        idle();
    }

    private static void idle() {
        // Runs every task queued on the main looper now, since Robolectric does not run them on
        // its own.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lists only attached children, in screen order; the tall qualifier is what makes all three
     * rows count.
     */
    private List<String> shownNames() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.textAccountName)).getText().toString());
        }
        return names;
    }

    /**
     * Pairs each name with its AccountOrder in the order qry.getList() returns. The asserts show
     * this order follows AccountOrder.
     */
    private List<String> storedNames() {
        List<String> names = new ArrayList<>();
        for (clssColsAccounts acc : qry.getList()) {
            names.add(acc.AccountName + ":" + acc.AccountOrder);
        }
        return names;
    }

    private void touch(View handle, int action, float y) {
        int[] at = new int[2];
        handle.getLocationOnScreen(at);
        // The x position sits five pixels inside the handle's left screen edge. Only y varies
        // between events, taken in the same screen coordinates that getLocationOnScreen gives.
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, at[0] + 5, y, 0);
        handle.dispatchTouchEvent(event);
        // Idles after each event so the drag logic handles each move before the next one arrives.
        idle();
    }

    /** Drags the row at from by its handle to the middle of the row at to, in small steps. */
    private void drag(int from, int to) {
        View handle = list.getChildAt(from).findViewById(R.id.btnOrder);
        int[] start = new int[2];
        handle.getLocationOnScreen(start);
        int[] target = new int[2];
        View targetRow = list.getChildAt(to);
        targetRow.getLocationOnScreen(target);
        float y0 = start[1] + handle.getHeight() / 2f;
        // The drag ends three quarters down the target row when moving down, and a quarter down
        // when moving up. Either way the finger stops past the target's middle in the direction of
        // travel. Example: for drag(0, 2) with rows of height h, y1 is the top of row 2 plus
        // 0.75h.
        float y1 = target[1] + targetRow.getHeight() * (to > from ? 0.75f : 0.25f);
        touch(handle, MotionEvent.ACTION_DOWN, y0);
        // Ten equal steps, y0 + (y1 - y0) * step / 10, reaching exactly y1 at step 10, so
        // intermediate positions are delivered rather than one jump.
        for (int step = 1; step <= 10; step++) {
            touch(handle, MotionEvent.ACTION_MOVE, y0 + (y1 - y0) * step / 10);
        }
        touch(handle, MotionEvent.ACTION_UP, y1);
    }

    @Test
    public void dragInSortModeStoresTheNewOrderWhichSurvivesARestart() {
        shadowOf(main).clickMenuItem(R.id.action_order);
        idle();
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.btnOrder).getVisibility());
        // Refresh in sort mode answers with the LSortMode toast.
        shadowOf(main).clickMenuItem(R.id.action_refresh);
        assertEquals(main.getString(R.string.LSortMode), ShadowToast.getTextOfLatestToast());

        // Moving Carol from the top to the end gives Alice, Bob, Carol. The numbers 2, 5, 9 are
        // handed out again in the new row order.
        drag(0, 2);
        assertEquals(List.of("Alice", "Bob", "Carol"), shownNames());
        assertEquals(List.of("Alice:2", "Bob:5", "Carol:9"), storedNames());

        // Carol moves up one row. She takes number 5, and Bob moves on to 9.
        drag(2, 1);
        assertEquals(List.of("Alice", "Carol", "Bob"), shownNames());
        assertEquals(List.of("Alice:2", "Carol:5", "Bob:9"), storedNames());

        shadowOf(main).clickMenuItem(R.id.action_done);
        idle();
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.btnOrder).getVisibility());

        // A fresh activity rebuilds the list from storage, so the dragged order must come back
        // unchanged.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = ((DragListView) again.findViewById(R.id.drag_list_view)).getRecyclerView();
        idle();
        assertEquals(List.of("Alice", "Carol", "Bob"), shownNames());
    }

    @Test
    public void alphabetOrdersByNameAfterItsQuestion() {
        shadowOf(main).clickMenuItem(R.id.action_order);
        shadowOf(main).clickMenuItem(R.id.action_alphabet);
        AppTestSupport.clickText(AppTestSupport.dialogView(), main.getString(R.string.LOk));
        idle();
        // The gapped numbers 2, 5, 9 are replaced by 1, 2, 3 in name order.
        assertEquals(List.of("Alice:1", "Bob:2", "Carol:3"), storedNames());
        assertEquals(List.of("Alice", "Bob", "Carol"), shownNames());
    }
}
