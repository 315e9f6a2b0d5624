package app.reader;

import android.content.DialogInterface;

public class DeleteConfirmListener implements DialogInterface.OnClickListener {
    public final TtsController owner;

    public DeleteConfirmListener(TtsController owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Negative dismisses; positive empties pronunciationAdapter's entries and redraws the whole list; any other
        // button, such as neutral, does nothing.
        switch (which) {
            case DialogInterface.BUTTON_NEGATIVE:
                dialog.dismiss();
                break;

            case DialogInterface.BUTTON_POSITIVE:
                owner.pronunciationAdapter.entries.clear();
                owner.pronunciationAdapter.notifyDataSetChanged();
                break;
        }
    }
}
