package app.reader;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Clears the highlight flag set by LongPressListener when the finger lifts or the gesture is
 * cancelled. It returns false, so the touch still reaches the view's other handlers.
 */
public class TouchReleaseListener implements View.OnTouchListener {

    public final ReaderPanel owner;

    public TouchReleaseListener(ReaderPanel owner) {
        this.owner = owner;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        boolean result = false;
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            owner.isHighlighting = false;
        }
        return result;
    }
}
