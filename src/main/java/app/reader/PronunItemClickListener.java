/*
 * Handles taps on a pronunciation row's speak, edit and delete icons. It uses the row's current
 * adapter position to find the entry.
 */
package app.reader;

import android.annotation.SuppressLint;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.prisaren.ttsreader.R;

public class PronunItemClickListener implements View.OnClickListener {
    public final PronunciationAdapter.PronunViewHolder holder;

    public PronunItemClickListener(PronunciationAdapter.PronunViewHolder holder) {
        this.holder = holder;
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        PronunciationAdapter.PronunViewHolder holder = this.holder;
        int viewId = v.getId();
        // The position is read at tap time, not bind time, so it still points to the right entry
        // after earlier rows are removed.
        int position = holder.getAdapterPosition();
        // NO_POSITION: the row is being removed, so the tap is ignored.
        if (position == RecyclerView.NO_POSITION) return;
        PronunciationAdapter.PronunEntry entry = holder.adapter.entries.get(position);

        switch (viewId) {
            case R.id.ivSpeak:
                holder.adapter.reader.speakOnce(entry.pronun);
                break;

            case R.id.ivEdit:
                holder.adapter.reader.showPronunDialog(position);
                break;

            case R.id.ivDelete:
                // notifyItemRemoved updates just this row and shifts the positions of the rows
                // after it.
                holder.adapter.entries.remove(position);
                holder.adapter.notifyItemRemoved(position);
                break;
        }
    }
}
