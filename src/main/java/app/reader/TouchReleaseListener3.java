package app.reader;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

public class TouchReleaseListener3 implements View.OnTouchListener {
  public final TtsController controller;

  public TouchReleaseListener3(TtsController controller) {
    this.controller = controller;
  }

  @SuppressLint("ClickableViewAccessibility")
  @Override
  public boolean onTouch(View view, MotionEvent event) {
    // Clears the pause set by WordLongClickListener on finger release or a cancelled gesture.
    // Always returns false so the view still handles the touch.
    int action = event.getAction();
    if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL)
      return false;
    controller.isPaused = false;
    return false;
  }
}
