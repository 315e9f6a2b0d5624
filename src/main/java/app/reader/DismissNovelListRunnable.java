/*
 * Bound to one NovelListAdapter at construction; run throws NullPointerException if that adapter's
 * dialog has not been set.
 */
package app.reader;

/**
 * Closes the adapter's dialog first, then clears its selection.
 */
public class DismissNovelListRunnable implements Runnable {
    public final NovelListAdapter owner;

    public DismissNovelListRunnable(NovelListAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.dialog.dismiss();
        owner.clearSelection();
    }
}
