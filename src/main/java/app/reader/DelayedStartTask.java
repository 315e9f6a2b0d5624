package app.reader;

public class DelayedStartTask implements Runnable {
    public final DocumentController owner;

    public DelayedStartTask(DocumentController host) {
        owner = host;
    }

    @Override
    public void run() {
        // Reports result code 1000 to the activity before resetting the highlighter.
        owner.activity.handleResultCode(1000);
        owner.highlighter.reset();
    }
}
