package app.reader;

public class DelayedStartTask implements Runnable {
    public final DocumentController owner;

    public DelayedStartTask(DocumentController host) {
        owner = host;
    }

    @Override
    public void run() {
        // Reports result code 1000 to the activity before the panel is animated out.
        owner.activity.handleResultCode(1000);
        owner.highlighter.animatePanelOut();
    }
}
