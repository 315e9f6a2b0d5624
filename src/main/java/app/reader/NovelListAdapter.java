/*
 * Backs the novel list's RecyclerView with one NovelItem per entry of WordData's parallel arrays,
 * which supply the title, author and resource index. Each view holder wires its row to
 * NovelItemClickListener, which changes the selected flags and calls notifyDataSetChanged.
 * onBindViewHolder then colours each row from its selected flag and the darkMode field.
 * Preferences come from the activity and are shared with the click listener, along with the
 * DocumentController passed in.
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

public class NovelListAdapter extends RecyclerView.Adapter {
    public boolean darkMode;

    /**
     * In dark mode a selected row uses colorInactive as its background and colorActive as its
     * text; both are set once in the static block.
     */
    public static final int colorInactive;
    public static final int colorActive;
    public static int layoutId = R.layout.novel_ko_item;

    public MainActivity activity;
    public LayoutInflater inflater;
    public AlertDialog dialog;
    public ArrayList<NovelItem> items = new ArrayList<NovelItem>();
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    public DocumentController controller;

    public static class NovelItem {
        public String title;
        public String author;
        public int index;
        public boolean selected;

        public NovelItem(String title, String author, int index, boolean selected) {
            this.title = title;
            this.author = author;
            this.index = index;
            this.selected = selected;
        }
    }

    public NovelListAdapter(Context context, DocumentController controller) {
        // 생성자
        this.activity = (MainActivity) context;
        this.controller = controller;

        prefs = activity.prefs;
        prefsEditor = activity.prefsEditor;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        String[] dictWords = WordData.words;
        String[] dictDefins = WordData.authors;
        int[] defFlags = WordData.resourceIds;

        items.clear();
        // The three arrays are read by the same index, so authors and resourceIds must be at least
        // as long as words, or the loop throws ArrayIndexOutOfBoundsException.
        for (int i=0, size=dictWords.length; i<size; i++) {
            items.add(new NovelItem(dictWords[i], dictDefins[i], defFlags[i], false));
        }
    }

    /**
     * Only resets the flags; callers must notify the adapter for the rows to redraw.
     */
    public void clearSelection() {
        for (int i=0, size=items.size(); i<size; i++) {
            NovelItem item = items.get(i);
            item.selected = false;
        }
    }

    public class NovelViewHolder extends RecyclerView.ViewHolder {
        public View root;
        public TextView titleView;
        public TextView authorView;
        // 이 뷰홀더를 만든 어댑터
        public final NovelListAdapter adapter = NovelListAdapter.this;

        /**
         * Each holder keeps one click listener for its lifetime, and the listener reads the row's
         * current adapter position at click time, so a recycled holder still acts on the item it
         * now shows.
         */
        public NovelViewHolder(View root) {
            super(root);

            this.root = root;
            this.titleView = root.findViewById(R.id.tvTitle);
            this.authorView = root.findViewById(R.id.tvAuthor);

            root.setOnClickListener(new NovelItemClickListener(this));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int index) {
        NovelViewHolder s = (NovelViewHolder) holder;
        NovelItem item = items.get(index);

        // Light mode uses white on black text, or blue with white text when selected; dark mode
        // uses dark grey with white text, or grey with green text when selected.
        int bg, txt;
        if (!darkMode) {
            if (!item.selected) {
                bg = Color.WHITE;
                txt = Color.BLACK;
            }
            else {
                bg = Color.BLUE;
                txt = Color.WHITE;
            }
        }
        else {
            if (item.selected) {
                bg = colorInactive;
                txt = colorActive;
            }
            else {
                bg = Color.DKGRAY;
                txt = Color.WHITE;
            }
        }

        s.root.setBackgroundColor(bg);
        s.titleView.setTextColor(txt);
        s.authorView.setTextColor(txt);
        s.titleView.setText(item.title);
        // The author line gets a fixed Korean prefix meaning "author:" before the name.
        s.authorView.setText("저자: " + item.author);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent supplies layout params but attachToRoot is false, because RecyclerView
        // attaches the row itself.
        View root = inflater.inflate(layoutId, parent, false);

        NovelViewHolder s = new NovelViewHolder(root);
        return s;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static {
        colorInactive = Color.parseColor("#808080");
        colorActive = Color.parseColor("#30E664");
    }
}
