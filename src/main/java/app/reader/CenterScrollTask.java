/*
 * Smooth-scrolls a RecyclerView past a target position by half the attached child count, so the
 * target ends up nearer the middle of the screen.
 */
package app.reader;

import androidx.recyclerview.widget.RecyclerView;

public class CenterScrollTask implements Runnable {
  public final RecyclerView.LayoutManager layoutManager;
  public final RecyclerView recyclerView;
  public final int position;

  public CenterScrollTask(DocumentController controller, RecyclerView.LayoutManager layoutManager,
                          RecyclerView recyclerView, int position) {
    this.layoutManager = layoutManager;
    this.recyclerView = recyclerView;
    this.position = position;
  }

  @Override
  public void run() {
    // With 10 attached children and position 40, the scroll aims at item 45.
    int center = layoutManager.getChildCount() / 2;
    layoutManager.smoothScrollToPosition(recyclerView, null, position + center);
  }
}
