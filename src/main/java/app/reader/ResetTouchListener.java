package app.reader;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Lifting the finger ends highlighting. The touch still reaches the view, so long presses keep
 * working.
 */
public class ResetTouchListener implements View.OnTouchListener {
    public final ReaderPanel controller;

    public ResetTouchListener(ReaderPanel controller) {
        this.controller = controller;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            controller.isHighlighting = false;
        }

        // Continue to pass it on.
        return false;
    }
}
