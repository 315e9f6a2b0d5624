/*
 * Smooth-scrolls the list to the target position plus half the attached child count, which puts
 * the target nearer the middle; for example, 8 children and position 12 scroll to item 16.
 */
package app.reader;

import androidx.recyclerview.widget.RecyclerView;

public class ScrollToCenterTask implements Runnable {
  public final RecyclerView.LayoutManager layoutManager;
  public final RecyclerView recyclerView;
  public final int position;

  public ScrollToCenterTask(NovelAdapter adapter,
                            RecyclerView.LayoutManager layoutManager, RecyclerView recyclerView,
                            int position) {
    this.layoutManager = layoutManager;
    this.recyclerView = recyclerView;
    this.position = position;
  }

  @Override
  public void run() {
    int center = layoutManager.getChildCount() / 2;
    layoutManager.smoothScrollToPosition(recyclerView, null, position + center);
  }
}
