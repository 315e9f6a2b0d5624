/*
 * Test helpers that ready a Robolectric device and start the app through its launcher intent.
 * prepareDevice must run before launch, so the shadow engine already knows the English locale and
 * voice when the activity builds its engines. launch runs the activity through setup and then
 * calls initEngines, because Robolectric never calls a TextToSpeech init listener by itself. After
 * that, tests drive queued main-thread work with idle.
 */
package com.prisaren.ttsreader;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;
import android.widget.TextView;
import org.robolectric.RuntimeEnvironment;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;

/** Starts MainActivity as Android launches it, playing the device's text-to-speech engine. */
public final class AppRunner {
    /**
     * Static helpers only; no instances.
     */
    private AppRunner() {}

    public static final Locale LOCALE = Locale.US;

    /** Gives the device an English engine with one voice, and grants what the app asks for. */
    public static void prepareDevice() {
        ShadowTextToSpeech.addLanguageAvailability(LOCALE);
        ShadowTextToSpeech.addVoice(new Voice("en-us-x-test", LOCALE, Voice.QUALITY_NORMAL,
                Voice.LATENCY_NORMAL, false, new HashSet<>()));
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.INTERNET, Manifest.permission.RECORD_AUDIO);
    }

    public static ActivityController<MainActivity> launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.prisaren.ttsreader", MainActivity.class.getName());
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class, intent).setup();
        initEngines();
        return controller;
    }

    /** Reports each engine the app creates as ready, as the device does, until the chain ends. */
    public static void initEngines() {
        Set<TextToSpeech> done = new HashSet<>();
        // Each round drains the main looper, then answers the newest engine once, and done keeps
        // an engine from being answered twice. Only the most recently created engine is seen in
        // each round. When no new engine turns up, the loop waits 100 ms and gives up on the first
        // such round after round 5. For example, with engines made in rounds 0 and 1, rounds 2 to
        // 5 each sleep and round 6 returns. 50 rounds is the upper bound.
        for (int round = 0; round < 50; round++) {
            idle();
            TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
            if (tts == null || !done.add(tts)) {
                if (round > 5) {
                    return;
                }
                sleep(100);
                continue;
            }
            shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        }
    }

    public static void idle() {
        ShadowLooper.idleMainLooper();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Restores the interrupt flag instead of swallowing it.
            Thread.currentThread().interrupt();
        }
    }

    public static String text(MainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
