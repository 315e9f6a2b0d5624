package app.reader;

/**
 * Closes the recent-files dialog. owner.dialog must be set before this runs.
 */
public class DismissDialogTask3 implements Runnable {
    public final RecentFilesAdapter owner;

    @Override
    public void run() {
        owner.dialog.dismiss();
    }

    public DismissDialogTask3(RecentFilesAdapter owner) {
        this.owner = owner;
    }
}
