/*
 * Turns seek bar drags into scrolling of the reader's scroll view, in proportion to progress. The
 * first user drag while the controls are visible stops any running speech thread and hides the
 * menu and system bars. On release, if speech is still marked as speaking, reading restarts from
 * the start of the sentence found at the visible offset.
 */
package app.reader;

import android.view.View;
import android.widget.SeekBar;

public class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final ReaderPanel controller;
    public ProgressSeekListener(ReaderPanel controller) {
        this.controller = controller;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // The first user drag cancels the auto-hide, hides the menu and the system bars.
            // Clearing the flag keeps this from running again on later drag events.
            if (controller.controlsVisible) {
                if (controller.ttsEngine.speaking) {
                    controller.stopThread();
                }
                controller.hideMenuButtons();
                controller.highlighter.setImmersiveUi();
                controller.controlsVisible = false;
            }
            int maxScrollY = controller.getMaxScrollY();
            // Multiplying by 1.0f forces float division. For example, progress 250 with
            // maxProgress 1000 and maxScrollY 8000 gives 0.25 and a scrollY of 2000, whereas
            // integer division would give 0.
            float percent = progress * 1.0f / controller.maxProgress;
            int scrollY = (int) (percent * maxScrollY);
            controller.scrollView.smoothScrollTo(0, scrollY);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Nothing happens on release unless the engine's speaking flag is still set.
        if (controller.ttsEngine.speaking) {
            if (!controller.isFindOpen) {
                controller.progressSeekBar.setVisibility(View.GONE);
            }
            TtsController engine = controller.ttsEngine;
            ReaderPanel panel = engine.readerPanel;
            if (panel.controlsVisible) {
                panel.hideControls();
            }
            // Continue reading from the position the user scrolled to
            int offset = engine.readerPanel.getVisibleOffset();
            // The visible offset is moved back to a sentence start, and both ends of the range are
            // set to that one position before speaking resumes.
            int position = engine.readerPanel.findSentenceStart(offset);
            engine.sentenceStart = position;
            engine.sentenceEnd = position;
            engine.readerPanel.highlightRange(position, position);
            engine.setSpeaking();
            engine.speakCurrent();
        }
    }
}
