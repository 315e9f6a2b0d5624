package app.reader;

import android.content.DialogInterface;

public class ConfirmClickListener implements DialogInterface.OnClickListener {
    public final DocumentController owner;

    public ConfirmClickListener(DocumentController owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Ignores which button was pressed; any click clears the selection of owner's novelAdapter.
        owner.novelAdapter.clearSelection();
    }
}
