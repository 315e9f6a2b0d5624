package app.reader;

/**
 * Scrolls so the TTS controller's current sentence range comes into view.
 */
public class ScrollRunnable2 implements Runnable {

    public final ReaderPanel owner;

    public ScrollRunnable2(ReaderPanel owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        TtsController t = owner.ttsEngine;
        owner.scrollToRange(t.sentenceStart, t.sentenceEnd);
    }
}
