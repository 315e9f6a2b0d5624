/*
 * Handles the menu button for a ThemeController. It first records the top visible line's start as
 * the scroll position and whether the current spoken sentence is on screen, then either hands the
 * activity one result code and slides the panel out when the theme controller is not ready, or
 * hides the reader's menu buttons and progress bar, hands it another code and adjusts the
 * fullscreen state. Clicks on any other view do nothing.
 */
package app.reader;

import android.annotation.SuppressLint;
import android.view.View;

import com.prisaren.ttsreader.R;

public class MenuClickListener implements View.OnClickListener {
    public final ThemeController owner;

    public MenuClickListener(ThemeController owner) {
        this.owner = owner;
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.midBtnMenu:
                // Nothing is recorded or changed when the reader's input is empty.
                if (owner.reader.checkInputEmpty())
                    return;

                int lineNo = owner.reader.getTopLine();
                owner.scrollPos = owner.reader.getLineStart(lineNo);
                // The scroll position is the character offset of the top line's start, so no extra
                // offset is kept.
                owner.scrollOffset = 0F;
                owner.reader.isSelectionVisible =
                    owner.reader.isRangeVisible(
                        owner.ttsController.sentenceStart, owner.ttsController.sentenceEnd);

                if (!owner.isReady) {
                    owner.activity.handleResultCode(1001);
                    owner.hideKeyboard(owner.textView);
                    owner.animatePanelOut();
                }
                else {
                    // The highlight thread is stopped only while speaking with the controls shown.
                    if (owner.ttsController.speaking &&
                        owner.reader.controlsVisible) {
                        owner.reader.stopThread();
                    }
                    owner.reader.hideMenuButtons();
                    owner.reader.progressSeekBar.setVisibility(View.GONE);
                    owner.activity.handleResultCode(1002);
                    // When not loaded, fullscreen is left; otherwise the immersive UI is applied
                    // again.
                    if (!owner.isLoaded)
                        owner.exitFullscreen();
                    else owner.setImmersiveUi();
                }
            break;
        }
    }
}
