/*
 * Loads new text into the reader when run. It marks the document for a save prompt and sets the
 * reading state, then repaginates and refreshes the page indicator. Finally it resets the reading
 * position and scrolls to the top.
 */
package app.reader;

public class LoadTextRunnable implements Runnable {
    public final TtsController reader;
    public final String text;

    public LoadTextRunnable(TtsController reader, String text) {
        this.reader = reader;
        this.text = text;
    }

    @Override
    public void run() {
        reader.documentController.showSavePrompt = true;
        reader.readerPanel.isReading = true;

        reader.documentController.updatePaging(text);
        reader.readerPanel.updatePageIndicator();

        // Must reset the position.
        reader.resetPosition();

        // Scroll to the top.
        reader.readerPanel.scrollToLine(0, 0f);
    }
}
