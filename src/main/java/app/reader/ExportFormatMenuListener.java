/*
 * Turns a choice from the export-format popup menu into an output format on the document
 * controller plus a matching MIME type. It then asks the controller to create the output document
 * with that type.
 */
package app.reader;

import android.annotation.SuppressLint;
import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import com.prisaren.ttsreader.R;

public class ExportFormatMenuListener implements PopupMenu.OnMenuItemClickListener {

    public final DocumentController host;
    /**
     * Holds the last chosen type and starts as null; an item that matches no case leaves it and
     * the host's format at their previous values.
     */
    public String mimeType;

    public ExportFormatMenuListener(DocumentController host) {
        this.host = host;
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.mp3:
                host.outputFormat = "mp3";
                mimeType = "audio/mpeg";
                break;
            case R.id.wav:
                host.outputFormat = "wav";
                mimeType = "audio/x-wav";
                break;
            case R.id.txt:
                host.outputFormat = "txt";
                mimeType = "text/plain";
                break;
        }
        host.launchCreateDocument(mimeType);

        return true;
    }
}
