package app.reader;

import android.content.DialogInterface;

public class ConfirmActionClickListener implements DialogInterface.OnClickListener {
  public final NovelListAdapter2 action;

  /**
   * The adapter argument is not stored; only the action's selection gets cleared.
   */
  public ConfirmActionClickListener(NovelAdapter adapter, NovelListAdapter2 action) {
    this.action = action;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    action.clearSelection();
  }
}
