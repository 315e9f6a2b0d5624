/*
 * Shows captions paired with int values as a single-choice list in a RecyclerView. The selection
 * lives in VoiceItem.selected, and onBindViewHolder draws each row in one of two colour schemes
 * chosen by highlightEnabled. Clicks go to VoiceItemClickListener, which reaches items, mode,
 * prefsEditor, activity and listener through the holder's adapter reference.
 */
package app.reader;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.prisaren.ttsreader.MainActivity;
import com.prisaren.ttsreader.R;

import java.util.ArrayList;

public class VoiceListAdapter extends RecyclerView.Adapter {
    public static final int COLOR_GRAY = Color.parseColor("#808080");
    public static final int COLOR_SELECTED = Color.parseColor("#30E664");
    /**
     * Static, so every instance inflates the same row layout.
     */
    public static int itemLayout = R.layout.raw_basic_item;

    /**
     * Mode 1000 makes a click store the row position under "curLearningEngIndex".
     */
    public int mode;
    public AlertDialog dialog;

    public MainActivity activity;
    public DocumentController listener;
    public ArrayList<VoiceItem> items = new ArrayList<>();
    public LayoutInflater inflater;

    /**
     * False unless set from outside; it picks the colour scheme in onBindViewHolder.
     */
    public boolean highlightEnabled;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;

    public VoiceListAdapter(Context context, DocumentController listener,
                            String[] captions, int[] values, int mode) {
        this.activity = (MainActivity) context;
        this.listener = listener;
        this.prefs = activity.prefs;
        this.prefsEditor = activity.prefsEditor;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // create item objects and add them to list
        items.clear();
        // Captions and values are paired by index, so values needs at least as many entries as
        // captions; extra values are ignored and every item starts unselected.
        for (int i = 0, count = captions.length; i < count; i++) {
            String text = captions[i];
            int value = values[i];
            VoiceItem item = new VoiceItem(text, value, false);
            items.add(item);
        }
        this.mode = mode;
    }

    /**
     * Clears the flag on every item but does not redraw; the caller has to notify the adapter.
     */
    public void clearSelection() {
        for (int i = 0, count = items.size(); i < count; i++)
            items.get(i).selected = false;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        VoiceViewHolder holder_ = (VoiceViewHolder) holder;
        VoiceItem item = items.get(position);
        boolean selected = item.selected;
        int bkgColor = -1, fgColor = -1;

        // Without highlighting rows are black on white and the selected row white on blue; with it
        // rows are white on dark gray and the selected row green on gray. Every row gets explicit
        // colours because holders are reused.
        if (!highlightEnabled) {
            if (!selected) {
                bkgColor = Color.WHITE;
                fgColor = Color.BLACK;
            }
            else {
                bkgColor = Color.BLUE;
                fgColor = Color.WHITE;
            }
        }
        else {
            if (selected) {
                bkgColor = COLOR_GRAY;
                fgColor = COLOR_SELECTED;
            }
            else {
                bkgColor = Color.DKGRAY;
                fgColor = Color.WHITE;
            }
        }

        holder_.getItemView().setBackgroundColor(bkgColor);
        holder_.getTextView().setTextColor(fgColor);
        holder_.getTextView().setText(item.text);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(itemLayout, parent, false);
        return new VoiceViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class VoiceViewHolder extends RecyclerView.ViewHolder {
        /**
         * The holder keeps its adapter so the click listener can reach the adapter's state.
         */
        public final VoiceListAdapter adapter = VoiceListAdapter.this;
        /**
         * This field hides RecyclerView.ViewHolder.itemView; the constructor sets both to the same
         * view.
         */
        public View itemView;
        public TextView textView;

        public View getItemView() {
            return itemView;
        }

        public TextView getTextView() {
            return textView;
        }

        public VoiceViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            itemView.setOnClickListener(new VoiceItemClickListener(this));
            textView = itemView.findViewById(R.id.tvTitle);
        }
    }

    /**
     * Static, so items are plain values that need no adapter instance.
     */
    public static class VoiceItem {
        public String text;
        public int value;
        public boolean selected;

        public VoiceItem(String text, int value, boolean selected) {
            this.text = text;
            this.value = value;
            this.selected = selected;
        }
    }
}
