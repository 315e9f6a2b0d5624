/*
 * Robolectric tests of dictation: the open menu's speech-to-text item starts a shadow
 * SpeechRecognizer, and the dictation bar pauses, restarts, stops and re-targets it. Recognition
 * results and errors are pushed in through the recognizer shadow with hear and triggerOnError. The
 * tests then check the editor text, cursor, toasts, visibilities and preferences. The recognizer
 * used is always the latest one created, so each restart must produce a new instance. launch is
 * called inside each test, after any preference the app reads at start has been written.
 */
package com.prisaren.ttsreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.speech.tts.Voice;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import androidx.appcompat.view.menu.MenuAdapter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

/** Jobs 46-47: speech-to-text dictation from the open menu and the dictation bar's controls. */
@RunWith(RobolectricTestRunner.class)
public class DictationTest {
    private MainActivity a;
    private EditText editor;

    @Before
    public void start() {
        AppRunner.prepareDevice();
    }

    private void launch() {
        a = AppRunner.launch().get();
        AppRunner.idle();
        editor = a.findViewById(R.id.midEtArea);
    }

    /** The list of the popup menu (androidx) shown last. */
    static MenuAdapter latestPopupMenu() {
        // Idles first so the popup opened by the last click is the latest popup window; the cast
        // needs the androidx MenuAdapter.
        AppRunner.idle();
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        return (MenuAdapter) ((ListView) content).getAdapter();
    }

