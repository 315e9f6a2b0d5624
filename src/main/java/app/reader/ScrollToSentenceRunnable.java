/*
 * Scrolls the panel to the TTS controller's sentence bounds, read when it runs rather than when it
 * is built, so it follows whatever sentence is current by then.
 */
package app.reader;

/**
 * Scrolls so the TTS controller's current sentence range comes into view.
 */
public class ScrollToSentenceRunnable implements Runnable {

    public final ReaderPanel owner;

    public ScrollToSentenceRunnable(ReaderPanel owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        TtsController t = owner.ttsEngine;
        owner.scrollToRange(t.sentenceStart, t.sentenceEnd);
    }
}
