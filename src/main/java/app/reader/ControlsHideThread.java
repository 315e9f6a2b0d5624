/*
 * Hides the reader's controls two seconds after being woken. run waits on this object's monitor,
 * and each notify or interrupt starts one delayed hide. After the delay, hideControls checks the
 * viewer's flags in order: a stopped thread or an open find bar aborts, a scroll during the delay
 * restarts the wait, and a cleared isRunning cancels this hide once and re-arms it. Only then is
 * the hide posted to the UI thread.
 */
package app.reader;

import android.util.Log;

public class ControlsHideThread implements Runnable {
    public final ReaderPanel viewer;

    public ControlsHideThread(ReaderPanel viewer) {
        this.viewer = viewer;
    }

    public final void hideControls() {
        try {
            Log.d(ReaderPanel.TAG, "mThHider sleep...");
            final int ms = 2000;
            // The sleep runs on the hider thread, not the UI thread; an interrupt ends it early
            // but the flag checks below still run.
            Thread.sleep((ms));
        } catch (InterruptedException e) {
            Log.d(ReaderPanel.TAG, "mThHider interrupted in sleep");
        }

        ReaderPanel viewer = this.viewer;
        if (!viewer.hideThreadRunning) {
            Log.d(ReaderPanel.TAG, "mThHider dead");
            return;
        }
        else if (viewer.isFindOpen) {
            return;
        }
        else if (viewer.isScrolling) {
            // A scroll during the delay pushes the hide back by another full two seconds through
            // recursion, and each further scroll adds one more call level.
            viewer.isScrolling = false;
            viewer.isRunning = true;
            hideControls();
            return;
        }
        else if (!viewer.isRunning) {
            viewer.isRunning = true;
            Log.d(ReaderPanel.TAG, "mThHider canceled hide action.");
            return;
        }

        viewer.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                viewer.hideControls();
                Log.d(ReaderPanel.TAG, "mThHider did hide action.");
            }
        });
    }

    @Override
    public void run() {
        // hideThreadRunning is checked only after a wake-up, so stopping the thread takes a notify
        // or an interrupt. An interrupt is handled like a notify.
        while (viewer.hideThreadRunning) {
            try {
                synchronized (this) {
                    Log.d(ReaderPanel.TAG, "mThHider wait...");
                    this.wait();
                }
            } catch (InterruptedException e) {
                Log.d(ReaderPanel.TAG, "mThHider interrupted in wait");
            }

            if (!viewer.hideThreadRunning) {
                Log.d(ReaderPanel.TAG, "mThHider dead");
                return;
            }
            else if (viewer.isFindOpen) {
                continue;
            }

            hideControls();
        }
    }
}
