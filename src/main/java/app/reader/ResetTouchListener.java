package app.reader;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Lifting the finger, or a cancelled gesture, ends highlighting. The touch still reaches the
 * view, so long presses keep working.
 */
public class ResetTouchListener implements View.OnTouchListener {
    public final ReaderPanel controller;

    public ResetTouchListener(ReaderPanel controller) {
        this.controller = controller;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            controller.isHighlighting = false;
        }

        // Continue to pass it on.
        return false;
    }
}
