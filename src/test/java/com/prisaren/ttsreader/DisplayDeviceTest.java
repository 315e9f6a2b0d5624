/*
 * Robolectric tests for display and device behaviour: dark theme and orientation, which recreate
 * the activity, the settings screen, phone calls, headset and screen broadcasts, and the about and
 * rate items of the More menu. Each test starts from a launched activity holding
 * TimerAlarmTest.DOC. It opens menu items through TimerAlarmTest's more helper and reads dialogs
 * with its dialog and message helpers. After a recreation the test must call restarted, which
 * swaps a for the new activity and answers its engines. Broadcasts are real ones sent through the
 * activity, and deliver waits for them with TimerAlarmTest.runUntil.
 */
package com.prisaren.ttsreader;

import static com.prisaren.ttsreader.TimerAlarmTest.dialog;
import static com.prisaren.ttsreader.TimerAlarmTest.message;
import static com.prisaren.ttsreader.TimerAlarmTest.more;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.speech.tts.Voice;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.preference.CheckBoxPreference;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.HashSet;
import java.util.Locale;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import app.reader.ThemeController;

/** Jobs 41-45 and 53: theme, orientation, settings screen, calls, headset and screen, about and rate. */
@RunWith(RobolectricTestRunner.class)
public class DisplayDeviceTest {
    private ActivityController<MainActivity> c;
    private MainActivity a;

    @Before
    public void start() {
        // A Korean voice too, for the Korean UI case of the settings screen.
        ShadowTextToSpeech.addLanguageAvailability(Locale.KOREA);
        ShadowTextToSpeech.addVoice(new Voice("ko-kr-x-test", Locale.KOREA, Voice.QUALITY_NORMAL,
                Voice.LATENCY_NORMAL, false, new HashSet<>()));
        AppRunner.prepareDevice();
        // Launches only after every locale and voice is registered, so the new engine offers them
        // all.
        c = AppRunner.launch();
        a = c.get();
        AppRunner.idle();
        // Every test then starts with this document loaded as doc.txt.
        a.documentController.loadDocument("doc.txt", TimerAlarmTest.DOC);
        AppRunner.idle();
    }

    /** The activity that replaced a recreated one, once its engines are up. */
    private void restarted() {
        // The controller must already hold a new activity, and the old one must be marked
        // destroyed, before the new one is used.
        assertNotSame(a, c.get());
        assertTrue(a.destroyed);
        // The new activity makes new engines, which need answering as at launch.
        AppRunner.initEngines();
        a = c.get();
        AppRunner.idle();
    }

    /**
     * AppCompat keeps the activities of earlier tests in this JVM in a static list, and a night
     * mode change would recreate them too; only this test's activity is left in it.
     */
    @SuppressWarnings("unchecked")
    private void forgetEarlierActivities() throws Exception {
        Field delegates = AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
        delegates.setAccessible(true);
        ((Collection<WeakReference<AppCompatDelegate>>) delegates.get(null))
                .removeIf(d -> d.get() != a.getDelegate());
    }

    private int background(View v) {
        // Throws ClassCastException if the view's background is not a plain color.
        return ((ColorDrawable) v.getBackground()).getColor();
    }

