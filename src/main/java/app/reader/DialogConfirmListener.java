/*
 * Dialog button listener that clears the chapter list adapter's selection for whichever button it
 * is attached to, ignoring the button id.
 */
package app.reader;

import android.content.DialogInterface;

public class DialogConfirmListener implements DialogInterface.OnClickListener {

    public final ChapterListAdapter handler;

    public DialogConfirmListener(NovelListAdapter adapter, ChapterListAdapter handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        handler.clearSelection();
    }
}
