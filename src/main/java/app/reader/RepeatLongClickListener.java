/*
 * Starts auto-repeat on a long press: it sets isHighlighting, runs a RepeatClickRunnable on a new
 * thread with the pressed view and the page input, and consumes the long click by returning true.
 */
package app.reader;

import android.view.View;
import android.widget.EditText;

public class RepeatLongClickListener implements View.OnLongClickListener
{
    public final ReaderPanel panel;


    public final EditText mInput;

    public RepeatLongClickListener(ReaderPanel panel, EditText mInput)
    {
        this.panel = panel;
        this.mInput = mInput;
    }

    @Override
    public boolean onLongClick(View v) {

        panel.isHighlighting = true;

        new Thread(new RepeatClickRunnable(panel, v, mInput)).start();

        return true;
    }
}
