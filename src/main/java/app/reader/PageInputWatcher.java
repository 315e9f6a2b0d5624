/*
 * Scrolls the reader to the page typed into a field after every edit, and rejects numbers outside
 * 1..pageCount.
 */
package app.reader;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;

public class PageInputWatcher implements TextWatcher {
    public final ReaderPanel presenter;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        int pageNo = -1;
        String str = editable.toString().trim();

        // An empty field scrolls to page 1.
        if (str.isEmpty()) {
            presenter.ttsEngine.scrollToLine(1);
            return;
        }
        try {
            pageNo = Integer.parseInt(str);
        } catch (NumberFormatException e) {
            Log.d(ReaderPanel.TAG, "exception in alertPage(): " + e.toString());
        }
        // Text that is not a number stays -1 and also shows the limit message; e.g. with pageCount
        // 10, "12" shows the message and clears the field.
        if (pageNo < 1 || pageNo > presenter.book.pageCount) {
            presenter.showPageLimitMessage();
            pageNo = -1;
        }
        // Clearing the editable fires this watcher again with empty text, which then scrolls to
        // page 1.
        if (pageNo == -1)
            editable.clear();
        else presenter.ttsEngine.scrollToLine(pageNo);
    }

    public PageInputWatcher(ReaderPanel presenter) {
        this.presenter = presenter;
    }
}
