/*
 * Treats a short tap on the text as a toggle for the reading controls. A down event records the
 * time and position. On the up event, an open find bar takes the touched character offset as the
 * search position. Otherwise a tap shorter than 500 ms, not paused by a call, shows the controls,
 * or hides them and stops speech if they are already shown. Returning false leaves the touch to
 * the view as well.
 */
package app.reader;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

public class SpeakTouchListener implements View.OnTouchListener{

    public final ReaderPanel panel;

    public SpeakTouchListener(ReaderPanel panel)
    {
        this.panel = panel;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // isSearching is set on every touch, even before the ready check, and ScrollChangeListener
        // uses it to show the scrollbar.
        panel.isSearching = true;

        if(!panel.highlighter.isReady)
            return false;

        switch(event.getAction() ) {

            case MotionEvent.ACTION_DOWN:

                panel.lastTime = System.currentTimeMillis();

                panel.touchStartX = event.getX();
                panel.touchStartY = event.getY();
                break;

            case MotionEvent.ACTION_UP:

                if(panel.isFindOpen) {

                    panel.searchPosition = panel.textContent.getOffsetForPosition(panel.touchStartX, panel.touchStartY);
                    break;
                }

                long time0 = System.currentTimeMillis() - panel.lastTime;

                // Presses of 500 ms or more count as long presses and leave the controls as they
                // are.
                if(time0 >= 500 || !panel.highlighter.isReady || panel.pausedByCall)
                    break;

                if(!panel.controlsVisible) {

                    if(!panel.ttsEngine.speaking) {

                        panel.showControls(1001);
                    }
                    else {

                        // While speech is active, the controls open in mode 1002, and isRunning is
                        // set before tickThread is interrupted.
                        panel.showControls(1002);
                        panel.isRunning = true;
                        panel.tickThread.interrupt();
                    }

                    // scroll to the current sentence when it is on the screen

                    if(panel.isRangeOnScreen(panel.ttsEngine.sentenceStart, panel.ttsEngine.sentenceEnd))
                        panel.scrollToLine(panel.ttsEngine.sentenceStart, -0.6F);
                }
                else{
                    if(panel.ttsEngine.speaking)
                        panel.stopThread();

                    panel.hideControls();
                }

                break;
        }

        return false;
    }

}
