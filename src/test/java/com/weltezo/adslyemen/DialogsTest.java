/*
 * Robolectric tests for the shared dialog and spinner helpers, all hosted by a frmAbout activity
 * built in setUp. They read a dialog's text through AppTestSupport.lastMessage and press its
 * buttons by label with clickText. They check the title shown for each message kind and the
 * answers the two question dialogs pass to their callbacks. They also check selecting and reading
 * by value in a spinner backed by clssSpinnerAdapterArray.
 */
package com.weltezo.adslyemen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The message and question dialogs and the spinner helpers other code calls. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.reset();
        activity = Robolectric.buildActivity(frmAbout.class).setup().get();
    }

    @Test
    public void messageDialogTitleFollowsItsKind() {
        // One title per enumMsgType value, in declaration order; the second and third kinds share
        // a title, and so do the fourth and fifth. The loop reads titles[i] for each kind, so a
        // kind added without a title here would throw.
        String[] titles = {"خطأ", "تنبيه", "تنبيه", "مساعدة", "مساعدة"};
        clssFixed.enumMsgType[] kinds = clssFixed.enumMsgType.values();
        for (int i = 0; i < kinds.length; i++) {
            clssFixed.funMsgShowNew1(activity, kinds[i], "text " + i);
            String shown = AppTestSupport.lastMessage();
            // lastMessage puts each text on its own line, with the title first. shown is passed as
            // the failure message.
            assertTrue(shown, shown.startsWith(titles[i] + "\n") && shown.contains("text " + i));
            // Presses the OK label to close this dialog before the next kind is shown.
            AppTestSupport.clickText(AppTestSupport.dialogView(), "موافق");
        }
    }

    @Test
    public void questionDialogsReportTheButtonAndTheCheckBox() {
        AtomicReference<String> answer = new AtomicReference<>();
        new clssDialogMessageQuestion(activity, "Head", "Sure?", "Yes", "No", R.drawable.ic_help,
                isOk -> answer.set("question " + isOk)).startShow();
        // The negative button passes false to the callback.
        AppTestSupport.clickText(AppTestSupport.dialogView(), "No");
        assertEquals("question false", answer.get());

        new clssDialogMessageQuestionCheckBox(activity, "Head", "Sure?", "Yes", "No", R.drawable.ic_help,
                (isOk, isDontAsk) -> answer.set("check " + isOk + " " + isDontAsk)).startShow();
        // clickText matches only Buttons, and CheckBox is a Button subclass, so the box is found
        // by its label.
        AppTestSupport.clickText(AppTestSupport.dialogView(), "لا تسألني مرة أخرى");
        AppTestSupport.clickText(AppTestSupport.dialogView(), "Yes");
        assertEquals("check true true", answer.get());
    }

    @Test
    public void spinnerHelpersSelectAndReadByValue() {
        ArrayList<clssSpinnerItems> items = new ArrayList<>();
        items.add(new clssSpinnerItems("Arabic", "ar"));
        items.add(new clssSpinnerItems("English", "en-US"));
        Spinner spinner = new Spinner(activity);
        spinner.setAdapter(new clssSpinnerAdapterArray(activity, android.R.layout.simple_spinner_item, items, true));
        // Selects by value, not by shown text; en-US sits at position 1.
        clssFixed.clssSetSpinnerSelected("en-US", spinner);
        assertEquals(1, spinner.getSelectedItemPosition());
        assertEquals("en-US", clssFixed.funGetSpinnerSelectedValue(spinner));
        // The row view shows the item's text in android.R.id.text1, not its value.
        assertEquals("English", ((android.widget.TextView) spinner.getAdapter().getView(1, null, spinner)
                .findViewById(android.R.id.text1)).getText().toString());
    }
}
