package app.reader;

/**
 * Runnable that clears the find highlights from the whole book text each time it executes.
 */
public class PageRefreshTask implements Runnable {

    public final ReaderPanel owner;

    public PageRefreshTask(ReaderPanel l) {
        owner = l;
    }

    @Override
    public void run() {
        owner.highlighter.clearHighlights(owner.book.editableText);
    }
}
