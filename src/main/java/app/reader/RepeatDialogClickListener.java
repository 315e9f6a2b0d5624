/*
 * Handles the buttons of the repeat dialog. The minus and plus buttons change the number in the
 * edit field, and id 1001 stores a repeat setting based on the chosen radio button. Id 1002 closes
 * the dialog without changes and 1000 clears the setting. The result goes into the controller's
 * repeatCount and currentRepeat fields and its book.
 */
package app.reader;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.appcompat.app.AlertDialog;

import com.prisaren.ttsreader.R;

public class RepeatDialogClickListener implements View.OnClickListener {
    public final ReaderPanel controller;
    public final EditText editText;
    public final AlertDialog dialog;
    public final RadioButton repeatAllRadio;
    public final RadioButton repeatCountRadio;

    public RepeatDialogClickListener(ReaderPanel controller, EditText editText,
                                     AlertDialog dialog, RadioButton repeatAllRadio,
                                     RadioButton repeatCountRadio) {
        this.controller = controller;
        this.editText = editText;
        this.dialog = dialog;
        this.repeatAllRadio = repeatAllRadio;
        this.repeatCountRadio = repeatCountRadio;
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        ReaderPanel controller = this.controller;
        AlertDialog dialog = this.dialog;
        EditText editText = this.editText;

        switch (v.getId()) {
            case R.id.btnDecre:
                ReaderPanel.decrementPage(controller, editText);
                break;

            case R.id.btnIncre:
                ReaderPanel.incrementPage(controller, editText);
                break;

            case 1001:
                RadioButton repeatAllRadio = this.repeatAllRadio;
                RadioButton repeatCountRadio = this.repeatCountRadio;

                boolean allChecked = repeatAllRadio.isChecked();
                boolean countChecked = repeatCountRadio.isChecked();

                // Didn't select any.
                if (!allChecked && !countChecked) {
                    // The dialog stays open so a radio button can still be chosen.
                    String message = controller.activity.getString(R.string.select_repeat_option);
                    DialogHelper.showConfirmDialog(controller.activity, message);
                    break;
                }

                // Set the repeat count.
                if (allChecked) {
                    // Choosing the all option stores the code 1000 as the count and starts from
                    // repeat 1.
                    controller.repeatCount = 1000;
                    controller.currentRepeat = 1;
                    controller.book.setFileNameWithCount(1);
                } else {
                    // parsePageNumber returns -1 when the field holds no usable number; otherwise
                    // its value becomes the count. For example, 3 sets repeatCount to 3 and passes
                    // 1 and 3 to setFileNameWithPage.
                    int res = controller.parsePageNumber(editText);

                    if (res == -1) {
                        controller.repeatCount = -1; // No valid count entered.
                        // The count is marked unset and the dialog stays open, so the number can
                        // be corrected.
                        break;
                    }

                    controller.repeatCount = res;
                    controller.currentRepeat = 1;
                    controller.book.setFileNameWithPage(1, res);
                }

                dialog.dismiss();
                break;

            case 1002:
                dialog.dismiss();
                break;

            case 1000:
                // Resets to no repeat count and repeat 1, then finishes the reading through the
                // book.
                controller.repeatCount = -1;
                controller.currentRepeat = 1;
                controller.book.finishReading();
                dialog.dismiss();
                break;
        }
    }
}
