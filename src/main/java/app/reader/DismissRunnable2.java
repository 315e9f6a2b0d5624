package app.reader;

/**
 * Closes the adapter's dialog first, then clears its selection.
 */
public class DismissRunnable2 implements Runnable {
    public final NovelListAdapter owner;

    public DismissRunnable2(NovelListAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.dialog.dismiss();
        owner.clearSelection();
    }
}
