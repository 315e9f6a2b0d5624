package app.reader;

import android.content.DialogInterface;

public class SettingsOkListener implements DialogInterface.OnClickListener {
  public final DocumentController owner;

  public SettingsOkListener(DocumentController owner) {
    this.owner = owner;
  }

  /**
   * Clears the novel list selection whichever dialog button triggers it; which is ignored.
   */
  @Override
  public void onClick(DialogInterface dialog, int which) {
    owner.novelListAdapter.clearSelection();
  }
}
