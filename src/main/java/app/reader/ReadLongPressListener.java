/*
 * Handles long presses on a view: when the reader's controls are visible, it sets isHighlighting
 * and starts a ButtonHoldRunnable for that view on a new thread.
 */
package app.reader;

import android.view.View;

// 롱프레스 이벤트 리스너
public class ReadLongPressListener implements View.OnLongClickListener {
    public final ReaderPanel presenter;

    @Override
    public boolean onLongClick(View v) {
        ReaderPanel p = presenter;
        // With the controls hidden, the press is still consumed, so no click follows.
        if (!p.controlsVisible) {
            return true;
        }

        p.isHighlighting = true;
        new Thread(new ButtonHoldRunnable(p, v)).start();
        return true;
    }

    public ReadLongPressListener(ReaderPanel presenter) {
        this.presenter = presenter;
    }
}
