/*
 * Prefills the page field with the current page, focuses it, puts the cursor at the end and then
 * attaches a PageInputWatcher to it.
 */
package app.reader;

import android.widget.EditText;

public class PageInputRunnable implements Runnable {
    public final ReaderPanel presenter;
    public final EditText editText;

    public PageInputRunnable(ReaderPanel presenter, EditText editText) {
        this.presenter = presenter;
        this.editText = editText;
    }

    @Override
    public void run() {
        editText.setText(String.valueOf(presenter.currentPage));
        editText.requestFocus();
        editText.setSelection(editText.length());
        // The watcher is attached after setText, so the prefilled number does not trigger a
        // scroll.
        editText.addTextChangedListener(
            new PageInputWatcher(presenter));
    }
}
