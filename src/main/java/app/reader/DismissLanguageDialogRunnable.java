/*
 * Closes the LanguageAdapter's dialog and does nothing else, so the adapter's other state is left
 * as it was.
 */
package app.reader;

/**
 * The dialog field must be set before this is posted.
 */
public class DismissLanguageDialogRunnable implements Runnable {
    public final LanguageAdapter owner;

    public DismissLanguageDialogRunnable(LanguageAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.dialog.dismiss();
    }
}
