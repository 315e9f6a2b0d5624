package app.reader;

import android.content.DialogInterface;

public class CancelClickListener implements DialogInterface.OnClickListener {
    public final DocumentController owner;

    public CancelClickListener(DocumentController owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any button press clears the selection of owner's voiceListAdapter, whichever button it was.
        owner.voiceListAdapter.clearSelection();
    }
}
