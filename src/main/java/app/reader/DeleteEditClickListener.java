/*
 * Handles the delete and edit icons of one skip-word row, using the holder's position at click
 * time rather than at bind time. Delete drops that entry and animates only its row out. Edit hands
 * the position to the controller's showSkipWordDialog. Any other view id does nothing.
 */
package app.reader;

import android.annotation.SuppressLint;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.prisaren.ttsreader.R;

public class DeleteEditClickListener implements View.OnClickListener {
    public final SkipWordAdapter.SkipWordViewHolder holder;

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        int id = v.getId();
        int adapterPosition = holder.getAdapterPosition();
        // NO_POSITION: the row is already being removed, as after a quick second tap; ignored.
        if (adapterPosition == RecyclerView.NO_POSITION) return;

        switch (id) {
            case R.id.ivDelete:
                holder.adapter.entries.remove(adapterPosition);
                // The entry is removed from the list before the notification, so later rows shift
                // down one position in step with entries.
                holder.adapter.notifyItemRemoved(adapterPosition);
                break;

            case R.id.ivEdit:
                holder.adapter.controller.showSkipWordDialog(adapterPosition);
                break;
        }
    }

    public DeleteEditClickListener(SkipWordAdapter.SkipWordViewHolder holder) {
        this.holder = holder;
    }
}
