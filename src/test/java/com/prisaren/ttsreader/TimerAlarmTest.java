/*
 * Drives the More menu's reading-end timer and alarm dialogs on MainActivity and checks their
 * effects on speech, scheduled alarms, preferences, music volume and toasts. The setup keeps the
 * ActivityController so tests can deliver new intents, recreate the activity or destroy it.
 * Helpers open a menu item, read the latest dialog, and pick a document through a faked content
 * provider. They also register a 07:30 alarm and fire it, passing the activity intent the receiver
 * started back into the controller. Timer tests poll the countdown, which runs on another thread,
 * and then drain the main looper step by step.
 */
package com.prisaren.ttsreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;
import androidx.appcompat.app.AlertDialog;
import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.Calendar;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

/** Jobs 38-40: the reading-end timer and the alarm that reads a document, from the More menu. */
@RunWith(RobolectricTestRunner.class)
public class TimerAlarmTest {
    /**
     * Three sentences, so a timer stop is visible: only the first one should have been spoken.
     */
    static final String DOC = "First one. Second two. Third three.";
    /**
     * Replaced with a newly built controller when a test restarts the app from a fired alarm.
     */
    private ActivityController<MainActivity> c;
    private MainActivity a;
    private AlarmManager alarms;
    private AudioManager audio;

    @Before
    public void start() {
        // The device is prepared before launch so the activity starts against it.
        AppRunner.prepareDevice();
        c = AppRunner.launch();
        a = c.get();
        AppRunner.idle();
        alarms = a.getSystemService(AlarmManager.class);
        audio = a.getSystemService(AudioManager.class);
    }

    /** Clicks More and the given item of the popup menu it shows. */
    static void more(MainActivity a, int itemId) {
        a.findViewById(R.id.dnBtnMore).performClick();
        AppRunner.idle();
        // The menu is read from the application's latest popup window, whose content is a ListView
        // of MenuItems.
        ListView list = (ListView) shadowOf(a.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // There is no break, so every matching item is clicked; if none matches, nothing
            // happens and no error is raised.
            if (((MenuItem) list.getAdapter().getItem(i)).getItemId() == itemId) {
                list.performItemClick(null, i, 0);
            }
        }
        AppRunner.idle();
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static String message(Dialog d) {
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Runs the main looper one task at a time until done. Robolectric's engine reports each
     * utterance done even after stop(), so a test that checks a stop looks before draining.
     */
    static void runUntil(BooleanSupplier done) {
        // Capped at 100 tasks so a condition that never becomes true ends the loop instead of
        // hanging; callers assert afterwards.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    private void loadDoc() {
        a.documentController.loadDocument("doc.txt", DOC);
        AppRunner.idle();
    }

    /** Picks a text document in the alarm dialog through MainActivity's select launcher. */
    private void pickDocument(AlertDialog d, String name, String text) {
        d.findViewById(R.id.btnFileSel).performClick();
        // The file button must have started an activity for result; its intent is what routes the
        // faked result back to the launcher.
        ShadowActivity.IntentForResult picker = shadowOf(a).getNextStartedActivityForResult();
        Uri uri = Uri.parse("content://docs/" + name);
        shadowOf(a.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(text.getBytes()));
        // One row whose every column index is 0 and returns the name, so any column the app
        // queries yields the document name.
        shadowOf(a.getContentResolver()).setCursor(uri, new BaseCursor() {
            @Override public boolean moveToFirst() { return true; }
            @Override public int getColumnIndex(String column) { return 0; }
            @Override public String getString(int column) { return name; }
            @Override public void close() {}
        });
        // Delivers RESULT_OK with the content URI, which the app then reads through the registered
        // stream.
        shadowOf(a).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(uri));
        AppRunner.idle();
    }

    /** Sets an alarm for 07:30 reading wake.txt at volume 5. */
    private ScheduledAlarm registerAlarm(boolean daily) {
        // Overlay permission is granted first; without it Register opens the overlay settings
        // instead.
        ShadowSettings.setCanDrawOverlays(true);
        more(a, R.id.alarm);
        AlertDialog d = dialog();
        pickDocument(d, "wake.txt", "Wake up now. Time to go.");
        ((SeekBar) d.findViewById(R.id.sbVol)).setProgress(5);
        ((TimePicker) d.findViewById(R.id.tpAlarm)).setHour(7);
        ((TimePicker) d.findViewById(R.id.tpAlarm)).setMinute(30);
        ((CheckBox) d.findViewById(R.id.cbDaily)).setChecked(daily);
        d.findViewById(R.id.btnRegClear).performClick();
        AppRunner.idle();
        // Null when Register scheduled nothing.
        return shadowOf(alarms).peekNextScheduledAlarm();
    }

    /** The alarm goes off: AlarmReceiver brings MainActivity to the front with the alarm's intent. */
    private void fire(ScheduledAlarm alarm) {
        // The area guide toast passes a null text, which Robolectric's Toast.makeText rejects.
        a.defaultPrefs.edit().putBoolean("showAreaGuide", false).commit();
        // The receiver is expected to start MainActivity, which is checked and then delivered to
        // the existing activity with newIntent.
        shadowOf(alarms).fireAlarm(alarm);
        AppRunner.idle();
        Intent front = shadowOf(a.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), front.getComponent().getClassName());
        c.newIntent(front);
        AppRunner.idle();
    }

