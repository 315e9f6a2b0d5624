/*
 * Saves the reading position, keeps the current sentence in view while reading with the controls
 * hidden, and redraws the sentence highlight.
 */
package app.reader;

public class LayoutRefreshTask implements Runnable {
    public final TtsController owner;

    @Override
    public void run() {
        owner.savePosition();
        if (!owner.readerPanel.controlsVisible) {
            // Reading mode turns on again once the current sentence is visible, and from then on
            // the view follows it.
            if (!owner.readerPanel.isReading
                    && owner.readerPanel.isRangeVisible(
                    owner.sentenceStart, owner.sentenceEnd)) {
                owner.readerPanel.isReading = true;
            }
            if (owner.readerPanel.isReading) {
                owner.readerPanel.scrollToRange(
                        owner.sentenceStart, owner.sentenceEnd);
            }
        }
        owner.themeController.applyHighlight(owner.documentController.editableText,
                owner.sentenceStart, owner.sentenceEnd);
    }

    public LayoutRefreshTask(TtsController owner) {
        this.owner = owner;
    }
}
