/*
 * Backs a RecyclerView of chapter rows for one novel. The constructor turns parallel subtitle and
 * line-index arrays into Item objects. onCreateViewHolder inflates a row and gives its holder an
 * ItemClickListener, and onBindViewHolder paints each row from its Item's text and selected flag.
 * clearSelection and selectItem only change flags, so callers must redraw the list for the colours
 * to follow. The dialog field is set from outside and is closed by DismissChapterListTask, which
 * also clears the flags.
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

/**
 * Lists the subtitles of one novel. A selected flag on each item, together with darkMode,
 * decides each row's colours.
 */
public class ChapterListAdapter extends RecyclerView.Adapter {
    /**
     * Used only in dark mode, as the background and text colour of the selected row.
     */
    public static final int colorGray = Color.parseColor("#808080");
    public static final int colorGreen = Color.parseColor("#30E664");
    /**
     * Static, so changing it switches the row layout for every adapter instance. The layout must
     * contain a TextView with id tvOrder, which ItemHolder looks up.
     */
    public static int itemLayoutRes = R.layout.novel_sub_item;

    /**
     * Row order equals the subtitle order given to the constructor, so a RecyclerView position
     * indexes straight into this list.
     */
    public ArrayList<Item> items = new ArrayList<>();
    public LayoutInflater inflater;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    public int listType;
    public int novelIndex; // parent novel index in the novel list
    public MainActivity activity;
    public DocumentController host;
    public NovelAdapter foListener;
    public NovelListAdapter koListener;
    public AlertDialog dialog;
    public boolean darkMode;

    /**
     * headers needs at least two entries, title then volume, and lineIndexes must be no shorter
     * than subTitles, or the loop throws. Each line index becomes the item's page.
     */
    public ChapterListAdapter(Context context, DocumentController host, String[] headers,
                      String[] subTitles, int[] lineIndexes) {
        // The context must be a MainActivity or the cast throws ClassCastException. Preferences
        // come from that activity and are not opened here.
        this.activity = (MainActivity) context;
        this.host = host;
        this.prefs = activity.prefs;
        this.prefsEditor = activity.prefsEditor;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        items.clear();

        // Every item of the list shares this title and volume name; only the row text and page
        // differ. Example: headers {"A", "Vol 1"}, subTitles {"Ch 1", "Ch 2"} and lineIndexes {0,
        // 120} give two items with pages 0 and 120.
        String parentTitle = headers[0];
        String volumeName = headers[1];
        int len = subTitles.length;
        for (int i = 0; i < len; i++) {
            Item item;
            String title = subTitles[i];
            int index = lineIndexes[i];
            // All items start unselected until selectItem marks one.
            item = new Item(parentTitle, volumeName, title, index, false);
            items.add(item);
        }
    }

    /**
     * No notify call is made here, so visible rows keep their old colours until they are bound
     * again.
     */
    public void clearSelection() {
        int size = items.size();
        for (int i = 0; i < size; i++) {
            items.get(i).selected = false;
        }
    }

    /**
     * Single selection: every flag is cleared before the chosen one is set. index must be within
     * items.
     */
    public void selectItem(int index) {
        clearSelection();
        items.get(index).selected = true;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Normal mode shows selected rows as white on blue and others as black on white.
        // Multi-select shows selected rows as green on gray and others as white on dark gray.
        int colorBg = 0;
        int colorFg = 0;
        ItemHolder itemHolder = (ItemHolder) holder;
        Item item = items.get(position);
        boolean selected = item.selected;
        // outer is this same adapter, so darkMode is read fresh on every bind.
        if (!itemHolder.outer.darkMode) {
            if (!selected) {
                colorBg = Color.WHITE;
                colorFg = Color.BLACK;
            } else {
                colorBg = Color.BLUE;
                colorFg = Color.WHITE;
            }
        } else {
            if (selected) {
                colorBg = colorGray;
                colorFg = colorGreen;
            } else {
                colorBg = Color.DKGRAY;
                colorFg = Color.WHITE;
            }
        }
        itemHolder.root.setBackgroundColor(colorBg);
        itemHolder.orderText.setTextColor(colorFg);
        // Only the chapter text is displayed; the title, subtitle and page stay in the Item.
        itemHolder.orderText.setText(item.text);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View root = inflater.inflate(itemLayoutRes, parent, false);
        ItemHolder itemHolder = new ItemHolder(root);
        return (RecyclerView.ViewHolder) itemHolder;
    }

    /**
     * One row: title holds the novel title, subtitle the volume name, text the chapter subtitle
     * and page its line index.
     */
    public static class Item {
        public String title, subtitle, text;
        public int page;
        public boolean selected;

        public Item(String title, String subtitle, String text, int page, boolean selected) {
            this.title = title;
            this.subtitle = subtitle;
            this.text = text;
            this.page = page;
            this.selected = selected;
        }
    }

    /**
     * The click listener is attached once per holder and looks up the row's position only when
     * clicked.
     */
    public class ItemHolder extends RecyclerView.ViewHolder {
        public View root;
        public TextView orderText;
        /**
         * Lets the holder and its click listener reach the adapter that created it.
         */
        final ChapterListAdapter outer = ChapterListAdapter.this;

        public ItemHolder(View view) {
            super(view);
            root = view;
            orderText = view.findViewById(R.id.tvOrder);
            view.setOnClickListener(new ItemClickListener(this));
        }
    }
}
