/*
 * Reads documents aloud through MainActivity under Robolectric and checks the spoken list, the
 * highlight span, the scroll position and the on-screen controls. It also holds the static helpers
 * that FindRepeatTest imports. open prepares the device, launches the activity and loads a
 * document as doc.txt. spoken and lastSpoken read the base engine's shadow, and later and runUntil
 * advance the main looper. queued and dropStoppedUtterances edit the main message queue directly,
 * so that callbacks from stopped utterances cannot drive reading on. Tests that scroll rely on the
 * class-level property that makes smooth scrolls land at once, and on drawn to deliver the scroll
 * event the reader listens for.
 */
package com.prisaren.ttsreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.os.SystemClock;
import android.speech.tts.Voice;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 7-15 and 18: reading aloud from the main screen's own buttons, gestures and keys. */
@RunWith(RobolectricTestRunner.class)
public class ReadingTest {
    /**
     * Three sentences separated by single spaces. The tests expect each sentence to be one
     * utterance.
     */
    static final String SHORT = "First one. Second two. Third three.";

    /** 60 one-sentence lines, several pages long. */
    static String longText() {
        StringBuilder b = new StringBuilder();
        for (int i = 1; i <= 60; i++) {
            b.append("Line ").append(i).append(" says hello.\n");
        }
        return b.toString();
    }

    /** No frames are drawn here, so smooth scrolls are made to land at once. */
    @BeforeClass
    public static void scrollAtOnce() {
        System.setProperty("robolectric.useRealScrolling", "false");
    }

    @AfterClass
    public static void scrollAsDefault() {
        System.clearProperty("robolectric.useRealScrolling");
    }

    static String line(int n) {
        // The text of one longText line without its newline, which is how its sentence is spoken.
        return "Line " + n + " says hello.";
    }

    static MainActivity open(String text) {
        AppRunner.prepareDevice();
        MainActivity a = AppRunner.launch().get();
        // The first idle lets start-up finish before the document is handed over, and the second
        // lets layout and paging settle.
        AppRunner.idle();
        // as the open-file launcher hands a picked document over
        a.documentController.loadDocument("doc.txt", text);
        AppRunner.idle();
        return a;
    }

    static void click(MainActivity a, int id) {
        // performClick returns false when no listener ran, so clicking an unwired view fails the
        // test instead of passing silently.
        assertTrue(a.findViewById(id).performClick());
    }

    static List<String> spoken(MainActivity a) {
        // Only the base engine's list: utterances sent to other engines, such as the Latin runs in
        // the Korean test, are not in it.
        return shadowOf(a.ttsController.baseTts).getSpokenTextList();
    }

    static String lastSpoken(MainActivity a) {
        return shadowOf(a.ttsController.baseTts).getLastSpokenText();
    }

    static void later(long ms) {
        // Moves the main looper clock ms ahead, running every delayed task due by then, and then
        // runs what is still pending.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
        AppRunner.idle();
    }

