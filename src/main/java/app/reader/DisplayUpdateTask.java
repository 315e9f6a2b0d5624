/*
 * Task posted to the UI thread that redraws secondField from the timer's seconds.
 */
package app.reader;

public class DisplayUpdateTask implements Runnable {
    public final TimerController timer;

    @Override
    public void run() {
        timer.updateSeconds(timer.secondField);
    }

    public DisplayUpdateTask(TimerController timer) {
        this.timer = timer;
    }
}
