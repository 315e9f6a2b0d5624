/*
 * Closes the VoiceAdapter's dialog when run; it is posted 200 ms after a voice tap, so the dialog
 * must still be set then.
 */
package app.reader;

public class DismissDialogTask implements Runnable {
    public final VoiceAdapter owner;

    public DismissDialogTask(VoiceAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // 다이얼로그 닫기
        owner.dialog.dismiss();
    }
}
