/*
 * Handles the recent-files menu buttons by view id. Id 1002 closes the menu, and 1000 asks for
 * confirmation before deleting all recent files. Id 1001 flips the rows' delete flags based on the
 * first row's flag.
 */
package app.reader;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.prisaren.ttsreader.R;

public class RecentMenuClickListener implements View.OnClickListener {
    public final DocumentController panel;
    public final AlertDialog dialog;

    public RecentMenuClickListener(DocumentController panel, AlertDialog dialog) {
        this.panel = panel;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Close menu.
            case 1002:
                dialog.dismiss();
                break;

            // Mass delete.
            case 1000:
                DocumentController panel = this.panel;
                AlertDialog dialog = this.dialog;

                String message = panel.activity.getString(R.string.do_you_delete_all_recent);
                String noTxt = panel.activity.getString(R.string.no);
                String yesTxt = panel.activity.getString(R.string.yes);

                // The confirm listener gets the menu dialog so it can close it after deleting.
                DeleteAllConfirmListener listener = new DeleteAllConfirmListener(panel, dialog);

                DialogHelper.showTwoButtonDialog(panel.activity, message, noTxt, yesTxt, listener);
                break;

            // Set delete flag.
            case 1001:
                DocumentController controller = this.panel;

                if (controller.recentFilesAdapter.getItemCount() == 0) {
                    // With no rows there is no first entry to read the current flag from.
                    return;
                }

                // The first row's flag stands for the whole list. For example, if it is false,
                // setDeleteFlags receives true and the full list is redrawn.
                boolean curSet = controller.recentFilesAdapter.recentFiles.get(0).delete;

                RecentFilesAdapter adapter = controller.recentFilesAdapter;
                adapter.setDeleteFlags(!curSet);
                adapter.notifyDataSetChanged();
                break;
        }
    }
}
