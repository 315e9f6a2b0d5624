/*
 * Closes the adapter's dialog, then clears every item's selected flag; the adapter is not told to
 * redraw.
 */
package app.reader;

public class DismissRunnable implements Runnable {
    public final NovelAdapter owner;

    public DismissRunnable(NovelAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.dialog.dismiss();
        owner.clearSelection();
    }
}
