package app.reader;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

public class TouchReleaseListener2 implements View.OnTouchListener {
    public final ReaderPanel owner;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Ends the highlighting that a long press started, on release or cancel. Returning false
        // lets the view still handle the touch itself.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            owner.isHighlighting = false;
        }
        return false;
    }

    public TouchReleaseListener2(ReaderPanel owner) {
        this.owner = owner;
    }
}
