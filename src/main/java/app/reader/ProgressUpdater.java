/*
 * Runnable that, when run, sets the reader's progress bar to the reader's current wordEnd value.
 */
package app.reader;

public class ProgressUpdater implements Runnable {
    public final TtsController reader;

    public ProgressUpdater(TtsController reader) {
        this.reader = reader;
    }

    @Override
    public void run() {
        reader.progressBar.setProgress(reader.wordEnd);
    }
}
