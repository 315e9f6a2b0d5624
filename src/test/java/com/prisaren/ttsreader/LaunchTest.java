/*
 * Launches MainActivity under Robolectric with values put beforehand into the ttsReaderSD
 * preferences and the app's private tmp.txt, then checks start-up and shutdown. It covers the
 * choice of UI language, an orientation request, the permission dialog and its answer, the six
 * speech engines, reading a restored document, the lists stored on stop, and the back-key dialogs.
 * Tests that call AppRunner.prepareDevice first get the engines and the screen built. The
 * permission test does not call it, so it meets the permission dialog instead and only gets a
 * screen after answering and initialising the engines.
 */
package com.prisaren.ttsreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import app.reader.TtsController;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

/** Jobs 1-6: launch, permission gate, engine start, restore, persist and quit. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    /**
     * The same preference file the activity restores from, so values committed here before launch
     * are the ones it reads.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("ttsReaderSD", Activity.MODE_PRIVATE);
    }

    /**
     * Stores a document as launch restores it: the name under curFileName and the text as UTF-8 in
     * tmp.txt. commit writes the name before the activity starts.
     */
    private void storeDocument(String name, String text) throws Exception {
        prefs.edit().putString("curFileName", name).commit();
        try (FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput("tmp.txt", Activity.MODE_PRIVATE)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void uiLanguageComesFromTheStoredChoiceOrTheSystemLocale() {
        AppRunner.prepareDevice();
        // French and Korean are made available as speech languages. An fr-CA device then gives fr,
        // the unknown xx falls back to en, and a stored curUiSupLang of ko wins over the device
        // locale.
        RuntimeEnvironment.setQualifiers("fr-rCA");
        ShadowTextToSpeech.addLanguageAvailability(Locale.FRANCE);
        ShadowTextToSpeech.addLanguageAvailability(Locale.KOREA);
        AppRunner.launch();
        assertEquals("fr", MainActivity.uiLanguage);
        RuntimeEnvironment.setQualifiers("xx-rXX");
        AppRunner.launch();
        assertEquals("en", MainActivity.uiLanguage);
        prefs.edit().putString("curUiSupLang", "ko").commit();
        AppRunner.launch();
        assertEquals("ko", MainActivity.uiLanguage);
    }

    @Test
    public void anotherStoredOrientationOnlyRequestsIt() {
        AppRunner.prepareDevice();
        prefs.edit().putString("orientation", "landscape").commit();
        // On a portrait device a stored landscape orientation is only requested, and no engine is
        // started. Once the configuration reports land, a launch builds the screen.
        MainActivity a = AppRunner.launch().get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        assertNull(a.ttsController);
        RuntimeEnvironment.setQualifiers("+land");
        assertNotNull(AppRunner.launch().get().readerView);
    }

    @Test
    public void permissionGateAsksThenStartsOrEnds() {
        ActivityController<MainActivity> first = AppRunner.launch();
        MainActivity a = first.get();
        assertNull(a.ttsController);
        // The starting 7200 points are stored before any permission is answered.
        assertEquals(7200, prefs.getInt("point", 0));
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.idle();
        String[] asked = shadowOf(a).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.READ_PHONE_STATE, asked[0]);
        // Answers with the second permission denied. The next dialog's positive button then
        // finishes the activity, and no engine is created.
        a.onRequestPermissionsResult(1000, asked, new int[] {PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.idle();
        assertTrue(a.isFinishing());
        assertNull(a.ttsController);

        MainActivity b = AppRunner.launch().get();
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.idle();
        // new int[3] is all zeros, which is PERMISSION_GRANTED for each entry. After the engines
        // are initialised the screen is built and the activity keeps running.
        b.onRequestPermissionsResult(1000, asked, new int[3]);
        AppRunner.prepareDevice();
        AppRunner.initEngines();
        assertNotNull(b.readerView);
        assertFalse(b.isFinishing());
    }

    @Test
    public void enginesStartOneAfterAnotherAndThenTheScreenIsBuilt() {
        AppRunner.prepareDevice();
        MainActivity a = AppRunner.launch().get();
        TtsController t = a.ttsController;
        // Every one of the six engines must exist before the buttons are wired and readerView gets
        // the same controller.
        for (TextToSpeech tts : new TextToSpeech[] {t.baseTts, t.baseTtsAt, t.alphaMaleTts,
                t.alphaFemaleTts, t.alphaMaleAtTts, t.alphaFemaleAtTts}) {
            assertNotNull(tts);
        }
        assertTrue(a.findViewById(R.id.dnBtnReadPause).hasOnClickListeners());
        assertTrue(a.readerView.ttsEngine == t);
    }

    @Test
    public void restoresTheLastDocumentAndReadsIt() throws Exception {
        AppRunner.prepareDevice();
        storeDocument("story.txt", "First sentence. Second sentence.");
        MainActivity a = AppRunner.launch().get();
        // Idle lets the restored text be split into its two sentences, which the base engine
        // speaks in order.
        AppRunner.idle();
        assertEquals("story.txt", AppRunner.text(a, R.id.topTvTitle));
        assertEquals("First sentence. Second sentence.", AppRunner.text(a, R.id.midEtArea));
        assertEquals("[First sentence., Second sentence.]",
                shadowOf(a.ttsController.baseTts).getSpokenTextList().toString());
    }

    @Test
    public void stopStoresTheListsAndDestroyShutsTheEnginesDown() throws Exception {
        AppRunner.prepareDevice();
        storeDocument("story.txt", "Some text.");
        // An empty skip list is stored first. After stop it is removed rather than kept, and
        // recentList holds the open document's name as a JSON array.
        prefs.edit().putString("skipWordList", "[]").commit();
        ActivityController<MainActivity> c = AppRunner.launch();
        TextToSpeech tts = c.get().ttsController.baseTts;
        c.pause().stop();
        assertEquals("[\"story.txt\"]", prefs.getString("recentList", null));
        assertFalse(prefs.contains("skipWordList"));
        c.destroy();
        // Destroy shuts down the engine captured before the lifecycle calls.
        assertTrue(shadowOf(tts).isShutdown());
    }

    @Test
    public void backAsksBeforeQuittingOrSavingOrQuitsAtOnce() {
        AppRunner.prepareDevice();
        MainActivity a = AppRunner.launch().get();
        // With unsaved changes, back asks about saving. Without them it asks about quitting: the
        // negative button keeps the activity and the positive button finishes it.
        a.documentController.awaitingSave = true;
        a.onBackPressed();
        assertEquals(a.getString(R.string.do_you_save_file), ((TextView) latestDialog().findViewById(android.R.id.message)).getText().toString());
        a.documentController.awaitingSave = false;
        a.onBackPressed();
        AlertDialog quit = latestDialog();
        quit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppRunner.idle();
        assertFalse(a.isFinishing());
        a.onBackPressed();
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.idle();
        assertTrue(a.isFinishing());

        // closeAppOnBack in the default preferences makes back finish the activity at once, with
        // no dialog.
        PreferenceManager.getDefaultSharedPreferences(a).edit().putBoolean("closeAppOnBack", true).commit();
        MainActivity b = AppRunner.launch().get();
        b.onBackPressed();
        assertTrue(b.isFinishing());
    }
}
