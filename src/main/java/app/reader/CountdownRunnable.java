/*
 * Background countdown loop for a TimerController. The thread parks on this runnable's own monitor
 * until notified, then ticks the timer's hours, minutes and seconds down once per second while the
 * timer is enabled and running. Each view change is posted to the UI thread as a task. The loop
 * goes back to waiting when counting stops or reaches zero, and ends once enabled is cleared.
 */
package app.reader;

import android.util.Log;

public class CountdownRunnable implements Runnable {
    public final TimerController timer;

    @Override
    public void run() {
        Log.d(TimerController.TAG, "mThCounter start...");
        while (timer.enabled) {
            try {
                synchronized (this) {
                    Log.d(TimerController.TAG, "mThCounter wait...");
                    // Callers wake the loop with notify on this same instance while holding its
                    // lock.
                    this.wait();
                }
            } catch (InterruptedException e) {
                Log.d(TimerController.TAG, "mThCounter interrupted in wait.");
            }
            if (!timer.enabled) continue;
            // one pass per second until stopped or run out
            while (true) {
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException e) {
                }
                // This check comes after the sleep, so a stop takes effect within about a second
                // and no tick is counted for that second.
                if (!timer.enabled || !timer.running) {
                    break;
                }
                // Decrements with wrap: 5 becomes 4, and 0 becomes 59.
                timer.seconds = (timer.seconds + 59) % 60;
                if (timer.ended) {
                    timer.activity.runOnUiThread(new DisplayUpdateTask(timer));
                }
                if (timer.isUnset()) {
                    timer.running = false;
                    timer.activity.runOnUiThread(
                            new ResumeTask(timer));
                    Log.d(TimerController.TAG, "counting end.");
                    break;
                }
                // A wrap to 59 borrows a minute, and a minute wrap borrows an hour, so 1:00:00
                // becomes 0:59:59.
                if (timer.seconds == 59) {
                    timer.minutes = (timer.minutes + 59) % 60;
                    timer.activity.runOnUiThread(
                            new SpeakTask(timer));
                    if (timer.minutes != 59) {
                        continue;
                    }
                    timer.hours--;
                    timer.activity.runOnUiThread(
                            new ReloadTask(timer));
                }
            }
        }
        Log.d(TimerController.TAG, "mThCounter dead.");
    }

    public CountdownRunnable(TimerController timer) {
        this.timer = timer;
    }
}
