/*
 * Repeats a find-bar search step while a direction button is held. run loops on whatever thread it
 * is given and posts one searchNext or searchPrevious call to the UI thread per 100 ms tick. The
 * loop ends once the viewer's isHighlighting flag goes false, which the posted task itself sets
 * when the last search in that direction found nothing.
 */
package app.reader;

import android.util.Log;
import android.view.View;

import com.prisaren.ttsreader.R;

public class ButtonRepeater implements Runnable {
    public final ReaderPanel viewer;
    public final View button;

    public ButtonRepeater(ReaderPanel viewer, View button) {
        this.viewer = viewer;
        this.button = button;
    }

    @Override
    public void run() {
        // 버튼을 누르고 있을 때 100ms 마다 한 번 동작한다.
        ReaderPanel viewer = this.viewer;
        Log.d(ReaderPanel.TAG, "thLC start...");

        final int buttonId = button.getId();

        // The flag is read on this thread but written by the posted tasks on the UI thread, so
        // steps already posted still check skipSearch before searching.
        while (viewer.isHighlighting) {
            viewer.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int viewId = buttonId;
                    boolean skipSearch = false;
                    if (viewId == R.id.btnDown) {
                        skipSearch = viewer.isForwardNotFound;
                    }
                    else if (viewId == R.id.btnUp) {
                        skipSearch = viewer.isBackwardNotFound;
                    }

                    if (skipSearch) {
                        viewer.isHighlighting = false;
                        return;
                    }

                    if (viewId == R.id.btnDown) {
                        ReaderPanel.searchNext(viewer, false);
                    }
                    else if (viewId == R.id.btnUp) {
                        ReaderPanel.searchPrevious(viewer, false);
                    }
                }
            });

            try {
                // An interrupt only shortens one pause; the loop keeps going until isHighlighting
                // clears.
                Thread.sleep(100);
            } catch (InterruptedException ignored) {
            }
        }

        Log.d(ReaderPanel.TAG, "thLC dead.");
    }
}
