/*
 * Answers the confirmation dialog for clearing the skip-word list: the negative button only
 * dismisses, and the positive button empties the adapter's entries.
 */
package app.reader;

import android.content.DialogInterface;

public class ClearListDialogListener implements DialogInterface.OnClickListener {

    public final TtsController controller;

    public ClearListDialogListener(TtsController ttsController) {
        controller = ttsController;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        switch (id) {
            case DialogInterface.BUTTON_NEGATIVE:
                dialog.dismiss();
                break;
            case DialogInterface.BUTTON_POSITIVE:
                controller.skipWordAdapter.entries.clear();
                // A whole-list refresh is used because every row was removed at once.
                controller.skipWordAdapter.notifyDataSetChanged();
                break;
        }
    }
}
