/*
 * When run, repeatedly posts a click on view to the activity's UI thread about every 50 ms while
 * host.timerActive stays true, logging when the loop starts and ends.
 */
package app.reader;

import android.util.Log;
import android.view.View;

public class AutoClickRunnable implements Runnable {
    public final TimerController host;
    public final View view;

    public AutoClickRunnable(TimerController host, View view) {
        this.host = host;
        this.view = view;
    }

    @Override
    public void run() {
        Log.d(TimerController.TAG, "thLC start...");
        while (host.timerActive) {
            host.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    view.performClick();
                }
            });
            try {
                Thread.sleep(50);
            }
            catch (InterruptedException e) {
            }
        }
        Log.d(TimerController.TAG, "thLC dead.");
    }
}
