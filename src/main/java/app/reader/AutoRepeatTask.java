/*
 * Repeats a button's click about every 100 ms while the owner's isHighlighting flag stays true,
 * posting each click to the UI thread from whichever thread runs this task; the loop ends once
 * that flag is cleared, elsewhere or by the edge checks below.
 */
package app.reader;

import android.annotation.SuppressLint;
import android.util.Log;
import android.view.View;

import com.prisaren.ttsreader.R;

public class AutoRepeatTask implements Runnable {
  public final View button;
  public final ReaderPanel owner;

  public AutoRepeatTask(ReaderPanel owner, View button) {
    this.owner = owner;
    this.button = button;
  }

  @Override
  public void run() {
    Log.d(ReaderPanel.TAG, "thLC start...");
    while (owner.isHighlighting) {
      owner.activity.runOnUiThread(new Runnable() {
        @SuppressLint("NonConstantResourceId")
        @Override
        public void run() {
          // Hitting a page limit clears isHighlighting, so the outer loop stops after its current
          // sleep.
          switch (button.getId()) {
            case R.id.btnDecre:
              if (owner.isPageEdgeReached) {
                owner.isHighlighting = false;
                return;
              }
              break;
            case R.id.btnIncre:
              if (owner.isPageFindPending) {
                owner.isHighlighting = false;
                return;
              }
          }
          button.performClick();
        }
      });
      try {
        //noinspection MagicNumber
        Thread.sleep(100);
      } catch (InterruptedException ignored) {
        // Wakes up early if needed
      }
    }
    Log.d(ReaderPanel.TAG, "thLC dead.");
  }
}
