/*
 * Starts reading after the user picks a position: it repaginates with the given text, collapses
 * the sentence range to its start and scrolls there. During an active call, speech is stopped and
 * the toggle button is clicked instead. Otherwise speaking begins and, unless showAreaGuide is
 * off, a guide message is queued for the theme controller's worker thread.
 */
package app.reader;

import android.os.Handler;
import android.util.Log;

import com.prisaren.ttsreader.R;

public class ReadOnClickTask implements Runnable {
    public final TtsController owner;
    public final String text;

    public ReadOnClickTask(TtsController host, String text) {
        owner = host;
        this.text = text;
    }

    @Override
    public void run() {
        Log.d(TtsController.logTag, "readOnClick()");
        owner.documentController.updatePaging(text);
        owner.readerPanel.updatePageIndicator();
        // Start and end are made equal so the scroll targets a single point.
        owner.sentenceEnd = owner.sentenceStart;
        owner.readerPanel.scrollToRange(owner.sentenceStart, owner.sentenceEnd);

        if (owner.mainActivity.isCallActive()) {
            owner.setNotSpeaking();
            owner.activeTts.stop();
            owner.toggleButton.performClick();
        }
        else {
            owner.setSpeaking();
            owner.speakCurrent();
            if (owner.settingsPrefs.getBoolean("showAreaGuide", true)) {
                String msg = owner.mainActivity.getString(R.string.area_guide_msg);
                owner.themeController.pendingMessage = msg;
                owner.themeController.pendingAction = 1002;
                owner.themeController.ttsController.toastRepeatDone = false;
                // wake the display thread so it shows the guide text
                owner.themeController.worker.interrupt();
                // Posts a FlagResetRunnable to run 5000 ms later.
                new Handler().postDelayed(new FlagResetRunnable(owner), 5000);
            }
        }
    }
}
