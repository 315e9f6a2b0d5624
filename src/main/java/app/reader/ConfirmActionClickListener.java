/*
 * Dialog button handler that clears the given chapter list adapter's selection, whichever button
 * was pressed.
 */
package app.reader;

import android.content.DialogInterface;

public class ConfirmActionClickListener implements DialogInterface.OnClickListener {
  public final ChapterListAdapter action;

  public ConfirmActionClickListener(NovelAdapter adapter, ChapterListAdapter action) {
    this.action = action;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    action.clearSelection();
  }
}
