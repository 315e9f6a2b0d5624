/*
 * Clicks a view every 50 ms for as long as owner.isPaused stays true, running each click on the UI
 * thread. Before each click, canAdjustValue is checked; when it refuses, the flag is cleared and
 * the loop ends at its next check.
 */
package app.reader;

import android.util.Log;
import android.view.View;

public class ClockPollRunnable implements Runnable {
    public final TtsController owner;
    public final String text;
    public final View view;

    public ClockPollRunnable(TtsController owner, String text, View view) {
        this.owner = owner;
        this.text = text;
        this.view = view;
    }

    @Override
    public void run() {
        Log.d(TtsController.logTag, "thLC start...");
        while (owner.isPaused) {
            owner.mainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!TtsController.canAdjustValue(owner, text, view)) {
                        owner.isPaused = false;
                        return;
                    }

                    view.performClick();
                }
            });

            try {
                // Interrupts are swallowed, so only clearing isPaused stops the loop.
                Thread.sleep(50);
            } catch (InterruptedException ignored) {
            }
        }
        Log.d(TtsController.logTag, "thLC dead.");
    }
}
