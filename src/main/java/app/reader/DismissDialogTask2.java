package app.reader;

public class DismissDialogTask2 implements Runnable {
    public final NovelListAdapter2 owner;

    public DismissDialogTask2(NovelListAdapter2 host) {
        owner = host;
    }

    @Override
    public void run() {
        owner.dialog.dismiss();
        owner.clearSelection();
    }
}
