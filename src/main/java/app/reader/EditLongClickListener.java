/*
 * A long press sets owner.timerActive and starts AutoClickRunnable on a new thread. Returning true
 * consumes the press, so no ordinary click follows.
 */
package app.reader;

import android.view.View;

public class EditLongClickListener implements View.OnLongClickListener {
    public final TimerController owner;

    public EditLongClickListener(TimerController owner) {
        this.owner = owner;
    }

    @Override
    public boolean onLongClick(View view) {
        owner.timerActive = true;
        new Thread(new AutoClickRunnable(owner, view)).start();
        return true;
    }
}
