/*
 * Wraps one short toast of a fixed message as a Runnable; each run shows the message again.
 */
package app.reader;

import com.prisaren.ttsreader.MainActivity;

public class ToastRunnable implements Runnable {
    public final MainActivity activity;
    public final String message;

    public ToastRunnable(MainActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        DialogHelper.showToast(activity, message);
    }
}