    /** Sends a broadcast and runs the main looper until the receivers have had it. */
    private void deliver(Intent intent) {
        boolean[] got = {false};
        // A receiver of the test's own, on the same action, shows when the broadcast has been
        // dispatched; runUntil keeps running the looper until then.
        a.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent i) {
                got[0] = true;
            }
        }, new IntentFilter(intent.getAction()));
        a.sendBroadcast(intent);
        TimerAlarmTest.runUntil(() -> got[0]);
        assertTrue(got[0]);
    }

    private void call(int state, String extra) {
        // The shadow call state is set first, so what TelephonyManager reports matches the state
        // extra in the broadcast.
        shadowOf(a.getSystemService(TelephonyManager.class)).setCallState(state);
        deliver(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, extra));
    }

    private void read() {
        a.findViewById(R.id.dnBtnReadPause).performClick();
        // Fails at once if the read button did not start speaking, so later checks start from a
        // speaking controller.
        assertTrue(a.ttsController.speaking);
    }

    @Test
    public void darkThemeIsStoredAppliedAndRestoredAtStart() throws Exception {
        forgetEarlierActivities();
        more(a, R.id.darkLight);
        // The preference is written before the recreation, so the new activity can read it at
        // start.
        assertTrue(a.prefs.getBoolean("dark", false));
        assertEquals(Color.BLACK, background(a.findViewById(R.id.root)));
        assertSame(ThemeController.brightGs, a.themeController.textSpan);
        assertSame(ThemeController.lightHighlight, a.themeController.highlightSpan);
        // Night mode recreates the activity; the new one starts dark.
        restarted();
        assertTrue(a.themeController.darkMode);
        assertEquals(Color.BLACK, background(a.findViewById(R.id.root)));
        assertEquals(Color.BLACK, a.getWindow().getNavigationBarColor());
        assertSame(ThemeController.brightGs, a.themeController.textSpan);

        more(a, R.id.darkLight);
        assertFalse(a.prefs.getBoolean("dark", true));
        restarted();
        assertFalse(a.themeController.darkMode);
        assertEquals(Color.WHITE, background(a.findViewById(R.id.root)));
        // Light mode means a white root, a #F0F0F0 navigation bar and the gs text span instead of
        // brightGs.
        assertEquals(Color.parseColor("#F0F0F0"), a.getWindow().getNavigationBarColor());
        assertSame(ThemeController.gs, a.themeController.textSpan);
    }

    @Test
    public void orientationToggleAsksToSaveFirstThenStoresAndRecreatesInIt() {
        ((EditText) a.findViewById(R.id.midEtArea)).append(" Four.");
        // The text appended just above leaves unsaved changes, so this toggle first asks about
        // saving.
        more(a, R.id.hvScr);
        AlertDialog prompt = dialog();
        assertEquals(a.getString(R.string.do_you_save_file), message(prompt));
        // Nothing is stored until the prompt is answered.
        assertNull(a.prefs.getString("orientation", null));
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // "No": go on without saving
        AppRunner.idle();
        assertEquals("landscape", a.prefs.getString("orientation", null));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        // The device turns; the new activity lays itself out for landscape.
        RuntimeEnvironment.setQualifiers("+land");
        // With the landscape qualifier set just above, the configuration change plays the device
        // turning and recreates the activity with landscape resources.
        c.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        restarted();
        more(a, R.id.alarm);
        // hsvTp is looked for as the sign of the alarm dialog's landscape layout.
        assertNotNull(dialog().findViewById(R.id.hsvTp));
    }

    /** Opens More -> Settings: SettingsActivity with the Settings fragment. */
    private Settings openSettings() {
        more(a, R.id.settings);
        // Robolectric records the start instead of running it, so the screen is built here from
        // the same intent.
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        return (Settings) screen.getSupportFragmentManager().findFragmentById(R.id.settingsContainer);
    }

    @Test
    @Config(qualifiers = "ko-rKR")
    public void englishToNativeShowsForKoreanUiAndVoice() {
        // With a ko-rKR UI the engine locale is Korea, so both the UI and the voice are Korean for
        // the englishToNative check.
        assertEquals(Locale.KOREA, a.ttsController.locale);
        assertTrue(openSettings().findPreference("englishToNative").isVisible());
    }

    @Test
    public void settingsScreenHidesWhatSettingsDecidesAndShowsChangesAtOnce() {
        Settings settings = openSettings();
        assertTrue(settings.findPreference("readEndOnLock").isVisible());
        assertFalse(settings.findPreference("showAreaGuide").isVisible());
        // English UI and voice: Latin text needs no separate voice.
        assertFalse(settings.findPreference("englishToNative").isVisible());

        CheckBoxPreference pageInfo = settings.findPreference("displayPageInfo");
        pageInfo.performClick();
        // The preference lands in defaultPrefs, and the top bar reacts without a restart.
        assertFalse(a.defaultPrefs.getBoolean("displayPageInfo", true));
        assertEquals(View.GONE, a.findViewById(R.id.topTvPage).getVisibility());
        pageInfo.performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.topTvPage).getVisibility());
        // With rewarded ads the point info shows, and follows its setting.
        more(a, R.id.switchToRewardedAd);
        assertEquals(View.VISIBLE, a.findViewById(R.id.topClPoint).getVisibility());
        CheckBoxPreference pointInfo = settings.findPreference("displayPointInfo");
        pointInfo.performClick();
        assertEquals(View.GONE, a.findViewById(R.id.topClPoint).getVisibility());
        pointInfo.performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.topClPoint).getVisibility());
    }

    @Test
    public void callPausesReadingAndIdleResumesOnlyWhatTheCallPaused() {
        call(TelephonyManager.CALL_STATE_RINGING, TelephonyManager.EXTRA_STATE_RINGING);
        // A call that rings and ends while nothing is being read must not start reading.
        call(TelephonyManager.CALL_STATE_IDLE, TelephonyManager.EXTRA_STATE_IDLE);
        assertFalse(a.ttsController.speaking);

        read();
        call(TelephonyManager.CALL_STATE_OFFHOOK, TelephonyManager.EXTRA_STATE_OFFHOOK);
        assertFalse(a.ttsController.speaking);
        // A call pauses reading by stopping the base engine, and idle then resumes it.
        assertTrue(shadowOf(a.ttsController.baseTts).isStopped());
        call(TelephonyManager.CALL_STATE_IDLE, TelephonyManager.EXTRA_STATE_IDLE);
        assertTrue(a.ttsController.speaking);
        assertFalse(shadowOf(a.ttsController.baseTts).isStopped());
    }

    @Test
    public void headsetUnplugAndScreenLockActAsTheirSettingsSay() {
        read();
        // Headset state 0 means unplugged, which stops reading.
        deliver(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        assertFalse(a.ttsController.speaking);
        assertTrue(shadowOf(a.ttsController.baseTts).isStopped());

        read();
        deliver(new Intent(Intent.ACTION_SCREEN_OFF));
        // With readEndOnLock off, a screen lock keeps reading, holds the wake lock and speaks the
        // screen-on advice through the base engine.
        assertTrue(a.ttsController.speaking);
        assertTrue(a.wakeLock.isHeld());
        assertEquals(a.getString(R.string.speech_quality_better_when_screen_on),
                shadowOf(a.ttsController.baseTts).getLastSpokenText());
        deliver(new Intent(Intent.ACTION_SCREEN_ON));
        assertFalse(a.wakeLock.isHeld());

        // Set directly in defaultPrefs, where the settings screen stores it.
        a.defaultPrefs.edit().putBoolean("readEndOnLock", true).commit();
        deliver(new Intent(Intent.ACTION_SCREEN_OFF));
        assertFalse(a.ttsController.speaking);
        assertFalse(a.wakeLock.isHeld());
    }

    @Test
    public void aboutShowsItsTextsAndRateOpensTheStorePage() throws Exception {
        more(a, R.id.about);
        Dialog about = ShadowDialog.getLatestDialog();
        int[][] links = {{R.id.tvTerms, R.raw.terms_conditions}, {R.id.tvPrivacy, R.raw.privacy_policy},
                {R.id.tvResource, R.raw.resource}, {R.id.tvFeedback, R.raw.send_feedback}};
        // Each pair is a link view id and the raw text its dialog must show; every click opens a
        // new dialog, checked as the latest one with both sides trimmed.
        for (int[] link : links) {
            about.findViewById(link[0]).performClick();
            try (InputStream in = a.getResources().openRawResource(link[1])) {
                String raw = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                assertEquals(raw.trim(), message(ShadowDialog.getLatestDialog()).trim());
            }
        }

        more(a, R.id.rateApp);
        Intent store = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.prisaren.ttsreader", store.getDataString());
    }
}
