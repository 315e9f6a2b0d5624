/*
 * When run, closes the voice list adapter's dialog and then clears its selection.
 */
package app.reader;

public class DismissDialogRunnable implements Runnable {
    public final VoiceListAdapter host;

    public DismissDialogRunnable(VoiceListAdapter host) {
        this.host = host;
    }

    @Override
    public void run() {
        host.dialog.dismiss();
        host.clearSelection();
    }
}
