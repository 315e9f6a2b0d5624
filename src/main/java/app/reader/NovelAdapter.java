/*
 * Supplies a RecyclerView with one row per catalog book. Each row is built by index from
 * NovelCatalog's parallel title, author, language and resource-id arrays. Every item carries a
 * selected flag, and bind colours its row from that flag together with highlightMode. Each row
 * gets a ChapterClickListener when its holder is created. clearSelection resets all flags but
 * leaves redrawing to the caller. The adapter also keeps the activity's preferences, a dialog and
 * the DocumentController it was given, for use by that listener and by DismissRunnable.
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

public class NovelAdapter extends RecyclerView.Adapter {
    /**
     * Both colours are used only in highlightMode: gray as the selected row's background, green as
     * its text.
     */
    public static final int GRAY_COLOR = Color.parseColor("#808080");
    public static final int GREEN_COLOR = Color.parseColor("#30E664");

    public static int LAYOUT_RES = R.layout.novel_fo_item;

    public ArrayList<NovelItem> items = new ArrayList<>();

    public MainActivity activity;
    public LayoutInflater inflater;

    public AlertDialog dialog;

    public DocumentController listener;

    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;

    /**
     * Read on every bind, so a change shows only on rows bound after it.
     */
    public boolean highlightMode;

    public static class NovelItem {
        public String title;
        public String author;
        public String language;
        public int resId;
        public boolean selected;

        public NovelItem(String title, String author, String language, int resId, boolean selected) {
            this.title = title;
            this.author = author;
            this.language = language;
            this.resId = resId;
            this.selected = selected;
        }
    }

    public class NovelViewHolder extends RecyclerView.ViewHolder {
        /**
         * Exposes the outer adapter to code that holds only a view holder.
         */
        public final NovelAdapter adapter = NovelAdapter.this;
        public View root;

        public TextView titleView;
        public TextView authorView;
        public TextView languageView;

        public NovelViewHolder(View itemView) {
            super(itemView);

            this.root = itemView;
            this.titleView = itemView.findViewById(R.id.tvTitle);
            this.authorView = itemView.findViewById(R.id.tvAuthor);
            this.languageView = itemView.findViewById(R.id.tvLanguage);

            // The listener is attached once per holder; rebinding the holder to another item does
            // not replace it.
            itemView.setOnClickListener(new ChapterClickListener(this));
        }

        /**
         * Normal mode draws unselected rows black on white and selected rows white on blue.
         * Highlight mode draws selected rows green on gray and unselected rows white on dark gray.
         */
        void bind(NovelItem item) {
            boolean selected = item.selected;
            // White is only the normal-mode default; the highlight branches overwrite it.
            int backgroundColor = Color.WHITE;
            int textColor;
            if (!highlightMode) {
                if (!selected) {
                    textColor = Color.BLACK;
                } else {
                    backgroundColor = Color.BLUE;
                    textColor = Color.WHITE;
                }
            } else if (selected) {
                backgroundColor = GRAY_COLOR;
                textColor = GREEN_COLOR;
            } else {
                backgroundColor = Color.DKGRAY;
                textColor = Color.WHITE;
            }

            root.setBackgroundColor(backgroundColor);
            titleView.setTextColor(textColor);
            authorView.setTextColor(textColor);
            languageView.setTextColor(textColor);

            titleView.setText(item.title);
            // The labels are fixed English strings, not resources.
            authorView.setText("Author: " + item.author);
            languageView.setText("Language: " + item.language);
        }
    }

    public NovelAdapter(Context context, DocumentController listener) {
        // context must be a MainActivity; the cast throws for any other Context.
        this.activity = (MainActivity) context;
        this.listener = listener;

        this.prefs = activity.prefs;
        this.prefsEditor = activity.prefsEditor;

        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Load resources.
        String[] titles = NovelCatalog.titles;
        String[] authors = NovelCatalog.authors;
        String[] languages = NovelCatalog.languages;
        int[] resIds = NovelCatalog.resIds;

        items.clear();
        // The count comes from titles alone. The author, language and resource-id arrays must be
        // at least as long, or indexing throws ArrayIndexOutOfBoundsException.
        int count = titles.length;

        for (int i = 0; i < count; i++) {
            NovelItem item = new NovelItem(
                    titles[i], authors[i], languages[i], resIds[i], false);
            items.add(item);
        }
    }

    /**
     * Only the flags change, so rows already on screen keep their old colours until the caller
     * notifies the adapter.
     */
    public void clearSelection() {
        int count = items.size();

        for (int i = 0; i < count; i++) {
            NovelItem item = items.get(i);
            item.selected = false;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from onCreateViewHolder, so this cast always holds.
        NovelViewHolder novelHolder = (NovelViewHolder) holder;
        NovelItem item = items.get(position);
        novelHolder.bind(item);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false applies the parent's layout params while leaving
        // the attaching to RecyclerView.
        View view = inflater.inflate(LAYOUT_RES, parent, false);
        return new NovelViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
