package app.reader;

import androidx.recyclerview.widget.RecyclerView;

public class ScrollRunnable implements Runnable {
    public final RecyclerView.LayoutManager layoutManager;
    public final RecyclerView recyclerView;
    /**
     * Adapter position the list should bring toward the middle of the screen.
     */
    public final int position;

    public ScrollRunnable(DocumentController owner, RecyclerView.LayoutManager layoutManager, RecyclerView recyclerView, int position) {
        this.layoutManager = layoutManager;
        this.recyclerView = recyclerView;
        this.position = position;
    }

    @Override
    public void run() {
        // Scroll past the target by half the visible children so it ends up near the middle.
        int visibleRange = layoutManager.getChildCount() / 2;
        // Example: 9 attached children give 4 by integer division, so position 20 scrolls toward
        // 24.
        layoutManager.smoothScrollToPosition(recyclerView, null, position + visibleRange);
    }
}
