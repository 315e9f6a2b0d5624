package app.reader;

/**
 * Runnable that re-runs the highlighter over the whole book text each time it executes.
 */
public class PageRefreshTask implements Runnable {

    public final ReaderPanel owner;

    public PageRefreshTask(ReaderPanel l) {
        owner = l;
    }

    @Override
    public void run() {
        owner.highlighter.refresh(owner.book.contentText);
    }
}
