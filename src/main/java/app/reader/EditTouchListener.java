package app.reader;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

public class EditTouchListener implements View.OnTouchListener {
    public final TimerController owner;

    public EditTouchListener(TimerController owner) {
        this.owner = owner;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent e) {
        // Only ACTION_UP or ACTION_CANCEL (a parent took the gesture) clears timerActive; returning
        // false in every case leaves the view's own touch handling intact.
        if (e.getAction() != MotionEvent.ACTION_UP && e.getAction() != MotionEvent.ACTION_CANCEL) {
            return false;
        }

        owner.timerActive = false;

        return false;
    }
}
