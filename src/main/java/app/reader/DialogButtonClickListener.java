/*
 * Handles the buttons of a dialog with a page number field. Decrement and increment step the shown
 * page within 1 and the book's page count, and set the host's edge flags when a step would leave
 * that range. The ids 1000, 1001 and 1002 close the dialog, then scroll to a line, stop speech and
 * move the reading position to the current page, or do nothing.
 */
package app.reader;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.prisaren.ttsreader.R;

public class DialogButtonClickListener implements View.OnClickListener {
  public final ReaderPanel host;
  public final EditText input;
  public final AlertDialog dialog;
  public final int value;

  public DialogButtonClickListener(ReaderPanel host, EditText input, AlertDialog dialog, int value) {
    this.host = host;
    this.input = input;
    this.dialog = dialog;
    this.value = value;
  }

  @SuppressLint("NonConstantResourceId")
  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.btnDecre:
        if (!host.isPageEdgeReached) {
          int page = host.currentPage - 1;
          if (page < 1) {
            host.isPageEdgeReached = true;
          } else {
            host.isPageFindPending = false;
            input.setText(String.valueOf(page));
            input.setSelection(input.length());
          }
        }
        break;

      case R.id.btnIncre:
        if (!host.isPageFindPending) {
          int page = host.currentPage + 1;
          if (page > host.book.pageCount) {
            host.isPageFindPending = true;
          } else {
            host.isPageEdgeReached = false;
            input.setText(String.valueOf(page));
            input.setSelection(input.length());
          }
        }
        break;

      case 1000:
        dialog.dismiss();
        host.ttsEngine.scrollToLine(value);
        break;
      case 1001:
        dialog.dismiss();
        TtsController tts = host.ttsEngine;
        if (tts.speaking) {
          tts.setNotSpeaking();
          tts.activeTts.stop();
        }

        int offset = (tts.readerPanel.currentPage - 1) * tts.documentController.pageSize - 1;
        if (offset >= 0)
          offset = tts.textView.getLayout().getLineEnd(offset);
        else
          offset = 0;

        tts.setPosition(offset);
        break;
      case 1002:
        dialog.dismiss();
        break;
    }
  }
}
