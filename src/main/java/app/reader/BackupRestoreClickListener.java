/*
 * Handles button clicks in the pronunciation-list backup dialog by switching on the clicked view's
 * id. Delete-all asks for confirmation through DeleteConfirmListener. Add opens the pronunciation
 * editor. Backup and restore start system document pickers whose results return to launchers held
 * by the main activity. Close dismisses the dialog held here, and the listener keeps no state
 * beyond its two references.
 */
package app.reader;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.prisaren.ttsreader.R;

public class BackupRestoreClickListener implements View.OnClickListener {

    public final TtsController controller;
    public final AlertDialog dialog;

    public BackupRestoreClickListener(TtsController ttsController, AlertDialog backupDialog) {
        controller = ttsController;
        dialog = backupDialog;
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View v) {
        switch (v.getId()) {
            case 1000:  // DEL ALL
                // With an empty list no confirmation is shown and the click does nothing.
                if (controller.pronunciationAdapter.getItemCount() == 0) break;

                {
                    String message = controller.mainActivity.getString(R.string.do_you_delete_all);
                    String no = controller.mainActivity.getString(R.string.no);
                    String yes = controller.mainActivity.getString(R.string.yes);
                    DeleteConfirmListener listener = new DeleteConfirmListener(controller);
                    // Nothing is removed here; what happens on confirm is left to
                    // DeleteConfirmListener.
                    DialogHelper.showTwoButtonDialog(controller.mainActivity, message, no, yes, listener);
                }
                break;
            case 1001:  // ADD
                // Passes -1 as the position, the same marker WordDialogClickListener treats as
                // adding a new entry rather than editing an existing one.
                controller.showPronunDialog(-1);
                break;
            case R.id.btnBackup:
                // With no entries, backup is refused with a toast, so no empty file is ever
                // offered for saving.
                if (controller.pronunciationAdapter.entries.size() == 0) {
                    String message = controller.pronunciationAdapter.mainActivity.getString(R.string.pronun_list_none);
                    DialogHelper.showToast(controller.pronunciationAdapter.mainActivity, message);
                } else {
                    // The chosen file comes back through pronunBackupLauncher, and the toast
                    // prompts the user to pick a location.
                    Intent intent = new Intent("android.intent.action.CREATE_DOCUMENT");
                    intent.addCategory("android.intent.category.OPENABLE");
                    intent.setType("text/plain");
                    controller.pronunciationAdapter.mainActivity.pronunBackupLauncher.launch(Intent.createChooser(intent, null));
                    String message = controller.pronunciationAdapter.mainActivity.getString(R.string.req_save_msg);
                    DialogHelper.showToastRepeated(controller.pronunciationAdapter.mainActivity, message, 1);
                }
                break;
            case R.id.btnRestore:
                {
                    Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT");
                    intent.addCategory("android.intent.category.OPENABLE");
                    intent.setType("*/*");
                    intent.putExtra("android.intent.extra.MIME_TYPES", DocumentController.MIME_TEXT_TYPES);
                    controller.pronunciationAdapter.mainActivity.pronunRestoreLauncher.launch(Intent.createChooser(intent, null));
                    String message = controller.pronunciationAdapter.mainActivity.getString(R.string.req_restore_msg);
                    DialogHelper.showToastRepeated(controller.pronunciationAdapter.mainActivity, message, 1);
                }
                break;
            case 1002:  // CLOSE
                dialog.dismiss();
                break;
        }
    }
}
