/*
 * Handles clicks on two views. The view with id 1002 builds and shows a confirmation dialog whose
 * answers go to a QuitDialogListener that holds this listener's owner and dialog. btnCP toggles
 * the TTS controller between stopped and continuing. Both branches reach their state through
 * owner: its activity for strings and the orientation preference, and its reader for the TTS flags
 * and buttons.
 */
package app.reader;

import android.annotation.SuppressLint;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.prisaren.ttsreader.R;

public class SaveAudioClickListener implements View.OnClickListener {
    public final DocumentController owner;
    public final AlertDialog dialog;

    public SaveAudioClickListener(DocumentController owner, AlertDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        // There is no default branch, so clicks from any other view id do nothing.
        switch (view.getId()) {
            case 1002:
                // 텍스트 뷰에 창이 뜬 상태에서 Exit 버튼을 누르면
                DocumentController owner = this.owner;
                AlertDialog parent = this.dialog;
                
                String msg = owner.activity.getString(R.string.do_quit_save_up_to_now);
                String noStr = owner.activity.getString(R.string.no);
                String yesStr = owner.activity.getString(R.string.yes);
                QuitDialogListener listener = new QuitDialogListener(owner, parent);
                String theme = owner.activity.getOrientationPref();
                // The dim amount depends on the orientation preference: 0.53 for portrait, 0.57
                // for landscape, and 0 (no dim) for any other value. The preference must not be
                // null.
                float dim = theme.equals("portrait") ? 0.53F : theme.equals("landscape") ? 0.57F : 0.0F;
                // Both button labels are passed with the one QuitDialogListener, which was given
                // the parent dialog as well as the owner.
                AlertDialog dialog = DialogHelper.createDialog(owner.activity, -1, null, msg, null, null, noStr, yesStr, listener, dim);

                // The reference is kept on the TTS controller before show(), so it is already set
                // by the time the dialog appears.
                owner.reader.saveDialog2 = dialog;
                dialog.show();
                break;
            case R.id.btnCP:
                // 텍스트 뷰에 창이 뜬 상태에서 Stop 버튼을 누르면
                TtsController reader = this.owner.reader;
                // Stop and continue alternate. The first press disables the toggle button, sets
                // stopRequested and relabels the button "continue". The next press clears the
                // flag, relabels it "pause" and saves the next sentence. Labels are set through
                // runOnUiThread.
                if (!reader.stopRequested) {
                    // Only the stop side disables cancelButton; the continue branch below leaves
                    // it as it is.
                    reader.cancelButton.setEnabled(false);
                    reader.stopRequested = true;

                    String contStr = reader.mainActivity.getString(R.string._continue);
                    reader.mainActivity.runOnUiThread(new SetTextRunnable(reader, contStr));
                }
                else {
                    reader.stopRequested = false;

                    String pauseStr = reader.mainActivity.getString(R.string.pause);
                    reader.mainActivity.runOnUiThread(new SetTextRunnable(reader, pauseStr));

                    // Saving resumes only after the flag is cleared and the label change is
                    // queued.
                    reader.saveNextSentence();
                }
                break;
        }
    }
}
