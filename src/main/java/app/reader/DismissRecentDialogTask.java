/*
 * Bound to one RecentFilesAdapter at construction. Unlike the chapter and novel list tasks, it
 * clears no selection.
 */
package app.reader;

/**
 * Closes the recent-files dialog. owner.dialog must be set before this runs.
 */
public class DismissRecentDialogTask implements Runnable {
    public final RecentFilesAdapter owner;

    @Override
    public void run() {
        owner.dialog.dismiss();
    }

    public DismissRecentDialogTask(RecentFilesAdapter owner) {
        this.owner = owner;
    }
}
