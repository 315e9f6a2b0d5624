/*
 * RecyclerView adapter over the items list. Each row is inflated from chg_writing_item and holds
 * three text views and three image buttons. The three buttons share one click listener per row,
 * and the writing text is tinted according to the "dark" preference.
 */
package app.reader;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prisaren.ttsreader.MainActivity;
import com.prisaren.ttsreader.R;

import java.util.ArrayList;

public class WritingAdapter extends RecyclerView.Adapter {

    public ArrayList<WritingItem> items = new ArrayList<WritingItem>();
    public LayoutInflater inflater;
    public MainActivity activity;
    public SharedPreferences prefs;

    /**
     * The context must be a MainActivity. The inflater and prefs are taken from that activity.
     */
    public WritingAdapter(Context context) {
        activity = (MainActivity)context;
        inflater = activity.getLayoutInflater();
        prefs = activity.prefs;
    }

    public class WritingViewHolder extends RecyclerView.ViewHolder {

        public TextView pronunciationView, writingView, sttLangView;
        public ImageView speakButton, editButton, deleteButton;

        public WritingViewHolder(View itemView) {
            super(itemView);

            pronunciationView = itemView.findViewById(R.id.tvPronun);
            writingView = itemView.findViewById(R.id.tvWriting);
            sttLangView = itemView.findViewById(R.id.tvSttDisplayLang);

            speakButton = itemView.findViewById(R.id.ivSpeak);
            editButton = itemView.findViewById(R.id.ivEdit);
            deleteButton = itemView.findViewById(R.id.ivDelete);

            // One ButtonClickListener, given this holder, serves all three buttons of the row.
            ButtonClickListener listener = new ButtonClickListener(this);
            speakButton.setOnClickListener(listener);
            editButton.setOnClickListener(listener);
            deleteButton.setOnClickListener(listener);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        WritingViewHolder writingViewHolder = ((WritingViewHolder)holder);
        WritingItem writingItem = items.get(position);

        // Clears any pronunciation text left over from a previous binding of this recycled row.
        writingViewHolder.pronunciationView.setText(null);
        String writing = String.format("( %s )", new Object[]{null});
        writingViewHolder.writingView.setText(writing);
        // The "dark" preference defaults to false, which gives #2979FF. When dark is true the
        // writing text uses #FFC400 instead.
        int color = Color.parseColor(!prefs.getBoolean("dark", false) ? "#2979FF" : "#FFC400");
        writingViewHolder.writingView.setTextColor(color);
        throw null;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches each row to parent itself.
        View view = inflater.inflate(R.layout.chg_writing_item, parent, false);
        return new WritingViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class WritingItem {

    }
}
