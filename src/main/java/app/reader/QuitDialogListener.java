package app.reader;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

public class QuitDialogListener implements DialogInterface.OnClickListener {
    public final DocumentController owner;
    public final AlertDialog dialog;

    public QuitDialogListener(DocumentController owner, AlertDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface d, int which) {
        // Every button other than the positive one does nothing.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            AlertDialog dlg = this.dialog;
            dlg.dismiss();
            TtsController reader = this.owner.reader;
            // If reading is already stopped, the saved progress is shown right away. Otherwise
            // only saveUpToNow is set.
            if (reader.stopRequested) {
                reader.finishSavingUpToNow();
                return;
            }

            reader.saveUpToNow = true;
        }
    }
}
