/*
 * Smooth-scrolls a list so the target row lands near the middle, by adding half the attached child
 * count to position. For example, position 10 with 8 children laid out scrolls to 14.
 */
package app.reader;

import androidx.recyclerview.widget.RecyclerView;

public class ScrollToPositionRunnable implements Runnable {
    public final RecyclerView.LayoutManager layoutManager;
    public final RecyclerView recyclerView;
    public final int position;

    public ScrollToPositionRunnable(DocumentController owner, RecyclerView.LayoutManager llm, RecyclerView rv, int position) {
        this.layoutManager = llm;
        this.recyclerView = rv;
        this.position = position;
    }

    @Override
    public void run() {
        int childCount = layoutManager.getChildCount();
        layoutManager.smoothScrollToPosition(recyclerView, null, position + (childCount / 2));  //가급적 가운데 위치로 scroll
    }
}
