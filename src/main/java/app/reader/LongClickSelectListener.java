/*
 * On a long press, moves the reading cursor to the character under the finger. If controls are
 * visible it hides them first, stopping speech if it is running.
 */
package app.reader;

import android.view.View;

public class LongClickSelectListener implements View.OnLongClickListener {
    public final ReaderPanel controller;

    public LongClickSelectListener(ReaderPanel controller) {
        this.controller = controller;
    }

    @Override
    public boolean onLongClick(View v) {
        ReaderPanel controller = this.controller;

        // Don't select before the screen is ready.
        if (!controller.highlighter.isReady) {
            // Returning false leaves the press unconsumed, so the view's own long-click handling
            // still runs.
            return false;
        }

        // A long click carries no coordinates, so the press position the panel recorded earlier is
        // used.
        float x = controller.touchStartX;
        float y = controller.touchStartY;
        TtsController reader = controller.ttsEngine;

        // Hide controls if they're visible.
        if (reader.readerPanel.controlsVisible
                && !reader.readerPanel.isFindOpen) {
            if (reader.speaking) {
                reader.readerPanel.stopThread();
            }

            reader.readerPanel.hideControls();
        }

        // Determine character offset from position.
        int offset = reader.textView.getOffsetForPosition(x, y);

        // Place cursor there.
        reader.setPosition(offset);

        return true;
    }
}
