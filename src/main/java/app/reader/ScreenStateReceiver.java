/*
 * Reacts to screen on and off broadcasts. Screen off clears autoSpeak. If the reader is speaking
 * or paused, it then either stops speech (readEndOnLock set and speaking) or holds a wake lock so
 * reading can continue, speaking a one-time notice if speech was running. Screen on sets autoSpeak
 * again and releases the wake lock; other actions are only logged.
 */
package app.reader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.prisaren.ttsreader.MainActivity;
import com.prisaren.ttsreader.R;

public class ScreenStateReceiver extends BroadcastReceiver {
    public final ReaderPanel owner;

    public ScreenStateReceiver(ReaderPanel host) {
        super();
        owner = host;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Broadcasts without an action are logged and ignored.
        if (action == null) {
            Log.d(ReaderPanel.TAG, "initLockReceiver(): action = null.");
            return;
        }
        switch (action) {
            case Intent.ACTION_SCREEN_OFF:
                Log.d(ReaderPanel.TAG, "locked.");
                owner.autoSpeak = false;
                boolean speaking = owner.ttsEngine.speaking;
                boolean paused = owner.book.isPaused;
                // When neither speaking nor paused, clearing autoSpeak is the only effect.
                if (speaking || paused) {
                    if (owner.settingsPrefs.getBoolean("readEndOnLock", false)) {
                        // With readEndOnLock, speech is stopped if autoFlag is set, but the case
                        // ends here only when speaking, so a paused reader still reaches the wake
                        // lock below.
                        if (owner.ttsEngine.autoFlag) {
                            owner.ttsEngine.activeTts.stop();
                        }
                        if (speaking) {
                            owner.ttsEngine.setNotSpeaking();
                            owner.ttsEngine.activeTts.stop();
                            break;
                        }
                    }
                    if (!owner.activity.wakeLock.isHeld()) {
                        owner.activity.wakeLock.acquire();
                        Log.d(MainActivity.logTag, "wakeLock done.");
                    }

                    if (speaking) {
                        String msg = owner.activity.getString(R.string.speech_quality_better_when_screen_on);
                        owner.ttsEngine.speakOnce(msg);
                    }
                }
                break;
            case Intent.ACTION_USER_PRESENT:
                Log.d(ReaderPanel.TAG, "unlocked.");
                break;
            case Intent.ACTION_SCREEN_ON:
                Log.d(ReaderPanel.TAG, "onScreenOn.");
                owner.autoSpeak = true;
                owner.activity.releaseWakeLock();
                break;
            default:
                Log.d(ReaderPanel.TAG, String.format("action = %s", action));
                break;
        }
    }
}
