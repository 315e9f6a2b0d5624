/*
 * Handles the answer to the delete-all confirmation. On the positive button it empties the
 * recent-files list and deletes each entry's stored file. It then refreshes the list, closes the
 * recent-files dialog and shows a toast.
 */
package app.reader;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.prisaren.ttsreader.R;

public class DeleteAllConfirmListener implements DialogInterface.OnClickListener {
    public final DocumentController panel;
    public final AlertDialog dialog;

    public DeleteAllConfirmListener(DocumentController panel, AlertDialog dialog) {
        this.panel = panel;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface confirmDialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            DocumentController panel = this.panel;
            AlertDialog dialog = this.dialog;

            RecentFilesAdapter adapter = panel.recentFilesAdapter;
            int length = adapter.recentFiles.size();

            // Removing from the end keeps the remaining indices valid, so the list shrinks without
            // shifting any elements.
            while (--length >= 0) {
                String fileName = adapter.recentFiles.remove(length).fileName;
                adapter.activity.deleteFile(fileName);
            }

            // Notify data set changed.
            adapter.notifyDataSetChanged();
            dialog.dismiss();

            String message = panel.activity.getString(R.string.all_recent_deleted);
            DialogHelper.showToast(panel.activity, message);
        }

        // This runs for every button, so the confirmation closes whether or not anything was
        // deleted.
        confirmDialog.dismiss();
    }
}
