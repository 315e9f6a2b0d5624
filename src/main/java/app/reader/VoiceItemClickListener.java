/*
 * Handles a tap on a voice list row: it marks only that row selected and redraws the list, and for
 * rows whose value is not -1 it saves the position in mode 1000, dismisses the dialog after 200 ms
 * and loads the raw resource for that row.
 */
package app.reader;

import android.os.Handler;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.prisaren.ttsreader.R;

public class VoiceItemClickListener implements View.OnClickListener {
    public final VoiceListAdapter.VoiceViewHolder holder;

    public VoiceItemClickListener(VoiceListAdapter.VoiceViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        int position = holder.getAdapterPosition();
        // NO_POSITION means the holder is not bound to a row at that moment, so the user is asked
        // to choose again.
        if (position == RecyclerView.NO_POSITION)
            showNoPosMessage();
        else {
            holder.adapter.clearSelection();
            holder.adapter.items.get(position).selected = true;
            // notifyDataSetChanged rebinds every row, which removes the highlight from the row
            // selected before.
            holder.adapter.notifyDataSetChanged();
            processSelection(position);
        }
    }

    private void showNoPosMessage() {
        String errMsg = holder.adapter.activity.getString(R.string.sel_again);
        DialogHelper.showConfirmDialog(holder.adapter.activity, errMsg);
    }

    private void processSelection(int position) {
        VoiceListAdapter.VoiceItem vItem = holder.adapter.items.get(position);
        // A row with value -1 is highlighted but nothing is loaded.
        if (vItem.value != -1)
            processItem(position, vItem);
    }

    private void processItem(int position, VoiceListAdapter.VoiceItem vItem) {
        if (holder.adapter.mode == 1000) {
            holder.adapter.prefsEditor.putInt("curLearningEngIndex", position);
            holder.adapter.prefsEditor.apply();
        }
        // new Handler() uses the current thread's looper, here the main thread that delivered the
        // click.
        new Handler().postDelayed(new DismissDialogRunnable(holder.adapter), 200);
        holder.adapter.listener.loadRawResource(vItem.text, vItem.value);
    }
}
