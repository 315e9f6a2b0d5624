/*
 * Drives MainActivity's find bar and repeat dialog through the static helpers imported from
 * ReadingTest. open loads a document and click presses views by id. Results are read from the find
 * span on the editable text, from the base engine's spoken list and from the title label. The find
 * test walks one query after another through down, up, a query with no match, back-to-top and
 * read-on. The repeat tests set a fixed count or endless mode, apply it and let reading run until
 * the title counter and the spoken list agree. Smooth scrolling is made instant for the whole
 * class and restored after it.
 */
package com.prisaren.ttsreader;

import static com.prisaren.ttsreader.ReadingTest.click;
import static com.prisaren.ttsreader.ReadingTest.lastSpoken;
import static com.prisaren.ttsreader.ReadingTest.latestDialog;
import static com.prisaren.ttsreader.ReadingTest.later;
import static com.prisaren.ttsreader.ReadingTest.line;
import static com.prisaren.ttsreader.ReadingTest.message;
import static com.prisaren.ttsreader.ReadingTest.open;
import static com.prisaren.ttsreader.ReadingTest.spoken;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import androidx.appcompat.app.AlertDialog;
import java.util.ArrayList;
import java.util.List;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 16 and 17: find in text, and repeating the page or the book. */
@RunWith(RobolectricTestRunner.class)
public class FindRepeatTest {
    /**
     * The scroll property is process-wide, so it is set before any test here scrolls and cleared
     * again once the class ends.
     */
    @BeforeClass
    public static void scrollAtOnce() {
        ReadingTest.scrollAtOnce();
    }

    @AfterClass
    public static void scrollAsDefault() {
        ReadingTest.scrollAsDefault();
    }

    /**
     * Returns the start and end of the find highlight. Both are -1 while the span is not attached,
     * which is how the tests see that no match is marked.
     */
    static int[] match(MainActivity a) {
        Editable e = a.documentController.editableText;
        return new int[] {e.getSpanStart(a.themeController.findSpan), e.getSpanEnd(a.themeController.findSpan)};
    }

    /**
     * A case-sensitive first occurrence in textContent. The expected offsets therefore come from
     * the capitalised text even when the query is typed in another case.
     */
    static int at(MainActivity a, String s) {
        return a.documentController.textContent.indexOf(s);
    }

    // Job 16
    @Test
    public void findBarStepsThroughMatchesAndReadsFromOne() {
        MainActivity a = open(ReadingTest.longText());
        click(a, R.id.dnBtnFind);
        // The find bar appears after a delay, so one second of looper time is run before it is
        // checked together with its spoken guide message.
        later(1000);
        assertTrue(a.readerView.isFindOpen);
        assertEquals(View.VISIBLE, a.findViewById(R.id.midFind).getVisibility());
        assertEquals(a.getString(R.string.find_guide_msg), lastSpoken(a));

        EditText query = a.findViewById(R.id.etFind);
        View down = a.findViewById(R.id.btnDown);
        View up = a.findViewById(R.id.btnUp);
        query.setText("LINE 2 ");
        click(a, R.id.btnFind);
        assertEquals(at(a, "Line 2 "), match(a)[0]);
        assertEquals(at(a, "Line 2 ") + 7, match(a)[1]);
        assertTrue(down.isEnabled() && up.isEnabled());
        click(a, R.id.btnDown);
        assertEquals(at(a, "Line 2 "), match(a)[0]);
        // no further "line 2 " below: the match stays; a new query goes on from there
        query.setText("line 2");
        click(a, R.id.btnFind);
        assertEquals(at(a, "Line 20"), match(a)[0]);
        click(a, R.id.btnDown);
        assertEquals(at(a, "Line 21"), match(a)[0]);
        click(a, R.id.btnUp);
        assertEquals(at(a, "Line 20"), match(a)[0]);

        // another query disables the arrows until it is searched; a query with no match says so
        query.setText("zzz");
        assertFalse(down.isEnabled() || up.isEnabled());
        click(a, R.id.btnFind);
        Dialog none = latestDialog();
        assertEquals(a.getString(R.string.search_no_res), message(none));
        none.dismiss();
        assertFalse(down.isEnabled());
        // A failed search also removes the old highlight.
        assertEquals(-1, match(a)[0]);

        click(a, R.id.btnBackToTop);
        assertEquals(0, a.readerView.scrollView.getScrollY());
        query.setText("line 3");
        click(a, R.id.btnFind);
        assertEquals(at(a, "Line 3 "), match(a)[0]);
        assertTrue(down.isEnabled());

        click(a, R.id.btnReadOnFind);
        assertEquals(line(3), lastSpoken(a));
        assertTrue(a.ttsController.speaking);
        assertFalse(a.readerView.isFindOpen);
        assertEquals(View.GONE, a.findViewById(R.id.midFind).getVisibility());
        assertEquals(-1, match(a)[0]);
    }

