/*
 * When run, turns the cancel button of the given TTS controller back on.
 */
package app.reader;

public class EnableButtonRunnable implements Runnable {
    public final TtsController reader;

    public EnableButtonRunnable(TtsController reader) {
        this.reader = reader;
    }

    @Override
    public void run() {
        reader.cancelButton.setEnabled(true);
    }
}
