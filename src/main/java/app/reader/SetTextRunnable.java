/*
 * When run, sets the label of the controller's cancel button to the text captured at construction.
 */
package app.reader;

public class SetTextRunnable implements Runnable {
    public final TtsController reader;
    public final String text;

    public SetTextRunnable(TtsController reader, String text) {
        this.reader = reader;
        this.text = text;
    }

    @Override
    public void run() {
        reader.cancelButton.setText(text);
    }
}