    @Test
    public void timerStartsReadingAndStopsItAtZero() {
        loadDoc();
        more(a, R.id.timer);
        AlertDialog d = dialog();
        ((EditText) d.findViewById(R.id.etSec)).setText("1");
        d.findViewById(R.id.btnStartPause).performClick();
        assertFalse(d.isShowing());
        assertEquals("Timer set. Reading stops after 1 sec ", ShadowToast.getTextOfLatestToast());
        assertTrue(a.ttsController.speaking);
        // The countdown thread started in initViews ends the timer and posts the stop.
        long end = System.currentTimeMillis() + 10000;
        // Polls wall-clock time for up to 10 s in 50 ms steps, because the countdown ends on its
        // own thread regardless of the looper.
        while (a.sleepMonitor.running && System.currentTimeMillis() < end) {
            AppRunner.sleep(50);
        }
        assertFalse(a.sleepMonitor.running);
        // The stop is posted to the main looper, so it is drained only until speaking turns false
        // and later utterances are not run.
        runUntil(() -> !a.ttsController.speaking);
        assertFalse(a.ttsController.speaking);
        assertTrue(shadowOf(a.ttsController.baseTts).isStopped());
        assertEquals(Arrays.asList("First one."), shadowOf(a.ttsController.baseTts).getSpokenTextList());
    }

