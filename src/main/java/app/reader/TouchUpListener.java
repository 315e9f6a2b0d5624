package app.reader;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

public class TouchUpListener implements View.OnTouchListener {
    public final ReaderPanel owner;

    public TouchUpListener(ReaderPanel host) {
        owner = host;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Highlighting ends when the finger lifts or the gesture is cancelled. Returning false
        // leaves the event to the view's normal handling.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            owner.isHighlighting = false;
        }
        return false;
    }
}
