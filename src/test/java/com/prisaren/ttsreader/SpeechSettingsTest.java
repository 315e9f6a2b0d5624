/*
 * Robolectric tests drive the reader's speech settings through its real dialogs and check what the
 * text-to-speech engines receive and what is stored in `a.prefs`. The areas covered are skip
 * words, pronunciation rules, list backup and restore, TTS language and voice, rate, pitch and
 * volume, text size and line spacing, and UI language. Each test begins in `start()`, which
 * registers a Korean locale and two voices on the shadow engine before launching, so the language
 * and voice lists have known rows. The helpers `soundMenu` and `moreMenu` open a popup item.
 * `press` and `button` click, let queued work run, and return the newest dialog. `spoken` reads a
 * text aloud and returns the new utterances joined by "|". `restart()` destroys the activity and
 * relaunches it, so the fields `a` and `tts` must be read again after each restart.
 */
package com.prisaren.ttsreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import app.reader.TtsController;

/** Jobs 30-37: skip words, pronunciations, their backup, language, voice, values, UI language. */
@RunWith(RobolectricTestRunner.class)
public class SpeechSettingsTest {
    /**
     * Replaced on every `launch()`, so the lifecycle calls in `restart()` always act on the
     * current activity.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity a;
    private TtsController tts;

    @Before
    public void start() {
        AppRunner.prepareDevice();
        // The Korean locale and its voice "ko-kr-x-test" are added before `launch()`, so the app
        // sees them as soon as it starts. Later tests expect this voice to be picked when ko_KR is
        // chosen.
        ShadowTextToSpeech.addLanguageAvailability(Locale.KOREA);
        // Two voices in different locales let the voice test pick one that differs from the Korean
        // default.
        ShadowTextToSpeech.addVoice(voice("ko-kr-x-test", Locale.KOREA));
        ShadowTextToSpeech.addVoice(voice("en-us-x-second", Locale.US));
        launch();
    }

    private static Voice voice(String name, Locale locale) {
        return new Voice(name, locale, Voice.QUALITY_NORMAL, Voice.LATENCY_NORMAL, false, new HashSet<>());
    }

    /**
     * Sets all three fields together. A test that reads `a` or `tts` after a restart gets the new
     * activity's objects.
     */
    private void launch() {
        controller = AppRunner.launch();
        a = controller.get();
        tts = a.ttsController;
    }

    /** Stops the app (it stores its lists there) and starts it anew. */
    private void restart() {
        // Runs the whole lifecycle down to destroy before the new launch. Anything the app does
        // not write to storage on the way is lost, and that is what the restart tests check.
        controller.pause().stop().destroy();
        launch();
    }

    private static AlertDialog latest() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * `AppRunner.idle()` runs posted work before the newest dialog is read. The result is whatever
     * dialog is now on top: a new dialog, a refusal message, or the same list.
     */
    private static AlertDialog press(AlertDialog d, int id) {
        d.findViewById(id).performClick();
        AppRunner.idle();
        return latest();
    }

    /**
     * `which` is one of the `DialogInterface.BUTTON_*` constants. In these dialogs NEGATIVE
     * applies, POSITIVE cancels and NEUTRAL sets the default, as the value tests show.
     */
    private static AlertDialog button(AlertDialog d, int which) {
        d.getButton(which).performClick();
        AppRunner.idle();
        return latest();
    }

