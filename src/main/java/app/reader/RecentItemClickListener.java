/*
 * Handles clicks in a recent-files row, telling the row apart from its delete button by view id. A
 * row click schedules the dialog's dismissal, reads the stored copy, and loads it with the same
 * steps as DocumentController.loadDocument, or drops the entry if the copy cannot be read. A
 * delete click removes the entry and its stored file, and closes the dialog once the list is
 * empty. The holder's adapter supplies the shared list, the host controller and the reader.
 */
package app.reader;

import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;

import com.prisaren.ttsreader.R;

public class RecentItemClickListener implements View.OnClickListener {
    public final RecentFilesAdapter.RecentViewHolder holder;
    public final View itemView;
    public int clickedId, adapterPosition;
    public final ImageButton deleteBtn;

    public RecentItemClickListener(RecentFilesAdapter.RecentViewHolder holder, View itemView, ImageButton deleteBtn) {
        super();
        this.holder = holder;
        this.itemView = itemView;
        this.deleteBtn = deleteBtn;
    }

    @Override
    public void onClick(View v) {
        clickedId = v.getId();
        if (clickedId == itemView.getId()) {
            RecentFilesAdapter adapter = holder.adapter;
            // Dismissal is scheduled 100 ms ahead, whatever happens next.
            new Handler().postDelayed(new DismissRecentDialogTask(adapter), 100L);
            int position = holder.getAdapterPosition();
            // NO_POSITION means the row is not bound to a list position right now, so the user is
            // asked to pick again.
            if (position == RecyclerView.NO_POSITION) {
                String refreshMsg = adapter.activity.getString(R.string.sel_again);
                DialogHelper.showConfirmDialog(adapter.activity, refreshMsg);
            } else {
                RecentFilesAdapter.RecentItem selectedRecent = adapter.recentFiles.get(position);
                String fileName = selectedRecent.fileName;
                String content = adapter.host.readTextFile(fileName);
                // An unreadable stored copy removes the entry, updates the list and deletes the
                // file.
                if (content == null) {
                    adapter.recentFiles.remove(selectedRecent);
                    adapter.notifyItemRemoved(position);
                    adapter.activity.deleteFile(fileName);
                } else {
                    adapter.reader.setNotSpeaking();
                    adapter.reader.activeTts.stop();
                    DocumentController host = adapter.host;
                    host.showSavePrompt = false;
                    host.setDisplayText(fileName, content);
                    adapter.host.rememberFile(fileName, content);
                    adapter.addRecent(fileName, content);
                    TtsController reader = adapter.reader;
                    reader.textView.post(new LoadTextRunnable(reader, content));
                }
            }
        } else if (clickedId == deleteBtn.getId()) {
            int position = holder.getAdapterPosition();
            // NO_POSITION: the row is already being removed, as after a quick second tap; ignored.
            if (position == RecyclerView.NO_POSITION) return;
            // Keeps the last deleted position in a field.
            adapterPosition = position;
            RecentFilesAdapter adapter = holder.adapter;
            // The entry is removed from the list before notifyItemRemoved, so the adapter's count
            // matches what RecyclerView expects.
            RecentFilesAdapter.RecentItem item = adapter.recentFiles.remove(position);
            adapter.notifyItemRemoved(position);
            String fileName = item.fileName;
            adapter.activity.deleteFile(fileName);
            if (adapter.recentFiles.size() == 0) { // 삭제 시 자동 닫기 // Auto close when deleted
                if (adapter.dialog != null){
                    adapter.dialog.dismiss();
                }
            }
        }
    }
}
