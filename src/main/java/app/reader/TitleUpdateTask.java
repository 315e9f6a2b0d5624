/*
 * Copies the controller's currentText into pageInput with setText.
 */
package app.reader;

public class TitleUpdateTask implements Runnable {
    public final TtsController owner;

    @Override
    public void run() {
        owner.pageInput.setText(owner.currentText);
    }

    public TitleUpdateTask(TtsController owner) {
        this.owner = owner;
    }
}