    private static String message(AlertDialog d) {
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    private static void type(AlertDialog d, int id, String text) {
        ((EditText) d.findViewById(id)).setText(text);
        AppRunner.idle();
    }

    /**
     * No idle follows, because the checkbox is read only when the dialog's Apply is pressed.
     */
    private static void check(AlertDialog d, int id, boolean on) {
        ((CheckBox) d.findViewById(id)).setChecked(on);
    }

    private AlertDialog soundMenu(int itemId) {
        BuiltInTextsTest.popup(a, R.id.dnBtnSndSet, itemId);
        return latest();
    }

    /** In the skip-word or pronunciation list dialog: Add, fill in, Apply. */
    private AlertDialog add(AlertDialog list, String target, String pronun) {
        // Pressing view 1001 on the list opens the entry editor. Pressing 1001 again in the editor
        // applies it.
        AlertDialog d = press(list, 1001);
        type(d, R.id.etTarget, target);
        if (pronun != null) {
            type(d, R.id.etPronun, pronun);
        }
        // Returns the newest dialog, so a refused entry hands back the message dialog, for example
        // "already added".
        return press(d, 1001);
    }

    private void rowButton(AlertDialog list, int listId, int pos, int buttonId) {
        BuiltInTextsTest.row(list, listId, pos).itemView.findViewById(buttonId).performClick();
        AppRunner.idle();
    }

    /** Loads a text and reads it aloud; returns what the engine was given. */
    private String spoken(String text) {
        a.documentController.loadDocument("t", text);
        AppRunner.idle();
        int before = shadowOf(tts.baseTts).getSpokenTextList().size();
        a.findViewById(R.id.dnBtnReadPause).performClick();
        AppRunner.idle();
        List<String> all = shadowOf(tts.baseTts).getSpokenTextList();
        String out = String.join("|", all.subList(before, all.size()));
        if (tts.speaking) {
            a.findViewById(R.id.dnBtnReadPause).performClick();
            AppRunner.idle();
        }
        return out;
    }

    private static int engineParam(TextToSpeech t, String key) {
        // Reads the engine's private parameter bundle by reflection. The rate and pitch floats
        // show up there as ints scaled by 100; the tests expect 1.1 to appear as 110.
        return ((Bundle) ReflectionHelpers.getField(t, "mParams")).getInt(key);
    }

    private float localeSetting(String locale, String key) throws Exception {
        // Each locale keeps its own JSON object under "locStr_" plus the locale string, for
        // example "locStr_en_US". This reads one number from it.
        return (float) new JSONObject(a.prefs.getString("locStr_" + locale, null)).getDouble(key);
    }

    // ---- job 30: skip words ----

    @Test
    public void skipWordIsNotSpokenAndSurvivesRestart() {
        // "very" is matched whatever its case. Removing it leaves the two spaces around it, and
        // the two sentences become two utterances: "It is  good.|Every  day.".
        AlertDialog list = soundMenu(R.id.skipWord);
        add(list, "very", null);
        assertEquals(1, a.skipWordManager.entries.size());
        assertEquals("It is  good.|Every  day.", spoken("It is very good. Every VERY day."));
        restart();
        assertEquals("very", a.skipWordManager.entries.get(0).target);
        assertEquals("It is  good.", spoken("It is very good."));
    }

    @Test
    public void skipWordEditDeleteAndDeleteAll() {
        AlertDialog list = soundMenu(R.id.skipWord);
        // Add, then Apply with an empty target, returns the refusal message dialog instead of
        // adding an entry.
        AlertDialog refused = press(press(list, 1001), 1001);
        assertEquals(a.getString(R.string.enter_skip_word), message(refused));
        button(refused, DialogInterface.BUTTON_POSITIVE);
        add(list, "very", null);
        // A duplicate target is refused, and the count stays at 1.
        assertEquals(a.getString(R.string.already_added), message(add(list, "very", null)));
        assertEquals(1, a.skipWordManager.entries.size());

        rowButton(list, R.id.rvSkipWord, 0, R.id.ivEdit);
        AlertDialog edit = latest();
        assertEquals("very", ((EditText) edit.findViewById(R.id.etTarget)).getText().toString());
        // Editing replaces "very" with a case-sensitive "Good". In "It is very good. Good very."
        // only the capitalised "Good" is skipped, and "very" is now spoken.
        type(edit, R.id.etTarget, "Good");
        check(edit, R.id.cbAreCaseSensitive, true);
        press(edit, 1001);
        assertEquals("It is very good.| very.", spoken("It is very good. Good very."));

        // The row view is fetched once and clicked twice. The second click must not remove a
        // second entry or throw.
        View delete = BuiltInTextsTest.row(list, R.id.rvSkipWord, 0).itemView.findViewById(R.id.ivDelete);
        delete.performClick();
        delete.performClick(); // a quick second tap finds the row already being removed
        assertEquals(0, a.skipWordManager.entries.size());

        add(list, "a", null);
        add(list, "b", null);
        // View 1000 asks to delete every entry, and the positive button confirms it. Both entries
        // "a" and "b" go.
        button(press(list, 1000), DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, a.skipWordManager.entries.size());
        // View 1002 closes the list dialog.
        press(list, 1002);
        assertFalse(list.isShowing());
    }

    // ---- job 31: pronunciation dictionary ----

    @Test
    public void pronunciationReplacesItsWordAndSurvivesRestart() {
        AlertDialog list = soundMenu(R.id.pronun);
        add(list, "Dr", "Doctor");
        // The default rule is case-insensitive and whole-word. "Dr" and "dr" both become "Doctor",
        // while "Drive" stays as it is.
        assertEquals("Doctor Kim met Doctor Lee on Drive 5.", spoken("Dr Kim met dr Lee on Drive 5."));
        // The row's speak icon sends only the pronunciation, "Doctor", to the engine.
        rowButton(list, R.id.rvChgPronun, 0, R.id.ivSpeak);
        assertEquals("Doctor", shadowOf(tts.baseTts).getLastSpokenText());
        restart();
        assertEquals("Doctor", a.pronunManager.entries.get(0).pronun);
        assertEquals("Doctor Kim.", spoken("Dr Kim."));
    }

    @Test
    public void pronunciationRulesEditDeleteAndDeleteAll() {
        AlertDialog list = soundMenu(R.id.pronun);
        add(list, "Dr", "Doctor");
        rowButton(list, R.id.rvChgPronun, 0, R.id.ivEdit);
        AlertDialog edit = latest();
        assertEquals("Doctor", ((EditText) edit.findViewById(R.id.etPronun)).getText().toString());
        // With case sensitivity on and whole-word matching off, "Dr" inside "Drive" becomes
        // "Doctorive", and the lowercase "dr" is left alone.
        check(edit, R.id.cbAreCaseSensitive, true);
        check(edit, R.id.cbMatchWholeWord, false);
        press(edit, 1001);
        assertEquals("Doctorive a dr.", spoken("Drive a dr."));

        View delete = BuiltInTextsTest.row(list, R.id.rvChgPronun, 0).itemView.findViewById(R.id.ivDelete);
        delete.performClick();
        delete.performClick(); // a quick second tap finds the row already being removed
        assertEquals(0, a.pronunManager.entries.size());
        // As with skip words, Apply with an empty target gives a refusal, here `enter_target_str`.
        AlertDialog refused = press(press(list, 1001), 1001);
        assertEquals(a.getString(R.string.enter_target_str), message(refused));
        button(refused, DialogInterface.BUTTON_POSITIVE);
        add(list, "x", "ex");
        add(list, "y", "why");
        button(press(list, 1000), DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, a.pronunManager.entries.size());
        press(list, 1002);
        assertFalse(list.isShowing());
    }

    // ---- job 32: backup and restore ----

    private Intent answerPicker(String action, int resultCode, File file) {
        // The picker is started wrapped in a chooser intent, so the real action is read from
        // `EXTRA_INTENT`. A null file sends a result with no data, which is what a cancelled
        // picker gives.
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(action, ((Intent) started.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        Intent data = file == null ? null : new Intent().setData(Uri.fromFile(file));
        shadowOf(a).receiveResult(started.intent, resultCode, data);
        AppRunner.idle();
        return data;
    }

    @Test
    public void skipWordListBackupAndRestore() throws Exception {
        AlertDialog list = soundMenu(R.id.skipWord);
        add(list, "very", null);
        File file = new File(a.getCacheDir(), "skip.json");
        // The backup must write exactly the manager's `toJson()` text to the chosen file.
        press(list, R.id.btnBackup);
        answerPicker(Intent.ACTION_CREATE_DOCUMENT, Activity.RESULT_OK, file);
        String json = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        assertEquals(a.skipWordManager.toJson(), json);

        // The entry is deleted before the restore, so finding "very" again afterwards proves it
        // came from the file.
        rowButton(list, R.id.rvSkipWord, 0, R.id.ivDelete);
        press(list, R.id.btnRestore);
        answerPicker(Intent.ACTION_OPEN_DOCUMENT, Activity.RESULT_OK, file);
        assertEquals(a.getString(R.string.skip_word_list_restored), ShadowToast.getTextOfLatestToast());
        assertEquals("very", a.skipWordManager.entries.get(0).target);
        assertEquals("It is  good.", spoken("It is very good."));
    }

    @Test
    public void pronunListBackupAndRestore() throws Exception {
        AlertDialog list = soundMenu(R.id.pronun);
        add(list, "Dr", "Doctor");
        File file = new File(a.getCacheDir(), "pronun.json");
        press(list, R.id.btnBackup);
        answerPicker(Intent.ACTION_CREATE_DOCUMENT, Activity.RESULT_OK, file);
        assertEquals(a.pronunManager.toJson(), new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));

        // Clears the pronunciation list with delete-all and confirm, so the restored rule is the
        // only source of "Doctor".
        button(press(list, 1000), DialogInterface.BUTTON_POSITIVE);
        press(list, R.id.btnRestore);
        answerPicker(Intent.ACTION_OPEN_DOCUMENT, Activity.RESULT_OK, file);
        assertEquals(a.getString(R.string.pronun_list_restored), ShadowToast.getTextOfLatestToast());
        assertEquals("Doctor Kim.", spoken("Dr Kim."));
    }

    /** Empty lists are not backed up; empty, invalid or cancelled files are refused. */
    @Test
    public void backupAndRestoreRefusals() throws Exception {
        AlertDialog skip = soundMenu(R.id.skipWord);
        press(skip, R.id.btnBackup);
        assertEquals(a.getString(R.string.skip_word_list_none), ShadowToast.getTextOfLatestToast());
        File empty = new File(a.getCacheDir(), "empty.json");
        // A zero-byte file is one of the two refused restore inputs.
        Files.write(empty.toPath(), new byte[0]);
        File invalid = new File(a.getCacheDir(), "invalid.json");
        // The other refused input is an array whose only object has just a "target" key.
        Files.write(invalid.toPath(), "[{\"target\":\"x\"}]".getBytes(StandardCharsets.UTF_8));
        String failed = a.getString(R.string.restore_failed);
        for (File f : Arrays.asList(empty, invalid)) {
            ShadowToast.reset();
            press(skip, R.id.btnRestore);
            answerPicker(Intent.ACTION_OPEN_DOCUMENT, Activity.RESULT_OK, f);
            assertEquals(failed, ShadowToast.getTextOfLatestToast());
        }
        ShadowToast.reset();
        press(skip, R.id.btnRestore);
        // Cancelling the open picker also shows `restore_failed`, and the list stays empty.
        answerPicker(Intent.ACTION_OPEN_DOCUMENT, Activity.RESULT_CANCELED, null);
        assertEquals(failed, ShadowToast.getTextOfLatestToast());
        assertEquals(0, a.skipWordManager.entries.size());
        // Closes the skip-word dialog before the pronunciation dialog opens.
        press(skip, 1002);

        AlertDialog pronun = soundMenu(R.id.pronun);
        press(pronun, R.id.btnBackup);
        assertEquals(a.getString(R.string.pronun_list_none), ShadowToast.getTextOfLatestToast());
        add(pronun, "Dr", "Doctor");
        ShadowToast.reset();
        press(pronun, R.id.btnRestore);
        answerPicker(Intent.ACTION_OPEN_DOCUMENT, Activity.RESULT_OK, invalid);
        assertEquals(failed, ShadowToast.getTextOfLatestToast());
        // A failed restore leaves the existing entry in place.
        assertEquals(1, a.pronunManager.entries.size());
        press(pronun, R.id.btnBackup);
        // Cancelling the save picker reports `backup_failed`, not success.
        answerPicker(Intent.ACTION_CREATE_DOCUMENT, Activity.RESULT_CANCELED, null);
        assertEquals(a.getString(R.string.backup_failed), ShadowToast.getTextOfLatestToast());
    }

    // ---- jobs 33-34: TTS language and voice ----

    private void chooseLanguage(String locale) {
        AlertDialog d = soundMenu(R.id.lang);
        // Finds the row through the adapter's own index for the locale string, so the test does
        // not depend on list order.
        BuiltInTextsTest.row(d, R.id.rvLang, tts.languageAdapter.indexOfLocale(locale)).itemView.performClick();
        AppRunner.idle();
    }

    private AlertDialog valueDialog(int itemId) {
        AlertDialog d = soundMenu(itemId);
        assertNotNull(d.findViewById(R.id.etVal));
        return d;
    }

    @Test
    public void languageReachesTheEnginesWithItsOwnSettings() throws Exception {
        // Applies rate 1.5 while en_US is active. Korea then shows its own rate of 1.0, seen as
        // 100 on both engines. Going back to en_US brings back 1.5, seen as 150.
        button(type2(valueDialog(R.id.speed), "1.5"), DialogInterface.BUTTON_NEGATIVE);
        chooseLanguage("ko_KR");
        assertEquals(Locale.KOREA, tts.locale);
        assertEquals("ko_KR", a.prefs.getString("locStr", null));
        // Both `baseTts` and `baseTtsAt` must get the language, the voice and the rate.
        for (TextToSpeech t : new TextToSpeech[] {tts.baseTts, tts.baseTtsAt}) {
            assertEquals(Locale.KOREA, shadowOf(t).getCurrentLanguage());
            assertEquals("ko-kr-x-test", shadowOf(t).getCurrentVoice().getName());
            assertEquals(100, engineParam(t, "rate"));
        }
        assertEquals(1.0f, a.prefs.getFloat("rate", 0), 0);
        chooseLanguage("en_US");
        assertEquals(Locale.US, shadowOf(tts.baseTts).getCurrentLanguage());
        assertEquals(150, engineParam(tts.baseTts, "rate"));
        assertEquals(1.5f, a.prefs.getFloat("rate", 0), 0);
        // After a restart the last language and its rate are loaded again.
        restart();
        assertEquals(Locale.US, tts.locale);
        assertEquals(1.5f, tts.speechRate, 0);
    }

    @Test
    public void voiceChoiceReachesTheEnginesAndIsStoredForTheLocale() throws Exception {
        AlertDialog d = soundMenu(R.id.voice);
        int pos = 0;
        // Looks for the second voice's position in the adapter rather than assuming it. The loop
        // only ends by finding it.
        while (!tts.voiceAdapter.voices.get(pos).voice.getName().equals("en-us-x-second")) {
            pos++;
        }
        BuiltInTextsTest.row(d, R.id.rvVoice, pos).itemView.performClick();
        AppRunner.idle();
        assertEquals("en-us-x-second", shadowOf(tts.baseTts).getCurrentVoice().getName());
        assertEquals("en-us-x-second", shadowOf(tts.baseTtsAt).getCurrentVoice().getName());
        assertEquals("en-us-x-second", a.prefs.getString("vName", null));
        // The voice name is stored both globally as "vName" and inside the en_US JSON. Switching
        // to Korean and back restores it from there.
        assertEquals("en-us-x-second", new JSONObject(a.prefs.getString("locStr_en_US", null)).getString("vName"));
        chooseLanguage("ko_KR");
        chooseLanguage("en_US");
        assertEquals("en-us-x-second", shadowOf(tts.baseTts).getCurrentVoice().getName());
    }

    // ---- job 35: rate, pitch, volume ----

    private static AlertDialog type2(AlertDialog d, String value) {
        type(d, R.id.etVal, value);
        return d;
    }

    private static String field(AlertDialog d) {
        return ((EditText) d.findViewById(R.id.etVal)).getText().toString();
    }

    /** Apply keeps the value and stores it; Cancel reverts it; Default sets the code's default. */
    @Test
    public void rateKeptPitchRevertedVolumeDefault() throws Exception {
        AlertDialog rate = valueDialog(R.id.speed);
        // One step of the plus button adds 0.1: 1.0 becomes "1.1". The engines see 110 at once,
        // before any button is pressed.
        press(rate, R.id.btnIncre);
        assertEquals("1.1", field(rate));
        assertEquals(110, engineParam(tts.baseTts, "rate"));
        assertEquals(110, engineParam(tts.alphaMaleTts, "rate"));
        // NEGATIVE applies the value: the dialog closes, and 1.1 is stored globally and in the
        // en_US settings.
        button(rate, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(rate.isShowing());
        assertEquals(1.1f, a.prefs.getFloat("rate", 0), 1e-6);
        assertEquals(1.1f, localeSetting("en_US", "rate"), 1e-6);

        AlertDialog pitch = valueDialog(R.id.vTone);
        // Typing updates pitch live to 160. The minus button takes it to 1.5, and POSITIVE then
        // brings it back to 1.0 on both the field and the engine.
        type(pitch, R.id.etVal, "1.6");
        assertEquals(160, engineParam(tts.baseTts, "pitch"));
        press(pitch, R.id.btnDecre);
        assertEquals("1.5", field(pitch));
        button(pitch, DialogInterface.BUTTON_POSITIVE);
        assertEquals(1.0f, tts.pitch, 0);
        assertEquals(100, engineParam(tts.baseTts, "pitch"));

        AlertDialog volume = valueDialog(R.id.volume);
        type(volume, R.id.etVal, "0.3");
        // Volume is not in the engine's parameter bundle. It is passed with each utterance, so a
        // reading is needed to see the live 0.3.
        spoken("One.");
        assertEquals(0.3f, ShadowTextToSpeech.getLastParams().getFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME), 1e-6);
        // NEUTRAL sets the default volume, which the test expects to be 0.7 and to be stored both
        // globally and per locale.
        button(volume, DialogInterface.BUTTON_NEUTRAL);
        assertEquals(0.7f, a.prefs.getFloat("volume", 0), 1e-6);
        assertEquals(0.7f, localeSetting("en_US", "volume"), 1e-6);
        restart();
        assertEquals(1.1f, tts.speechRate, 1e-6);
        assertEquals(0.7f, tts.volume, 1e-6);
    }

    /** Typed values outside the range or not numbers are cleared; +/- stop at the bounds. */
    @Test
    public void valueDialogBounds() {
        AlertDialog rate = valueDialog(R.id.speed);
        // "3.1" is above the range, "abc" is not a number and "0.05" is below the range. Each
        // clears the field and leaves the rate at 1.0.
        for (String bad : new String[] {"3.1", "abc", "0.05"}) {
            type(rate, R.id.etVal, bad);
            assertEquals("", field(rate));
            assertEquals(1.0f, tts.speechRate, 0);
        }
        // 3 is accepted as the upper bound. A further plus press leaves the field at "3".
        type(rate, R.id.etVal, "3");
        assertEquals(3.0f, tts.speechRate, 0);
        press(rate, R.id.btnIncre);
        assertEquals("3", field(rate));
        // Cancelling returns the rate to the 1.0 it had before the dialog opened.
        button(rate, DialogInterface.BUTTON_POSITIVE);
        assertEquals(1.0f, tts.speechRate, 0);
        AlertDialog volume = valueDialog(R.id.volume);
        // Volume's upper bound is 1.0. Plus leaves both the value and the "1.0" text unchanged.
        type(volume, R.id.etVal, "1.0");
        press(volume, R.id.btnIncre);
        assertEquals(1.0f, tts.volume, 0);
        assertEquals("1.0", field(volume));
    }

    // ---- job 36: text size and line spacing ----

    private AlertDialog moreMenu(int itemId) {
        BuiltInTextsTest.popup(a, R.id.dnBtnMore, itemId);
        return latest();
    }

    /** Typed size kept by Apply; typed spacing then Default (1.0). Both shown and stored. */
    @Test
    public void textSizeAndLineSpacingAppliedAndStored() {
        a.documentController.loadDocument("t", "Some text to show.");
        AppRunner.idle();
        EditText text = a.findViewById(R.id.midEtArea);
        // Text size is given in sp, so the view's pixel size is the typed value times
        // `scaledDensity`, for example 24 × density.
        float density = a.getResources().getDisplayMetrics().scaledDensity;
        AlertDialog size = moreMenu(R.id.txtSize);
        type(size, R.id.etVal, "24");
        assertEquals(24 * density, text.getTextSize(), 1e-3);
        // NEGATIVE applies 24, and it is stored under "txtSize".
        button(size, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(24f, a.prefs.getFloat("txtSize", 0), 0);

        AlertDialog spacing = moreMenu(R.id.lineSp);
        type(spacing, R.id.etVal, "1.5");
        assertEquals(1.5f, text.getLineSpacingMultiplier(), 1e-6);
        // NEUTRAL sets the line spacing back to its default of 1.0, both on screen and in storage.
        button(spacing, DialogInterface.BUTTON_NEUTRAL);
        assertEquals(1.0f, text.getLineSpacingMultiplier(), 1e-6);
        assertEquals(1.0f, a.prefs.getFloat("lineSp", 0), 1e-6);
        restart();
        assertEquals(24 * density, ((EditText) a.findViewById(R.id.midEtArea)).getTextSize(), 1e-3);
    }

    // ---- job 37: UI language ----

    /** Blocks System.exit for the time of one call, so the test JVM lives on. */
    private static final class NoExit extends SecurityManager {
        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkExit(int status) {
            throw new SecurityException("exit " + status);
        }
    }

    @Test
    public void uiLanguageStoredAndAppRestartedInIt() throws Exception {
        AlertDialog d = moreMenu(R.id.langSel);
        Spinner spinner = d.findViewById(R.id.spLang);
        // The spinner position is one more than the locale's index in `sortedLocales`. A missing
        // locale gives -1 + 1 = 0, which the next assertion rejects.
        int pos = 1 + tts.sortedLocales.indexOf(new Locale("ko"));
        assertTrue(pos > 0);
        // The manager is installed only for the selection. The finally block removes it even when
        // no exit happens.
        System.setSecurityManager(new NoExit());
        String exit = null;
        try {
            spinner.setSelection(pos);
            AppRunner.idle();
        } catch (SecurityException e) {
            exit = e.getMessage();
        } finally {
            System.setSecurityManager(null);
        }
        // Choosing a UI language must end in `System.exit(0)`.
        assertEquals("exit 0", exit);
        assertEquals("ko", a.prefs.getString("curUiSupLang", null));
        // Changing the UI language also switches speech to ko_KR with its Korean voice and that
        // locale's rate of 1.0.
        assertEquals("ko_KR", a.prefs.getString("locStr", null));
        assertEquals("ko-kr-x-test", a.prefs.getString("vName", null));
        assertEquals(1.0f, a.prefs.getFloat("rate", 0), 0);
        // Before exiting, the app starts `MainActivity` again with `FLAG_ACTIVITY_CLEAR_TASK`.
        Intent restart = shadowOf(a.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

        restart();
        // After the relaunch, the static `uiLanguage` and the resource configuration both use
        // "ko", and speech stays on Korea.
        assertEquals("ko", MainActivity.uiLanguage);
        assertEquals("ko", a.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals(Locale.KOREA, tts.locale);
        // Opens a menu item in the relaunched Korean activity. It has no assertion, so the test
        // only requires that the call throws nothing.
        BuiltInTextsTest.openMenu(a, R.id.wiseSaying);
    }
}
