/*
 * Clicks a held forward or back button again and again while the reader panel's isHighlighting
 * flag stays set, stopping at either end of the book text. It sleeps in a loop and posts each
 * click through runOnUiThread, so it is meant to run on a worker thread. Clearing
 * presenter.isHighlighting from anywhere ends the loop after the current pass.
 */
package app.reader;

import android.util.Log;
import android.view.View;

import com.prisaren.ttsreader.R;

public class ButtonHoldRunnable implements Runnable {
    public final ReaderPanel presenter;
    public final View view;

    public ButtonHoldRunnable(ReaderPanel presenter, View view) {
        this.presenter = presenter;
        this.view = view;
    }

    @Override
    public void run() {
        Log.d(ReaderPanel.TAG, "thLC start...");
        String sourceText = presenter.book.textContent;
        int sourceSize = sourceText.length();

        // keeps clicking the held button until the text start or end is reached
        while (presenter.isHighlighting) {
            TtsController tts = presenter.ttsEngine;
            int curSpeakStart = tts.sentenceStart;
            int curSpeakEnd = tts.sentenceEnd;
            boolean stopFlag = false;

            // For any other view id stopFlag stays false, so clicks go on until isHighlighting is
            // cleared elsewhere.
            switch (view.getId()) {
                case R.id.midBtnForward:
                    stopFlag = curSpeakEnd >= sourceSize;
                    break;
                case R.id.midBtnBack:
                    stopFlag = curSpeakStart <= 0;
                    break;
            }
            // At either end, reading stops if it was speaking, and clearing the flag makes the
            // while condition fail, so continue exits the loop.
            if (stopFlag) {
                if (tts.speaking) {
                    presenter.stopThread();
                    tts.stopReading();
                }
                presenter.isHighlighting = false;
                continue;
            }

            presenter.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    view.performClick();
                }
            });
            try {
                // The 50 ms pause sets the repeat rate of the clicks; an interrupt is swallowed
                // and the loop carries on.
                Thread.sleep(50);
            } catch (InterruptedException e) {
            }
        }
        Log.d(ReaderPanel.TAG, "thLC dead.");
    }
}
