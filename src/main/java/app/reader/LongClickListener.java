/*
 * A long press turns on highlighting and starts an AutoRepeatTask on its own thread.
 */
package app.reader;

import android.view.View;

public class LongClickListener implements View.OnLongClickListener {
    public final ReaderPanel owner;

    @Override
    public boolean onLongClick(View v) {
        owner.isHighlighting = true;
        new Thread(new AutoRepeatTask(owner, v)).start();
        // Consumes the long press.
        return true;
    }

    public LongClickListener(ReaderPanel owner) {
        this.owner = owner;
    }
}
