/*
 * Runs after recognized text is inserted: scrolls to the new end position, puts the cursor there,
 * highlights from the insertion point to it, stores both offsets in the controller and hides the
 * keyboard. The constructor takes the end position first and the start (anchor) second.
 */
package app.reader;

public class SelectionUpdateTask implements Runnable {
    public final DocumentController owner;
    public final int anchor;
    public final int position;

    public SelectionUpdateTask(DocumentController host, int position, int anchor) {
        owner = host;
        this.position = position;
        this.anchor = anchor;
    }

    @Override
    public void run() {
        owner.readerPanel.scrollToLine(position, -0.7f);
        owner.textEditor.setSelection(position);
        owner.highlightRange(anchor, position);
        owner.errorCount = anchor;
        owner.retryCount = position;
        owner.highlighter.hideKeyboard(owner.textEditor);
    }
}
