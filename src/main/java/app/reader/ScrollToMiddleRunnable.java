/*
 * Smooth-scrolls a RecyclerView so that a given position ends up near the middle of the visible
 * rows.
 */
package app.reader;

import androidx.recyclerview.widget.RecyclerView;

public class ScrollToMiddleRunnable implements Runnable {
    public final RecyclerView.LayoutManager layoutManager;
    public final RecyclerView recyclerView;
    public final int position;

    public ScrollToMiddleRunnable(NovelListAdapter parent, RecyclerView.LayoutManager layoutManager, RecyclerView recyclerView, int position) {
        this.layoutManager = layoutManager;
        this.recyclerView = recyclerView;
        this.position = position;
    }

    @Override
    public void run() {
        int numLineInPage = layoutManager.getChildCount();
        // Example: with 20 rows on screen and position 100, the scroll target becomes 110.
        int middlePortion = numLineInPage / 2;
        // scroll past the target by half a page so it ends up mid-screen
        layoutManager.smoothScrollToPosition(recyclerView, null, position + middlePortion);
    }
}
