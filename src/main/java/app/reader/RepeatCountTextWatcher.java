/*
 * Clears the panel's isPageEdgeReached flag after each edit of the watched field; the
 * before-change and on-change callbacks are left empty.
 */
package app.reader;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Watches the repeat-count field. Any edit re-enables the decrement button, which stays blocked
 * after it reached 1 or met invalid input.
 */
public class RepeatCountTextWatcher implements TextWatcher {
    public final ReaderPanel panel;

    public RepeatCountTextWatcher(ReaderPanel panel) {
        this.panel = panel;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Runs for programmatic changes as well as typing, and for any new text, empty or not.
        panel.isPageEdgeReached = false;
    }
}