    @Test
    public void timerChecksItsFieldsAndPausesAndTurnsOff() {
        loadDoc();
        more(a, R.id.timer);
        AlertDialog d = dialog();
        EditText min = d.findViewById(R.id.etMin);
        // 75 is over 59, so the field is reset to "00", minutes stays 0 and an error dialog
        // appears.
        min.setText("75");
        assertEquals(0, a.sleepMonitor.minutes);
        assertEquals("00", min.getText().toString());
        assertEquals(a.getString(R.string.zero_to_59), message(ShadowDialog.getLatestDialog()));
        // A non-integer empties the field and shows a different message.
        min.setText("x");
        assertEquals("", min.getText().toString());
        assertEquals(a.getString(R.string.enter_int), message(ShadowDialog.getLatestDialog()));
        // Off and Start do nothing while the time is 00:00:00.
        d.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        d.findViewById(R.id.btnStartPause).performClick();
        assertTrue(d.isShowing());
        assertFalse(a.sleepMonitor.running);

        // The 10-minute preset gives a nonzero time, so Start now runs the timer.
        d.findViewById(R.id.btn10Min).performClick();
        d.findViewById(R.id.btnStartPause).performClick();
        assertTrue(a.sleepMonitor.running);
        // Reopened while running, the dialog disables the 1 Hour preset and labels the button
        // Pause.
        more(a, R.id.timer);
        d = dialog();
        assertFalse(d.findViewById(R.id.btn1Hour).isEnabled());
        assertEquals(a.getString(R.string.pause), ((TextView) d.findViewById(R.id.btnStartPause)).getText().toString());
        d.findViewById(R.id.btnStartPause).performClick(); // Pause
        assertFalse(a.sleepMonitor.running);
        assertEquals(a.getString(R.string.start), ((TextView) d.findViewById(R.id.btnStartPause)).getText().toString());
        d.getButton(AlertDialog.BUTTON_NEUTRAL).performClick(); // Off
        assertFalse(d.isShowing());
        assertTrue(a.sleepMonitor.isUnset());
        assertEquals(a.getString(R.string.timer_turned_off), ShadowToast.getTextOfLatestToast());

        // Holding + repeats; a gesture that ends in a cancel ends the repeat as a lift does.
        more(a, R.id.timer);
        // The long click starts the repeat; a cancel event, not a lift, must end it.
        View plus = dialog().findViewById(R.id.btnIncreMin);
        plus.performLongClick();
        long t = SystemClock.uptimeMillis();
        plus.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_CANCEL, 0, 0, 0));
        boolean repeating = a.sleepMonitor.timerActive;
        // The flag is cleared before the assertion, so it is reset even when the assertion fails.
        a.sleepMonitor.timerActive = false;
        assertFalse(repeating);
    }

    @Test
    public void firedAlarmReadsItsDocumentAtItsVolume() {
        ScheduledAlarm alarm = registerAlarm(false);
        assertNotNull(alarm);
        // The trigger is a wall-clock time that wakes the device.
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));
        // 07:30 always lies within the next day: at 08:00 it is 23.5 h ahead, at 07:00 only 30
        // min.
        long ahead = alarm.getTriggerAtMs() - System.currentTimeMillis();
        assertTrue(ahead > 0 && ahead <= AlarmManager.INTERVAL_DAY);
        // Registration saves the flag, the document name and the volume to the app's preferences.
        assertTrue(a.prefs.getBoolean("alarmReg", false));
        assertEquals("wake.txt", a.prefs.getString("alarmSnd", null));
        assertEquals(5, a.prefs.getInt("alarmVol", -1));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Alarm set. Reading starts in "));

        fire(alarm);
        assertEquals("wake.txt", AppRunner.text(a, R.id.topTvTitle));
        assertEquals("Wake up now. Time to go.", AppRunner.text(a, R.id.midEtArea));
        assertEquals(Arrays.asList("Wake up now.", "Time to go."), shadowOf(a.ttsController.baseTts).getSpokenTextList());
        // The stream is set to the slider's 5 when the alarm reads.
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // A one-time alarm is not registered again.
        assertNull(a.prefs.getString("alarmSnd", null));
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
    }

    @Test
    public void alarmReadsItsDocumentInFullScreenAndWhenItStartsTheApp() {
        // A daily alarm stays scheduled after firing, so later steps can fire it again via
        // peekNextScheduledAlarm.
        ScheduledAlarm alarm = registerAlarm(true);
        // Another document is open and full screen is on, so the alarm must replace both.
        loadDoc();
        ReadingTest.enterFullScreen(a);
        // Volume 3 makes the switch to the alarm's 5 observable.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        fire(alarm);
        assertEquals("wake.txt", AppRunner.text(a, R.id.topTvTitle));
        assertEquals(Arrays.asList("Wake up now.", "Time to go."), shadowOf(a.ttsController.baseTts).getSpokenTextList());
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // The app is closed with another document left; the alarm starts it.
        loadDoc();
        c.pause().stop().destroy();
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        // Earlier started intents are cleared so the next one read is the one the alarm starts.
        shadowOf(a.getApplication()).clearNextStartedActivities();
        shadowOf(alarms).fireAlarm(shadowOf(alarms).peekNextScheduledAlarm());
        AppRunner.idle();
        // Builds a fresh activity from that intent, as the system would when the app was not
        // running.
        c = Robolectric.buildActivity(MainActivity.class, shadowOf(a.getApplication()).getNextStartedActivity()).setup();
        AppRunner.initEngines();
        a = c.get();
        assertEquals("wake.txt", AppRunner.text(a, R.id.topTvTitle));
        assertEquals(Arrays.asList("Wake up now.", "Time to go."), shadowOf(a.ttsController.baseTts).getSpokenTextList());
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // Recreated, it reads the last document at the volume it has: the alarm is not read again.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        // Recreation must not replay the alarm: the volume stays at 3, though wake.txt, now the
        // last document, is read again.
        c.recreate();
        AppRunner.initEngines();
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals("Wake up now.", shadowOf(c.get().ttsController.baseTts).getSpokenTextList().get(0));
    }

    @Test
    public void dailyAlarmIsRegisteredAgainForTheNextDay() {
        ScheduledAlarm alarm = registerAlarm(true);
        fire(alarm);
        assertEquals("Wake up now.", shadowOf(a.ttsController.baseTts).getSpokenTextList().get(0));
        ScheduledAlarm next = shadowOf(alarms).peekNextScheduledAlarm();
        assertNotNull(next);
        // The next trigger is exactly one INTERVAL_DAY (86,400,000 ms) after the fired one, and it
        // is also saved as alarmTime.
        assertEquals(alarm.getTriggerAtMs() + AlarmManager.INTERVAL_DAY, next.getTriggerAtMs());
        assertEquals(next.getTriggerAtMs(), a.prefs.getLong("alarmTime", 0));
        assertEquals("wake.txt", a.prefs.getString("alarmSnd", null));
    }

    @Test
    public void alarmIsRefusedWithoutOverlayPermissionOrDocumentAndClears() {
        more(a, R.id.alarm);
        AlertDialog d = dialog();
        // Without overlay permission, Register opens the overlay permission settings and schedules
        // nothing.
        d.findViewById(R.id.btnRegClear).performClick();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(a).getNextStartedActivity().getAction());
        ShadowSettings.setCanDrawOverlays(true);
        // With permission but no document chosen, a message asks for a document and nothing is
        // saved.
        d.findViewById(R.id.btnRegClear).performClick();
        assertEquals(a.getString(R.string.sel_alarm_snd), message(ShadowDialog.getLatestDialog()));
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
        assertFalse(a.prefs.getBoolean("alarmReg", false));
        // Dismisses that message dialog.
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        assertNotNull(registerAlarm(false));
        more(a, R.id.alarm);
        d = dialog();
        // With an alarm set, the button turns into Clear and choosing a file is refused with a
        // message.
        assertEquals(a.getString(R.string.clear_alarm), ((TextView) d.findViewById(R.id.btnRegClear)).getText().toString());
        d.findViewById(R.id.btnFileSel).performClick();
        assertEquals(a.getString(R.string.after_clear_alarm_sel_file), message(ShadowDialog.getLatestDialog()));
        // Clearing cancels the scheduled alarm and removes the saved flag and document.
        d.findViewById(R.id.btnRegClear).performClick();
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
        assertFalse(a.prefs.getBoolean("alarmReg", true));
        assertNull(a.prefs.getString("alarmSnd", null));
        assertEquals(a.getString(R.string.alarm_cleared), ShadowToast.getTextOfLatestToast());

        // An alarm's intent that arrives with no alarm document saved reads nothing.
        c.newIntent(new Intent(a, MainActivity.class).putExtra("what", 1000));
        AppRunner.idle();
        // With no saved document, nothing is spoken.
        assertTrue(shadowOf(a.ttsController.baseTts).getSpokenTextList().isEmpty());
    }

    @Test
    public void alarmDocumentAndVolumeArePreviewedAndTheVolumeRestored() {
        // Starts at 2 so both the live change and the restore can be checked.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0);
        more(a, R.id.alarm);
        AlertDialog d = dialog();
        pickDocument(d, "wake.txt", "Wake up now.");
        assertEquals("wake.txt", ((TextView) d.findViewById(R.id.tvFileName)).getText().toString());
        SeekBar volume = d.findViewById(R.id.sbVol);
        long t = SystemClock.uptimeMillis();
        // A tap at a third of the bar's width moves progress away from 2. The new level is applied
        // to the music stream at once, and the document name without its extension is spoken as a
        // preview.
        volume.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, volume.getWidth() / 3f, 5, 0));
        volume.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, volume.getWidth() / 3f, 5, 0));
        assertTrue(volume.getProgress() != 2);
        assertEquals(volume.getProgress(), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals("wake", shadowOf(a.ttsController.baseTts).getLastSpokenText());
        // Closing the dialog restores the volume it started with.
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // Close
        assertFalse(d.isShowing());
        assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }
}
