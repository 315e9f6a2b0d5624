package app.reader;

import android.view.View;

public class ToggleLongClickListener implements View.OnLongClickListener {
  public final RecentFilesAdapter.RecentViewHolder holder;

  public ToggleLongClickListener(RecentFilesAdapter.RecentViewHolder holder) {
    this.holder = holder;
  }

  @Override
  public boolean onLongClick(View v) {
    // Flips the delete flag of the long-pressed entry and redraws only that row. Returning true
    // consumes the press.
    int position = holder.getAdapterPosition();
    RecentFilesAdapter adapter = holder.adapter;
    boolean isSelected = adapter.recentFiles.get(position).delete;
    adapter.recentFiles.get(position).delete = !isSelected;
    adapter.notifyItemChanged(position);
    return true;
  }
}
