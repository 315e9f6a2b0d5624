/*
 * Sets the controller's toastRepeatDone flag, which ends the loop that repeats a short toast every
 * 1.5 seconds.
 */
package app.reader;

public class FlagResetRunnable implements Runnable {

    public final TtsController controller;

    public FlagResetRunnable(TtsController controller)
    {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.toastRepeatDone = true;
    }
}
