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
    private ActivityController<MainActivity> controller;
    private MainActivity a;
    private TtsController tts;

    @Before
    public void start() {
        AppRunner.prepareDevice();
        ShadowTextToSpeech.addLanguageAvailability(Locale.KOREA);
        ShadowTextToSpeech.addVoice(voice("ko-kr-x-test", Locale.KOREA));
        ShadowTextToSpeech.addVoice(voice("en-us-x-second", Locale.US));
        launch();
    }

    private static Voice voice(String name, Locale locale) {
        return new Voice(name, locale, Voice.QUALITY_NORMAL, Voice.LATENCY_NORMAL, false, new HashSet<>());
    }

    private void launch() {
        controller = AppRunner.launch();
        a = controller.get();
        tts = a.ttsController;
    }

    /** Stops the app (it stores its lists there) and starts it anew. */
    private void restart() {
        controller.pause().stop().destroy();
        launch();
    }

    private static AlertDialog latest() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static AlertDialog press(AlertDialog d, int id) {
        d.findViewById(id).performClick();
        AppRunner.idle();
        return latest();
    }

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

    private static void check(AlertDialog d, int id, boolean on) {
        ((CheckBox) d.findViewById(id)).setChecked(on);
    }

    private AlertDialog soundMenu(int itemId) {
        BuiltInTextsTest.popup(a, R.id.dnBtnSndSet, itemId);
        return latest();
    }

    /** In the skip-word or pronunciation list dialog: Add, fill in, Apply. */
    private AlertDialog add(AlertDialog list, String target, String pronun) {
        AlertDialog d = press(list, 1001);
        type(d, R.id.etTarget, target);
        if (pronun != null) {
            type(d, R.id.etPronun, pronun);
        }
        return press(d, 1001);
    }

    private void rowButton(AlertDialog list, int listId, int pos, int buttonId) {
        BuiltInTextsTest.row(list, listId, pos).itemView.findViewById(buttonId).performClick();
        AppRunner.idle();
    }

    /** Loads a text and reads it aloud; returns what the engine was given. */
    private String spoken(String text) {
        a.speechController.loadDocument("t", text);
        AppRunner.idle();
        shadowOf(tts.baseTts).clearLastSpokenText();
        int before = shadowOf(tts.baseTts).getSpokenTextList().size();
        a.findViewById(R.id.dnBtnReadPause).performClick();
        AppRunner.idle();
        java.util.List<String> all = shadowOf(tts.baseTts).getSpokenTextList();
        String out = String.join("|", all.subList(before, all.size()));
        if (tts.speaking) {
            a.findViewById(R.id.dnBtnReadPause).performClick();
            AppRunner.idle();
        }
        return out;
    }

    private static int engineParam(TextToSpeech t, String key) {
        return ((Bundle) ReflectionHelpers.getField(t, "mParams")).getInt(key);
    }

    private float localeSetting(String locale, String key) throws Exception {
        return (float) new JSONObject(a.prefs.getString("locStr_" + locale, null)).getDouble(key);
    }

    // ---- job 30: skip words ----

    @Test
    public void skipWordIsNotSpokenAndSurvivesRestart() {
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
        AlertDialog refused = press(press(list, 1001), 1001);
        assertEquals(a.getString(R.string.enter_skip_word), message(refused));
        button(refused, DialogInterface.BUTTON_POSITIVE);
        add(list, "very", null);
        assertEquals(a.getString(R.string.already_added), message(add(list, "very", null)));
        assertEquals(1, a.skipWordManager.entries.size());

        rowButton(list, R.id.rvSkipWord, 0, R.id.ivEdit);
        AlertDialog edit = latest();
        assertEquals("very", ((EditText) edit.findViewById(R.id.etTarget)).getText().toString());
        type(edit, R.id.etTarget, "Good");
        check(edit, R.id.cbAreCaseSensitive, true);
        press(edit, 1001);
        assertEquals("It is very good.| very.", spoken("It is very good. Good very."));

        rowButton(list, R.id.rvSkipWord, 0, R.id.ivDelete);
        assertEquals(0, a.skipWordManager.entries.size());

        add(list, "a", null);
        add(list, "b", null);
        button(press(list, 1000), DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, a.skipWordManager.entries.size());
        press(list, 1002);
        assertFalse(list.isShowing());
    }

    // ---- job 31: pronunciation dictionary ----

    @Test
    public void pronunciationReplacesItsWordAndSurvivesRestart() {
        AlertDialog list = soundMenu(R.id.pronun);
        add(list, "Dr", "Doctor");
        assertEquals("Doctor Kim met Doctor Lee on Drive 5.", spoken("Dr Kim met dr Lee on Drive 5."));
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
        check(edit, R.id.cbAreCaseSensitive, true);
        check(edit, R.id.cbMatchWholeWord, false);
        press(edit, 1001);
        assertEquals("Doctorive a dr.", spoken("Drive a dr."));

        rowButton(list, R.id.rvChgPronun, 0, R.id.ivDelete);
        assertEquals(0, a.pronunManager.entries.size());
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
        press(list, R.id.btnBackup);
        answerPicker(Intent.ACTION_CREATE_DOCUMENT, Activity.RESULT_OK, file);
        String json = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        assertEquals(a.skipWordManager.toJson(), json);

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
        Files.write(empty.toPath(), new byte[0]);
        File invalid = new File(a.getCacheDir(), "invalid.json");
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
        answerPicker(Intent.ACTION_OPEN_DOCUMENT, Activity.RESULT_CANCELED, null);
        assertEquals(failed, ShadowToast.getTextOfLatestToast());
        assertEquals(0, a.skipWordManager.entries.size());
        press(skip, 1002);

        AlertDialog pronun = soundMenu(R.id.pronun);
        press(pronun, R.id.btnBackup);
        assertEquals(a.getString(R.string.pronun_list_none), ShadowToast.getTextOfLatestToast());
        add(pronun, "Dr", "Doctor");
        ShadowToast.reset();
        press(pronun, R.id.btnRestore);
        answerPicker(Intent.ACTION_OPEN_DOCUMENT, Activity.RESULT_OK, invalid);
        assertEquals(failed, ShadowToast.getTextOfLatestToast());
        assertEquals(1, a.pronunManager.entries.size());
        press(pronun, R.id.btnBackup);
        answerPicker(Intent.ACTION_CREATE_DOCUMENT, Activity.RESULT_CANCELED, null);
        assertEquals(a.getString(R.string.backup_failed), ShadowToast.getTextOfLatestToast());
    }
}
