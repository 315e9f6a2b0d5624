/*
 * On a long press, sets the panel's highlighting flag and starts a ButtonRepeater thread;
 * returning true consumes the long click.
 */
package app.reader;

import android.view.View;

public class LongPressListener implements View.OnLongClickListener {

    public final ReaderPanel owner;

    public LongPressListener(ReaderPanel owner) {
        this.owner = owner;
    }

    @Override
    public boolean onLongClick(View v) {
        owner.isHighlighting = true;
        new Thread(new ButtonRepeater(owner, v)).start();
        return true;
    }
}
