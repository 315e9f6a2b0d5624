/*
 * Handles clicks on the buttons of the skip word list dialog: close, add, delete all, backup and
 * restore. Close, add and delete all are matched by fixed numeric view ids, while backup and
 * restore are matched by resource ids. Every branch works through the shared TtsController,
 * reaching its skipWordAdapter and activities. Backup and restore only start a system document
 * picker through the activity's result launchers, so the file is read or written later, in those
 * launchers' result handlers.
 */
package app.reader;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.prisaren.ttsreader.R;

public class BackupDialogListener implements View.OnClickListener {
    public final TtsController reader;
    public final AlertDialog dialog;

    public BackupDialogListener(TtsController reader, AlertDialog dialog) {
        this.reader = reader;
        this.dialog = dialog;
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // The three numeric cases match only views whose ids were set to exactly 1000, 1001 or
        // 1002, since no resource constants are used for them.
        switch (v.getId()) {
            case 1002:  // CLOSE
                dialog.dismiss();
                break;

            case 1001:  // ADD
                reader.showSkipWordDialog(-1);
                break;

            case 1000:  // DEL ALL
                // With an empty list the click does nothing, so the confirmation only appears when
                // there is something to delete; the actual clearing is left to
                // ClearListDialogListener.
                if (reader.skipWordAdapter.getItemCount() > 0) {
                    String title = reader.mainActivity.getString(R.string.do_you_delete_all);
                    String no = reader.mainActivity.getString(R.string.no);
                    String yes = reader.mainActivity.getString(R.string.yes);
                    ClearListDialogListener listener = new ClearListDialogListener(reader);
                    DialogHelper.showTwoButtonDialog(reader.mainActivity, title, no, yes, listener);
                }
                break;

            case R.id.btnBackup: {
                SkipWordAdapter adapter = reader.skipWordAdapter;
                // An empty list gets a toast instead of a picker, so no save location is requested
                // for an empty backup.
                if (adapter.entries.size() == 0) {
                    String message = adapter.activity.getString(R.string.skip_word_list_none);
                    DialogHelper.showToast(adapter.activity, message);
                } else {
                    // Let the user pick where the skip word list is saved
                    Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType("text/plain");
                    // The chooser has a null title, and the picked document comes back through
                    // skipBackupLauncher's result callback rather than here.
                    adapter.activity.skipBackupLauncher.launch(Intent.createChooser(intent, null));
                    String message = adapter.activity.getString(R.string.req_save_msg);
                    DialogHelper.showToastRepeated(adapter.activity, message, 1);
                }
                break;
            }

            case R.id.btnRestore: {
                SkipWordAdapter adapter = reader.skipWordAdapter;
                // Let the user pick a previously saved skip word list
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                // The broad type is needed for EXTRA_MIME_TYPES to take effect. The real filter
                // comes from DocumentController.MIME_TEXT_TYPES.
                intent.setType("*/*");
                intent.putExtra(Intent.EXTRA_MIME_TYPES, DocumentController.MIME_TEXT_TYPES);
                // The chosen document is delivered to skipRestoreLauncher's result callback, which
                // does the actual reading.
                adapter.activity.skipRestoreLauncher.launch(Intent.createChooser(intent, null));
                String message = adapter.activity.getString(R.string.req_restore_msg);
                DialogHelper.showToastRepeated(adapter.activity, message, 1);
                break;
            }
        }
    }

}
