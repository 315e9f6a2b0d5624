package app.reader;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.prisaren.ttsreader.R;

/**
 * Handles the pronunciation-list dialog. Ids 1000 to 1002 are buttons created in code; the others
 * come from the layout.
 */
public class BackupRestoreClickListener implements View.OnClickListener {

    public final TtsController fragment;
    public final AlertDialog dialog;

    public BackupRestoreClickListener(TtsController ttsFragment, AlertDialog backupDialog) {
        fragment = ttsFragment;
        dialog = backupDialog;
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View v) {
        switch (v.getId()) {
            case 1000:  // DEL ALL
                // Delete-all asks for confirmation only when the list has items. An empty list
                // does nothing.
                if (fragment.pronunciationAdapter.getItemCount() == 0) break;

                {
                    String message = fragment.mainActivity.getString(R.string.do_you_delete_all);
                    String no = fragment.mainActivity.getString(R.string.no);
                    String yes = fragment.mainActivity.getString(R.string.yes);
                    DeleteConfirmListener listener = new DeleteConfirmListener(fragment);
                    DialogHelper.showTwoButtonDialog(fragment.mainActivity, message, no, yes, listener);
                }
                break;
            case 1001:  // ADD
                fragment.showPronunDialog(-1);
                break;
            case R.id.btnBackup:
                // With nothing to back up, a toast is shown instead of the save picker.
                if (fragment.pronunciationAdapter.entries.size() == 0) {
                    String message = fragment.pronunciationAdapter.mainActivity.getString(R.string.pronun_list_none);
                    DialogHelper.showToast(fragment.pronunciationAdapter.mainActivity, message);
                } else {
                    // The chosen file comes back through pronunBackupLauncher, and the toast
                    // prompts the user to pick a location.
                    Intent intent = new Intent("android.intent.action.CREATE_DOCUMENT");
                    intent.addCategory("android.intent.category.OPENABLE");
                    intent.setType("text/plain");
                    fragment.pronunciationAdapter.mainActivity.pronunBackupLauncher.launch(Intent.createChooser(intent, null));
                    String message = fragment.pronunciationAdapter.mainActivity.getString(R.string.req_save_msg);
                    DialogHelper.showToastRepeated(fragment.pronunciationAdapter.mainActivity, message, 1);
                }
                break;
            case R.id.btnRestore:
                {
                    Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT");
                    intent.addCategory("android.intent.category.OPENABLE");
                    intent.setType("*/*");
                    intent.putExtra("android.intent.extra.MIME_TYPES", DocumentController.MIME_TEXT_TYPES);
                    fragment.pronunciationAdapter.mainActivity.pronunRestoreLauncher.launch(Intent.createChooser(intent, null));
                    String message = fragment.pronunciationAdapter.mainActivity.getString(R.string.req_restore_msg);
                    DialogHelper.showToastRepeated(fragment.pronunciationAdapter.mainActivity, message, 1);
                }
                break;
            case 1002:  // CLOSE
                dialog.dismiss();
                break;
        }
    }
}