    /** Taps the shown item with this id in the popup menu shown last, as a finger does. */
    static void clickPopupItem(int id) {
        MenuAdapter menu = latestPopupMenu();
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < menu.getCount(); i++) {
            // Only the first matching item is tapped, and an item the menu doesn't show fails the
            // test.
            if (menu.getItem(i).getItemId() == id) {
                ((ListView) content).performItemClick(null, i, id);
                AppRunner.idle();
                return;
            }
        }
        throw new AssertionError("menu item not shown: " + id);
    }

    private void openSpeechToText() {
        a.findViewById(R.id.dnBtnOpen).performClick();
        clickPopupItem(R.id.speechToText);
    }

    private static SpeechRecognizer recognizer() {
        return ShadowSpeechRecognizer.getLatestSpeechRecognizer();
    }

    private static void hear(String... texts) {
        Bundle results = new Bundle();
        // Alternatives are given best first, as RESULTS_RECOGNITION lists them; the first test
        // shows the app writes only the first one.
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(texts)));
        shadowOf(recognizer()).triggerOnResults(results);
        AppRunner.idle();
    }

    private static String language(SpeechRecognizer r) {
        return shadowOf(r).getLastRecognizerIntent().getStringExtra(RecognizerIntent.EXTRA_LANGUAGE);
    }

    @Test
    public void dictationInsertsAtTheEndThenAtTheCursorAsTheSettingSays() {
        // Written with commit, not apply, before launch, so the value is on file when the activity
        // reads sttLocStr at start.
        RuntimeEnvironment.getApplication().getSharedPreferences("ttsReaderSD", Context.MODE_PRIVATE)
                .edit().putString("sttLocStr", "en-GB").commit();
        launch();
        editor.setText("Notes:");
        openSpeechToText();

        assertEquals(View.VISIBLE, a.findViewById(R.id.clSttCtrl).getVisibility());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.dnBtnReadPause).getVisibility());
        assertEquals("en-GB", language(recognizer()));
        assertEquals(a.getString(R.string.listening), ShadowToast.getTextOfLatestToast());
        // 64 is the dimmed alpha of the mic button while listening; pausing restores the value it
        // had before.
        assertEquals(64, ((ImageButton) a.findViewById(R.id.midBtnMenu)).getImageAlpha());

        // The best of the alternatives ends with a newline; by default the text goes at the end.
        hear("hello world", "hello word", "yellow world");
        assertEquals("Notes:hello world\n", editor.getText().toString());
        assertEquals(editor.length(), editor.getSelectionStart());

        // The position icon turns insert-from-cursor on in the app's preferences file.
        a.findViewById(R.id.ivPos).performClick();
        assertTrue(a.prefs.getBoolean("insertFromCursor", false));
        assertEquals(a.getString(R.string.written_from_cursor_pos), ShadowToast.getTextOfLatestToast());
        editor.requestFocus();
        editor.setSelection(2);
        hear("ok ");
        // Worked example: selection 2 splits "Notes:" into "No" and "tes:hello world\n". "ok "
        // goes between them with no newline added, and the cursor ends at 2 + 3 = 5.
        assertEquals("Nook tes:hello world\n", editor.getText().toString());
        assertEquals(5, editor.getSelectionStart());

        // While listening (request code 1007) the menu item starts no second recognizer.
        SpeechRecognizer listening = recognizer();
        openSpeechToText();
        assertSame(listening, recognizer());
    }

    @Test
    public void pauseRecordStopAndErrorsWorkFromTheBar() {
        launch();
        ImageButton mic = a.findViewById(R.id.midBtnMenu);
        int alpha = mic.getImageAlpha();
        openSpeechToText();
        SpeechRecognizer first = recognizer();

        a.findViewById(R.id.ivPause3).performClick();
        // Pausing destroys the recognizer rather than keeping it, so record must create a fresh
        // one.
        assertTrue(shadowOf(first).isDestroyed());
        assertEquals(alpha, mic.getImageAlpha());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ivRecord).getVisibility());
        assertEquals(a.getString(R.string.pause_listening), ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.ivRecord).performClick();
        SpeechRecognizer second = recognizer();
        assertNotSame(first, second);
        assertFalse(shadowOf(second).isDestroyed());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ivPause3).getVisibility());

        // No match and client errors show nothing; a network error shows the code's message.
        int toasts = ShadowToast.shownToastCount();
        shadowOf(second).triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
        shadowOf(second).triggerOnError(SpeechRecognizer.ERROR_CLIENT);
        AppRunner.idle();
        assertEquals(toasts, ShadowToast.shownToastCount());
        shadowOf(second).triggerOnError(SpeechRecognizer.ERROR_NETWORK);
        AppRunner.idle();
        assertEquals(a.getString(R.string.network_error_msg), ShadowToast.getTextOfLatestToast());
        // After the network error the bar is back in its paused state, with record shown and pause
        // hidden.
        assertEquals(View.VISIBLE, a.findViewById(R.id.ivRecord).getVisibility());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.ivPause3).getVisibility());

        a.findViewById(R.id.ivStop).performClick();
        assertTrue(shadowOf(second).isDestroyed());
        // Stop hides the whole bar and brings back the read button that was hidden while
        // dictating.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.clSttCtrl).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.dnBtnReadPause).getVisibility());
        // Stopped (1009), the menu item starts dictation again.
        openSpeechToText();
        assertNotSame(second, recognizer());
    }

    @Test
    public void languageIconChangesTheRecognitionLanguage() {
        // German is registered before launch so languageAdapter lists it, and indexOfLocale then
        // finds "de_DE".
        ShadowTextToSpeech.addLanguageAvailability(Locale.GERMANY);
        ShadowTextToSpeech.addVoice(new Voice("de-de-x-test", Locale.GERMANY, Voice.QUALITY_NORMAL,
                Voice.LATENCY_NORMAL, false, new HashSet<>()));
        launch();
        openSpeechToText();
        // With no sttLocStr stored, recognition starts in en-US, the tag of AppRunner.LOCALE.
        assertEquals("en-US", language(recognizer()));

        a.findViewById(R.id.ivLanguage).performClick();
        AppRunner.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Spinner spinner = dialog.findViewById(R.id.spLang);
        int german = a.ttsController.languageAdapter.indexOfLocale("de_DE");
        spinner.setSelection(german);
        AppRunner.idle();

        assertFalse(dialog.isShowing());
        // The spinner's "de_DE" entry is stored as the tag "de-DE", and picking it closes the
        // dialog without a button press.
        assertEquals("de-DE", a.prefs.getString("sttLocStr", null));
        a.findViewById(R.id.ivPause3).performClick();
        // The running recognizer keeps its language; only a pause and record cycle builds one with
        // the new tag.
        a.findViewById(R.id.ivRecord).performClick();
        assertEquals("de-DE", language(recognizer()));
    }
}