    /** Runs the main looper one task at a time until cond holds. */
    static void runUntil(BooleanSupplier cond) {
        // At most 500 tasks. If the condition still fails, the assertion stops the test instead of
        // looping forever.
        for (int i = 0; i < 500 && !cond.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertTrue("condition never met", cond.getAsBoolean());
    }

    /** As on a device, a stopped utterance reports no onDone: its queued callbacks are dropped. */
    static void dropStoppedUtterances() {
        // Drops every main-queue runnable whose class name contains ShadowTextToSpeech, so that a
        // pause leaves no pending callback able to start the next sentence.
        queued(cb -> cb.getClass().getName().contains("ShadowTextToSpeech"), true);
    }

    /** Whether such a task waits in the main queue; drop removes them. */
    static boolean queued(Predicate<Runnable> which, boolean drop) {
        // The queue is a singly linked list that starts at mMessages and runs through next. It is
        // walked under the queue's own lock so the main thread cannot change it in between.
        MessageQueue queue = Looper.getMainLooper().getQueue();
        boolean found = false;
        synchronized (queue) {
            Message prev = null;
            // prev stays on the last kept message. A matching message is unlinked by pointing
            // prev's next, or the head when prev is null, at the message after it.
            for (Message m = ReflectionHelpers.getField(queue, "mMessages"); m != null; ) {
                Message next = ReflectionHelpers.getField(m, "next");
                Runnable cb = m.getCallback();
                boolean match = cb != null && which.test(cb);
                found |= match;
                if (match && drop) {
                    ReflectionHelpers.setField(prev == null ? queue : prev, prev == null ? "mMessages" : "next", next);
                    // If the removed message was the recorded tail mLast, the tail moves back to
                    // prev, so that later messages are appended after one still in the list.
                    if (ReflectionHelpers.getField(queue, "mLast") == m) {
                        ReflectionHelpers.setField(queue, "mLast", prev);
                    }
                } else {
                    prev = m;
                }
                m = next;
            }
        }
        return found;
    }

    /** The spoken-sentence highlight. */
    static int[] highlight(MainActivity a) {
        Editable e = a.documentController.editableText;
        // Start and end of textSpan. Both are -1 when the span is detached, as after an edit.
        Object span = a.themeController.textSpan;
        return new int[] {e.getSpanStart(span), e.getSpanEnd(span)};
    }

    static int[] rangeOf(MainActivity a, String s) {
        // First occurrence only. The strings the tests look up are unique in their texts.
        int i = a.documentController.textContent.indexOf(s);
        return new int[] {i, i + s.length()};
    }

    /** Scrolls the text as a finger does; the device reports the scroll when it next draws. */
    static void scrollTo(MainActivity a, int y) {
        // scrollTo alone does not tell the reader. drawn then fires the tree observer's scroll
        // callback, as the next frame would.
        a.readerView.scrollView.scrollTo(0, y);
        drawn(a);
    }

    static void drawn(MainActivity a) {
        // dispatchOnScrollChanged cannot be reached from app code, so it is called by reflection.
        ReflectionHelpers.callInstanceMethod(a.readerView.scrollView.getViewTreeObserver(),
                "dispatchOnScrollChanged");
    }

    static int lineTop(MainActivity a, int lineIndex) {
        return a.readerView.textContent.getLayout().getLineTop(lineIndex);
    }

    /** Menu button: the panel slides away and the text fills the screen. */
    static void enterFullScreen(MainActivity a) {
        // One second of looper time lets the panel slide away, after which isReady holds.
        click(a, R.id.midBtnMenu);
        later(1000);
        assertTrue(a.themeController.isReady);
    }

    static void tap(MainActivity a, float x, float y, boolean up) {
        View v = a.findViewById(R.id.midEtArea);
        long t = SystemClock.uptimeMillis();
        // With up set, down and up 50 ms apart make a tap. Without the up, the press stays down
        // for a following performLongClick to act on at that point.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        if (up) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        }
    }

    /** Opens the More menu and picks the item, as a finger on the popup list does. */
    static void clickMore(MainActivity a, int itemId) {
        click(a, R.id.dnBtnMore);
        // The More menu is a popup window holding a list. Clicking its row runs the item as a
        // finger would, which differs from invoking the menu item directly.
        PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) w.getContentView();
        ListAdapter ad = list.getAdapter();
        for (int i = 0; i < ad.getCount(); i++) {
            if (((MenuItem) ad.getItem(i)).getItemId() == itemId) {
                list.performItemClick(null, i, ad.getItemId(i));
                return;
            }
        }
        // Reached only when no row has the item id.
        fail("no menu item " + itemId);
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    static String message(Dialog d) {
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    // Job 7
    @Test
    public void readPauseSpeaksSentencesInOrderAndRewindsAtTheEnd() {
        MainActivity a = open(SHORT);
        click(a, R.id.dnBtnReadPause);
        // Speaking and the button label change as soon as the button is clicked, and idle then
        // runs all three utterances.
        assertTrue(a.ttsController.speaking);
        assertEquals(a.getString(R.string.pause), AppRunner.text(a, R.id.dnBtnReadPause));
        AppRunner.idle();
        assertEquals(List.of("First one.", "Second two.", "Third three."), spoken(a));
        // end of text: stopped and rewound to the start
        assertFalse(a.ttsController.speaking);
        // After the last sentence the position goes back to 0, both in the controller and in the
        // stored from preference.
        assertEquals(0, a.ttsController.sentenceStart);
        assertEquals(0, a.prefs.getInt("from", -1));
        assertEquals(a.getString(R.string.read), AppRunner.text(a, R.id.dnBtnReadPause));
        assertEquals("doc.txt", AppRunner.text(a, R.id.topTvTitle));

        // headset button reads again from the start; the read/pause button pauses
        a.onKeyDown(KeyEvent.KEYCODE_HEADSETHOOK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
        // The fourth utterance is "First one." again. The read/pause button then stops the engine
        // before more is spoken.
        assertTrue(a.ttsController.speaking);
        assertEquals("First one.", lastSpoken(a));
        click(a, R.id.dnBtnReadPause);
        assertFalse(a.ttsController.speaking);
        assertTrue(shadowOf(a.ttsController.baseTts).isStopped());
        assertEquals(4, spoken(a).size());
    }

    // Job 7: the checks that refuse to start
    @Test
    public void readingIsRefusedForEmptyTextAndDuringACall() {
        MainActivity a = open("   ");
        // Text of only spaces counts as empty: nothing is spoken and the input-text toast shows.
        click(a, R.id.dnBtnReadPause);
        AppRunner.idle();
        assertFalse(a.ttsController.speaking);
        assertTrue(spoken(a).isEmpty());
        assertEquals(a.getString(R.string.input_txt), ShadowToast.getTextOfLatestToast());

        a.documentController.loadDocument("doc.txt", SHORT);
        AppRunner.idle();
        TelephonyManager tm = (TelephonyManager) a.getSystemService(Context.TELEPHONY_SERVICE);
        // While the phone rings, both read buttons refuse to start. Once the call state is idle,
        // the same button reads from the first sentence.
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING);
        click(a, R.id.dnBtnReadPause);
        click(a, R.id.midBtnRead);
        AppRunner.idle();
        assertFalse(a.ttsController.speaking);
        assertTrue(spoken(a).isEmpty());

        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
        click(a, R.id.dnBtnReadPause);
        assertEquals("First one.", lastSpoken(a));
    }

    // Job 8
    @Test
    public void spokenSentenceIsHighlightedAndKeptInView() {
        MainActivity a = open(longText());
        click(a, R.id.dnBtnReadPause);
        int[] third = rangeOf(a, line(3));
        // runUntil steps one task at a time, so each highlight is seen as it is set, not only the
        // last one.
        runUntil(() -> highlight(a)[0] == third[0]);
        int[] h = highlight(a);
        assertEquals(line(3), a.documentController.textContent.substring(h[0], h[1]).trim());
        assertEquals(line(3), lastSpoken(a));

        int[] tenth = rangeOf(a, line(10));
        runUntil(() -> highlight(a)[0] == tenth[0]);
        int y = a.readerView.scrollView.getScrollY();
        int top = lineTop(a, 9);
        assertTrue("line 10 in view at " + y, top >= y && top < y + a.readerView.scrollView.getHeight());

        // the reader scrolls away: the view no longer follows the spoken sentence
        scrollTo(a, lineTop(a, 50));
        assertFalse(a.readerView.isReading);
        int[] twelfth = rangeOf(a, line(12));
        runUntil(() -> highlight(a)[0] == twelfth[0]);
        assertEquals(lineTop(a, 50), a.readerView.scrollView.getScrollY());
    }

    // Job 9
    @Test
    @Config(qualifiers = "ko-rKR")
    public void latinRunsAreSpokenByTheEnglishVoice() {
        // The Korean language and voice are made available so that the controller picks Korea.
        ShadowTextToSpeech.addLanguageAvailability(Locale.KOREA);
        ShadowTextToSpeech.addVoice(new Voice("ko-kr-x-test", Locale.KOREA, Voice.QUALITY_NORMAL,
                Voice.LATENCY_NORMAL, false, new HashSet<>()));
        MainActivity a = open("안녕 Hello 세계. 둘째 문장.");
        assertEquals(Locale.KOREA, a.ttsController.locale);
        click(a, R.id.dnBtnReadPause);
        AppRunner.idle();
        // The Latin word Hello splits the first sentence. The Korean parts before and after it go
        // to the base engine and Hello goes to alphaMaleTts.
        assertEquals(List.of("안녕", "세계.", "둘째 문장."), spoken(a));
        assertEquals(List.of("Hello"), shadowOf(a.ttsController.alphaMaleTts).getSpokenTextList());
        assertFalse(a.ttsController.speaking);
    }

    // Job 10
    @Test
    public void tapOnTextTogglesControlsAndTheyHideWhileReading() throws Exception {
        MainActivity a = open(longText());
        enterFullScreen(a);
        assertTrue(a.readerView.controlsVisible);
        // Each tap on the text toggles the controls, and hiding makes the read button INVISIBLE.
        tap(a, 10, 10, true);
        assertFalse(a.readerView.controlsVisible);
        assertEquals(View.INVISIBLE, a.findViewById(R.id.midBtnRead).getVisibility());
        tap(a, 10, 10, true);
        assertTrue(a.readerView.controlsVisible);
        assertEquals(View.VISIBLE, a.findViewById(R.id.midBtnRead).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.midSb).getVisibility());

        // while reading, a tap shows the controls with the pause button, and they hide by themselves
        click(a, R.id.midBtnRead);
        // Starting reading hides the controls at once, and a tap brings them back with the pause
        // button.
        assertFalse(a.readerView.controlsVisible);
        tap(a, 10, 10, true);
        assertTrue(a.readerView.controlsVisible);
        assertEquals(View.VISIBLE, a.findViewById(R.id.midBtnPause).getVisibility());
        // the hide thread of this screen posts its task to the main thread
        Predicate<Runnable> hide = cb -> cb.getClass().getName().startsWith("app.reader.ControlsHideThread")
                && ReflectionHelpers.getField(cb, "val$viewer") == a.readerView;
        // The hide thread runs on real time. The test sleeps up to 10 s in 100 ms steps until the
        // task is queued, then runs the looper until the controls hide, with reading still going.
        for (int ms = 0; ms < 10000 && !queued(hide, false); ms += 100) {
            Thread.sleep(100);
        }
        runUntil(() -> !a.readerView.controlsVisible);
        assertTrue(a.ttsController.speaking);
    }

    // Job 11
    @Test
    public void sentenceButtonsStepAndReadFromTheMarkedSentence() {
        // A media key before the engine is up, and so before the main screen is built, does nothing.
        AppRunner.prepareDevice();
        MainActivity early = Robolectric.buildActivity(MainActivity.class).setup().get();
        early.onKeyDown(KeyEvent.KEYCODE_MEDIA_NEXT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT));

        MainActivity a = open(SHORT);
        enterFullScreen(a);
        // Three forward presses from the start end on the third and last sentence, and nothing is
        // spoken. Back then marks the second sentence, which also becomes sentenceStart.
        click(a, R.id.midBtnForward);
        click(a, R.id.midBtnForward);
        click(a, R.id.midBtnForward);
        assertTrue(spoken(a).isEmpty());
        assertEquals(rangeOf(a, "Third three.")[0], highlight(a)[0]);
        click(a, R.id.midBtnBack);
        assertEquals(rangeOf(a, "Second two.")[0], highlight(a)[0]);
        assertEquals(rangeOf(a, "Second two.")[0], a.ttsController.sentenceStart);

        click(a, R.id.midBtnRead);
        assertEquals("Second two.", lastSpoken(a));
        // next while reading speaks the next sentence; the pause button stops
        a.onKeyDown(KeyEvent.KEYCODE_MEDIA_NEXT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT));
        // Media next while reading speaks the following sentence at once and shows the controls.
        assertEquals("Third three.", lastSpoken(a));
        assertTrue(a.readerView.controlsVisible);
        click(a, R.id.midBtnPause);
        assertFalse(a.ttsController.speaking);
        assertTrue(shadowOf(a.ttsController.baseTts).isStopped());
        // Media previous after the pause moves the mark back to the second sentence without
        // speaking, so the list holds only the two utterances.
        a.onKeyDown(KeyEvent.KEYCODE_MEDIA_PREVIOUS, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PREVIOUS));
        assertEquals(rangeOf(a, "Second two.")[0], highlight(a)[0]);
        assertEquals(List.of("Second two.", "Third three."), spoken(a));
    }

    // Job 12
    @Test
    public void readingStartsAtTheTopLineTheCursorOrAPressedLine() {
        MainActivity a = open(longText());
        scrollTo(a, lineTop(a, 20));
        clickMore(a, R.id.readAtCurPos);
        assertEquals(line(21), lastSpoken(a));

        click(a, R.id.dnBtnReadPause);
        // Every pause is followed by dropping the stopped utterance's callbacks, so they cannot
        // move reading on before the next start.
        dropStoppedUtterances();
        EditText text = a.findViewById(R.id.midEtArea);
        text.requestFocus();
        text.setSelection(rangeOf(a, line(7))[0]);
        clickMore(a, R.id.readAtCursorPos);
        assertEquals(line(7), lastSpoken(a));

        click(a, R.id.dnBtnReadPause);
        dropStoppedUtterances();
        scrollTo(a, lineTop(a, 30));
        clickMore(a, R.id.goToReadPos);
        later(1000);
        int y = a.readerView.scrollView.getScrollY();
        assertTrue("back at line 7: " + y, lineTop(a, 6) >= y && lineTop(a, 6) < y + a.readerView.scrollView.getHeight());

        // a long press on the first line reads from there
        tap(a, 0, text.getTotalPaddingTop() + 2, false);
        assertTrue(text.performLongClick());
        assertEquals(line(1), lastSpoken(a));
        assertTrue(a.ttsController.speaking);
    }

    // Job 13
    @Test
    public void menuButtonSwitchesBetweenFullScreenAndPanel() {
        MainActivity a = open(longText());
        View panel = a.findViewById(R.id.dn);
        // Page count in panel mode. Full screen shows more lines per page, so it has fewer pages.
        int panelPages = a.documentController.pageCount;
        // In panel mode only the menu button shows over the text.
        assertEquals(View.GONE, a.findViewById(R.id.midSb).getVisibility());
        int[] overlay = {R.id.midBtnBack, R.id.midBtnRead, R.id.midBtnForward};
        for (int id : overlay) {
            assertEquals(View.INVISIBLE, a.findViewById(id).getVisibility());
        }
        enterFullScreen(a);
        assertEquals(View.GONE, panel.getVisibility());
        assertTrue(a.readerView.controlsVisible);
        assertEquals(View.VISIBLE, a.findViewById(R.id.midSb).getVisibility());
        for (int id : overlay) {
            assertEquals(View.VISIBLE, a.findViewById(id).getVisibility());
        }
        assertTrue(a.documentController.pageCount < panelPages);
        assertEquals("1/" + a.documentController.pageCount, AppRunner.text(a, R.id.topTvPage));
        // pendingCode is -1 until the menu button asks to leave full screen. It goes back to -1
        // once the system bars are reported and the panel has returned.
        assertEquals(-1, a.pendingCode);

        click(a, R.id.midBtnMenu);
        assertEquals(1002, a.pendingCode);
        // the device reports the system bars shown again
        View decor = a.themeController.rootView;
        // Dispatching the current flags delivers the change the activity waits for before it
        // brings the panel back.
        decor.dispatchSystemUiVisibilityChanged(decor.getSystemUiVisibility());
        later(1000);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertFalse(a.themeController.isReady);
        assertFalse(a.readerView.controlsVisible);
        assertEquals(panelPages, a.documentController.pageCount);
        assertEquals(-1, a.pendingCode);
        assertEquals(View.VISIBLE, a.findViewById(R.id.midBtnMenu).getVisibility());
    }

    // Job 14
    @Test
    public void seekBarScrollsTheTextAndReadingResumesThere() {
        MainActivity a = open(longText());
        enterFullScreen(a);
        click(a, R.id.midBtnRead);
        assertEquals(line(1), lastSpoken(a));
        SeekBar bar = a.findViewById(R.id.midSb);
        SeekBar.OnSeekBarChangeListener l = shadowOf(bar).getOnSeekBarChangeListener();
        l.onStartTrackingTouch(bar);
        l.onProgressChanged(bar, bar.getMax() / 2, true);
        int max = a.readerView.getMaxScrollY();
        int y = a.readerView.scrollView.getScrollY();
        // The scroll offset is progress / max × getMaxScrollY, cut to an int. For example, 50 of
        // 100 with a maximum scroll of 2000 gives 1000.
        assertEquals((int) (bar.getMax() / 2 * 1.0f / bar.getMax() * max), y);
        drawn(a);
        int top = a.readerView.textContent.getLayout().getLineForVertical(y);
        assertEquals(top / a.documentController.pageSize + 1, a.readerView.currentPage);
        l.onStopTrackingTouch(bar);
        assertEquals(line(top + 1), lastSpoken(a));
        assertTrue(a.ttsController.speaking);
    }

    // Job 15
    @Test
    public void pageLabelFollowsScrollAndGoToPageJumpsOrRefuses() {
        MainActivity a = open(longText());
        click(a, R.id.topTvPage);
        later(1000);
        assertTrue(a.themeController.isReady);
        int size = a.documentController.pageSize;
        int pages = a.documentController.pageCount;
        AlertDialog d = (AlertDialog) latestDialog();
        assertTrue(d.isShowing());
        EditText page = d.findViewById(R.id.etPage);
        // The dialog opens on page 1 and shows the page count.
        assertEquals("1", page.getText().toString());
        assertEquals(String.valueOf(pages), ((TextView) d.findViewById(R.id.tvPageCnt)).getText().toString());

        page.setText("3");
        assertEquals(lineTop(a, 2 * size), a.readerView.scrollView.getScrollY());
        drawn(a);
        assertEquals("3/" + pages, AppRunner.text(a, R.id.topTvPage));

        // One past the last page is refused with a message naming the page count, and the field is
        // cleared.
        page.setText(String.valueOf(pages + 1));
        Dialog refusal = latestDialog();
        assertNotSame(d, refusal);
        assertEquals(String.format(a.getString(R.string.enter_page_num), pages), message(refusal));
        assertEquals("", page.getText().toString());
        refusal.dismiss();

        // "+" steps from the page shown; "Back" closes and returns to the page it opened on
        page.setText("3");
        drawn(a);
        d.findViewById(R.id.btnIncre).performClick();
        assertEquals("4", page.getText().toString());
        assertEquals(lineTop(a, 3 * size), a.readerView.scrollView.getScrollY());
        d.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        assertFalse(d.isShowing());
        assertEquals(0, a.readerView.scrollView.getScrollY());

        // "Read" reads from the first line of the page shown
        drawn(a);
        click(a, R.id.topTvPage);
        later(500);
        d = (AlertDialog) latestDialog();
        ((EditText) d.findViewById(R.id.etPage)).setText("3");
        drawn(a);
        d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertFalse(d.isShowing());
        assertEquals(line(2 * size + 1), lastSpoken(a));
    }

    // Job 18
    @Test
    public void editingStopsReadingShiftsThePositionAndMarksUnsaved() {
        MainActivity a = open(SHORT);
        // Two forward presses from the start mark the second sentence.
        click(a, R.id.midBtnForward);
        click(a, R.id.midBtnForward);
        int second = rangeOf(a, "Second two.")[0];
        assertEquals(second, a.ttsController.sentenceStart);
        click(a, R.id.dnBtnReadPause);
        assertEquals("Second two.", lastSpoken(a));
        assertFalse(a.documentController.awaitingSave);

        EditText text = a.findViewById(R.id.midEtArea);
        // Inserting 5 characters before the mark stops reading and moves sentenceStart by 5. It
        // also updates textContent, sets awaitingSave and detaches the highlight.
        text.getText().insert(0, "New. ");
        assertFalse(a.ttsController.speaking);
        assertTrue(shadowOf(a.ttsController.baseTts).isStopped());
        assertEquals(second + 5, a.ttsController.sentenceStart);
        assertEquals("New. " + SHORT, a.documentController.textContent);
        assertTrue(a.documentController.awaitingSave);
        assertEquals(-1, text.getText().getSpanStart(a.themeController.textSpan));

        // reading again starts at the same sentence in the edited text
        click(a, R.id.dnBtnReadPause);
        assertEquals("Second two.", lastSpoken(a));
    }
}
