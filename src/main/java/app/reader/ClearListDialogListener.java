package app.reader;

import android.content.DialogInterface;

public class ClearListDialogListener implements DialogInterface.OnClickListener {

    public final TtsController fragment;

    public ClearListDialogListener(TtsController ttsFragment) {
        fragment = ttsFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        switch (id) {
            case DialogInterface.BUTTON_NEGATIVE:
                dialog.dismiss();
                break;
            // Positive empties the whole skip-word list and redraws it with one full refresh.
            // Negative only dismisses.
            case DialogInterface.BUTTON_POSITIVE:
                fragment.skipWordAdapter.entries.clear();
                fragment.skipWordAdapter.notifyDataSetChanged();
                break;
        }
    }
}
