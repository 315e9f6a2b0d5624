/*
 * On a long press, sets the controller's pause flag and starts a new thread running
 * ClockPollRunnable with the word and the pressed view; returning true consumes the press.
 */
package app.reader;

import android.view.View;

public class WordLongClickListener implements View.OnLongClickListener {
  public final TtsController controller;
  public final String word;

  public WordLongClickListener(TtsController controller, String word) {
    this.controller = controller;
    this.word = word;
  }

  @Override
  public boolean onLongClick(View v) {
    controller.isPaused = true;
    Thread thPoll = new Thread(new ClockPollRunnable(controller, word, v));
    thPoll.start();
    return true;
  }
}
