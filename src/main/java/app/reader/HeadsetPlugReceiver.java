/*
 * Reacts to headset plug broadcasts for the reader panel. Plugging in is only logged, while
 * unplugging stops speech if the engine is speaking and the stop-on-earphone-removal setting is
 * on, which it is by default.
 */
package app.reader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class HeadsetPlugReceiver extends BroadcastReceiver {

    public final ReaderPanel reader;

    public HeadsetPlugReceiver(ReaderPanel readerPanel) {
        reader = readerPanel;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing state extra counts as 0, so such a broadcast is handled as an unplug.
        int state = intent.getIntExtra("state", 0);
        boolean plugged = state > 0;

        if (plugged) {
            Log.d(ReaderPanel.TAG, "plugged.");
        } else {
            Log.d(ReaderPanel.TAG, "unplugged.");

            if (reader.ttsEngine.speaking && reader.settingsPrefs.getBoolean("readEndOnEarPhoneOff", true)) {
                reader.ttsEngine.setNotSpeaking();
                reader.ttsEngine.activeTts.stop();
                if (reader.highlighter.isReady) {
                    reader.showControls(1001);
                }
            }
        }
    }
}