    /**
     * Opens the dialog from the panel button and takes it as the latest shown dialog, asserting
     * that it is on screen.
     */
    static AlertDialog repeatDialog(MainActivity a) {
        click(a, R.id.dnBtnRepeat);
        AlertDialog d = (AlertDialog) latestDialog();
        assertTrue(d.isShowing());
        return d;
    }

    /**
     * In this dialog the negative button applies the choice, and the neutral button turns repeat
     * off.
     */
    static void apply(AlertDialog d) {
        d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
    }

    // Job 17
    @Test
    public void repeatDialogRepeatsThePageOrTheBookAtTheEnd() {
        MainActivity a = open(ReadingTest.SHORT);
        List<String> once = List.of("First one.", "Second two.", "Third three.");
        AlertDialog d = repeatDialog(a);
        // Choosing a fixed count puts 1 in the field, and "+" raises it to 2. The title then
        // counts the first of two rounds as (1/2).
        d.findViewById(R.id.rbNum).performClick();
        EditText count = d.findViewById(R.id.etNum);
        assertEquals("1", count.getText().toString());
        d.findViewById(R.id.btnIncre).performClick();
        assertEquals("2", count.getText().toString());
        apply(d);
        assertFalse(d.isShowing());
        assertEquals("doc.txt (1/2)", AppRunner.text(a, R.id.topTvTitle));

        // Idle runs every queued utterance: the three sentences are spoken twice, reading stops
        // and the round counter leaves the title.
        click(a, R.id.dnBtnReadPause);
        AppRunner.idle();
        List<String> twice = new ArrayList<>(once);
        twice.addAll(once);
        assertEquals(twice, spoken(a));
        assertFalse(a.ttsController.speaking);
        assertEquals("doc.txt", AppRunner.text(a, R.id.topTvTitle));

        // endless repeat counts the rounds in the title
        d = repeatDialog(a);
        d.findViewById(R.id.rbInfi).performClick();
        apply(d);
        assertEquals("doc.txt (1)", AppRunner.text(a, R.id.topTvTitle));
        click(a, R.id.dnBtnReadPause);
        // Waits for 16 utterances. Those are the 6 from the two earlier rounds, 3 full endless
        // rounds of 3 sentences each, and the first sentence of the fourth round, so the title
        // shows (4) and reading is still going.
        ReadingTest.runUntil(() -> spoken(a).size() == 6 + 3 * 3 + 1);
        assertEquals("doc.txt (4)", AppRunner.text(a, R.id.topTvTitle));
        assertTrue(a.ttsController.speaking);
        click(a, R.id.dnBtnReadPause);
        // Drops the stopped utterance's callbacks so that they cannot start the next sentence
        // after the pause.
        ReadingTest.dropStoppedUtterances();

        // turning repeat off
        d = repeatDialog(a);
        d.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        assertFalse(d.isShowing());
        // -1 is the repeat count when repeat is off.
        assertEquals(-1, a.readerView.repeatCount);
        assertEquals("doc.txt", AppRunner.text(a, R.id.topTvTitle));
    }

    // Job 17: what the dialog refuses
    @Test
    public void repeatDialogRefusesNoChoiceAndABadCount() {
        MainActivity a = open(ReadingTest.SHORT);
        AlertDialog d = repeatDialog(a);
        // Applying with no option chosen keeps the dialog open and shows a refusal over it.
        apply(d);
        assertTrue(d.isShowing());
        Dialog refusal = latestDialog();
        assertEquals(a.getString(R.string.select_repeat_option), message(refusal));
        refusal.dismiss();

        d.findViewById(R.id.rbNum).performClick();
        EditText count = d.findViewById(R.id.etNum);
        // Minus does not go below 1.
        d.findViewById(R.id.btnDecre).performClick();
        assertEquals("1", count.getText().toString());
        // A typed 0 is refused with the natural-number message, and no repeat count is set.
        count.setText("0");
        apply(d);
        assertTrue(d.isShowing());
        assertEquals(a.getString(R.string.please_enter_nature_num), message(latestDialog()));
        assertEquals(-1, a.readerView.repeatCount);
        latestDialog().dismiss();

        // once the field is edited, stepping down works again
        count.setText("3");
        // Minus works from the typed value: 3 steps down to 2.
        d.findViewById(R.id.btnDecre).performClick();
        assertEquals("2", count.getText().toString());
    }
}
