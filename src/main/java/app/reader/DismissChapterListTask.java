/*
 * Closes the chapter list dialog and then clears every row's selected flag; owner.dialog must be
 * set before this runs.
 */
package app.reader;

public class DismissChapterListTask implements Runnable {
    public final ChapterListAdapter owner;

    public DismissChapterListTask(ChapterListAdapter host) {
        owner = host;
    }

    @Override
    public void run() {
        owner.dialog.dismiss();
        owner.clearSelection();
    }
}
