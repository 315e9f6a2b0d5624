/*
 * Keeps the find panel's up and down buttons in step with the find box text after each edit.
 */
package app.reader;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Watches the find box. The up and down buttons step through the matches of searchText, the query
 * last confirmed with the find button, and write it back into the box. Once the box holds another
 * query they are disabled, until the find button searches for it and enables them again.
 */
public class FindTextWatcher implements TextWatcher {

    public final ReaderPanel panel;

    public FindTextWatcher(ReaderPanel panel) {
        this.panel = panel;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // searchNext and searchPrevious set the box to searchText itself, which changes nothing.
        if (s.toString().equals(panel.searchText)) return;

        // Typing the searched query back in returns early above, so it does not re-enable a pair
        // disabled earlier; only the find button does that.
        panel.setButtonPairEnabled(panel.btnDown, panel.btnUp, false);
    }
}
