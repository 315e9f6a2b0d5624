package app.reader;

/**
 * The dialog field must be set before this is posted.
 */
public class DismissDialogRunnable2 implements Runnable {
    public final LanguageAdapter owner;

    public DismissDialogRunnable2(LanguageAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.dialog.dismiss();
    }
}
