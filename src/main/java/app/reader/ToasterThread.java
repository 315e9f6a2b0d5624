package app.reader;

import android.util.Log;

/**
 * Shows toasts when woken. It waits on this Runnable's own monitor, so callers must notify on this
 * same object.
 */
public class ToasterThread implements Runnable {

    public final ThemeController toaster;

    public ToasterThread(ThemeController toaster)
    {
        this.toaster = toaster;
    }

    @Override
    public void run() {

        final ThemeController controller = this.toaster;

        Log.d(ThemeController.TAG, "mThToaster start...");

        // The loop ends once toasterRunning is false. That flag is checked after each wake and
        // after each sleep.
        outer:
        while (controller.toasterRunning) {

            try {
                synchronized (this) {
                    Log.d(ThemeController.TAG, "mThToaster wait...");
                    // Any wakeup, including an interrupt, goes on to the toast step.
                    this.wait();
                }
            } catch (InterruptedException eIp) {
                Log.d(ThemeController.TAG, "mThToaster interrupted in wait.");
            }

            if (!controller.toasterRunning)
                continue;

            TtsController ttsController;

            // repeat the toast until the flag is set
            do {
                // 1000 and 1001 show one toast and go back to waiting. 1002 shows a short toast
                // every 1.5 s until ttsController.toastRepeatDone turns true. Other values just poll
                // at the same pace.
                int action = controller.pendingAction;

                switch (action){

                    case 1000:
                    case 1001:

                        controller.activity.runOnUiThread(new ToastLayoutRunnable(toaster, action));

                        continue outer;

                    case 1002:
                        controller.activity.runOnUiThread(new ToastLayoutRunnable(toaster, 1000));

                        break;

                    default:
                        break;
                }

                try {
                    Thread.sleep(1500);
                } catch (InterruptedException eIs) {
                    Log.d(ThemeController.TAG, "thToaster interrupted in sleep.");
                }

                if (!controller.toasterRunning)
                    continue outer;

                ttsController = controller.ttsController;
            } while (!ttsController.toastRepeatDone);

            // Cleared so the next 1002 cycle waits for a fresh set of the flag.
            ttsController.toastRepeatDone = false;
        }

        Log.d(ThemeController.TAG, "mThToaster dead.");
    }
}
