/*
 * Routes clicks inside a dialog by view id: 1001 starts a purchase through owner.billing, 1002
 * dismisses the dialog, and any other id is ignored.
 */
package app.reader;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

public class DialogItemClickListener implements View.OnClickListener {
    public final ReaderPanel owner;
    public final AlertDialog dialog;

    public DialogItemClickListener(final ReaderPanel owner, final AlertDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == 1001) {
            owner.billing.startPurchase();
        } else if (id == 1002) {
            dialog.dismiss();
        }
    }
}
