/*
 * Background loop behind a long press on the page decrement or increment button: every 100 ms it
 * posts one page step to the UI thread until isHighlighting is cleared. The stop checks run inside
 * the posted step, so the loop can post one more step before it sees the flag change.
 */
package app.reader;

import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.prisaren.ttsreader.R;

public class RepeatClickRunnable implements Runnable
{
    public final ReaderPanel panel;


    public final View v;
    public final EditText mInput;

    public RepeatClickRunnable(ReaderPanel panel, View v, EditText mInput)
    {
        this.panel = panel;

        this.v = v;
        this.mInput = mInput;
    }

    @Override
    public void run() {

        Log.d(ReaderPanel.TAG, "thLC start...");

        while (panel.isHighlighting) {

            panel.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    int vId = v.getId();
                    int pageNum = panel.parsePageNumber(mInput);

                    // Decrement stops when parsePageNumber gives 1001 or isPageEdgeReached is set.
                    if (vId == R.id.btnDecre) {
                        if (pageNum != 1001 && !panel.isPageEdgeReached)
                            ReaderPanel.decrementPage(panel, mInput);
                        else
                            panel.isHighlighting = false;
                    } else if (vId == R.id.btnIncre) {
                        // Increment stops when parsePageNumber gives 1001 or -1.
                        if (pageNum == 1001 || pageNum == -1)
                            panel.isHighlighting = false;
                        else
                            ReaderPanel.incrementPage(panel, mInput);
                    }
                }
            });

            try {
                Thread.sleep(100);
            } catch (InterruptedException eIs) {

            }
        }

        Log.d(ReaderPanel.TAG, "thLC dead.");
    }
}
