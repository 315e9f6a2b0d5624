/*
 * Resumes reading at launch from the sentence position stored under "from" (0 if none), after
 * repaginating and scrolling there. An active call hands control to the toggle button. Otherwise
 * the controls are hidden, and speech starts only if autoReadOnStart is on; if it is off, the
 * controls are shown again with mode 1001.
 */
package app.reader;

import android.util.Log;

public class ReadOnLaunchTask implements Runnable {
    public final TtsController owner;
    public final String text;

    public ReadOnLaunchTask(TtsController host, String text) {
        owner = host;
        this.text = text;
    }

    @Override
    public void run() {
        Log.d(TtsController.logTag, "readOnLaunch()");
        owner.readerPanel.isReading = true;
        owner.documentController.updatePaging(text);
        owner.readerPanel.updatePageIndicator();
        owner.sentenceStart = owner.prefs.getInt("from", 0);
        owner.sentenceEnd = owner.sentenceStart;
        owner.readerPanel.scrollToRange(owner.sentenceStart, owner.sentenceEnd);

        if (owner.mainActivity.isCallActive()) {
            owner.toggleButton.performClick();
            return;
        }

        owner.readerPanel.hideControls();
        if (!owner.settingsPrefs.getBoolean("autoReadOnStart", true)) {
            owner.readerPanel.showControls(1001);
            return;
        }

        owner.setSpeaking();
        owner.speakCurrent();
    }
}
