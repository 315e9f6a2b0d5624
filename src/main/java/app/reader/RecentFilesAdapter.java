/*
 * Keeps the recent-files list shown in a RecyclerView. The constructor loads names stored as a
 * JSON array under recentList in preferences. addRecent moves or inserts a name at the front and
 * caps the list at 20. Bound rows show each name with a delete button whose visibility follows the
 * item's delete flag. Each holder shares one click listener between its row and its delete button,
 * and adds a ToggleLongClickListener for long presses.
 */
package app.reader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.prisaren.ttsreader.MainActivity;
import com.prisaren.ttsreader.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class RecentFilesAdapter extends RecyclerView.Adapter {

    public final static String logTag = "w1";

    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    /**
     * Read once at construction; onCreateViewHolder chooses the row layout from it.
     */
    public String orientation;
    public LayoutInflater inflater;

    public MainActivity activity;
    public ArrayList<RecentItem> recentFiles = new ArrayList<>();

    public TtsController reader;
    public ThemeController settings;
    public DocumentController host;
    public AlertDialog dialog;

    @SuppressLint("CommitPrefEdits")
    public RecentFilesAdapter(Context context, TtsController controller,
                          ThemeController settings, DocumentController host) {
        super();
        this.activity = (MainActivity) context;
        this.reader = controller;
        this.settings = settings;
        this.host = host;
        prefs = this.activity.prefs;
        prefsEditor = this.activity.prefsEditor;

        orientation = this.activity.getOrientationPref();
        inflater = (LayoutInflater)
                this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        String jsonStr = prefs.getString("recentList", null);
        // With no stored list, the adapter starts empty.
        if (jsonStr != null) {
            recentFiles.clear();
            JSONArray jsonArray;
            try {
                jsonArray = new JSONArray(jsonStr);
            } catch (JSONException ex) {
                Log.d(logTag,"exception in loadRecentList(): " + ex.toString());
                return;
            }

            int count = jsonArray.length();
            for (int i = 0; i < count; i++) {
                // optString gives the string form of each element, so a non-string entry still
                // becomes a name.
                String jsonObjStr = jsonArray.optString(i);
                // Loaded items start with their delete button hidden.
                RecentItem item = new RecentItem(jsonObjStr, false);
                recentFiles.add(item);
            }
        }
    }

    /**
     * Linear search by exact name; returns the first match, or null when the name is not listed.
     */
    public RecentItem findRecent(String fileName) {
        int size = recentFiles.size();
        for (int i = 0; i < size; i++) {
            RecentItem item = recentFiles.get(i);
            String aString = item.fileName;
            if (aString.equals(fileName)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Sets every item's flag; rows change only when they are rebound.
     */
    public void setDeleteFlags(boolean flag) {
        int size = recentFiles.size();
        for (int i = 0; i < size; i++) {
            recentFiles.get(i).delete = flag;
        }
    }

    /**
     * Puts file at index 0 and asks host to save it with path, in both branches.
     */
    public void addRecent(String file, String path) {
        RecentItem recent = findRecent(file);
        if (recent != null) {
            // An existing name is moved rather than duplicated, so the size does not change.
            recentFiles.remove(recent);
            recentFiles.add(0, recent);
            host.saveFile(file, path);
         } else {
            RecentItem item = new RecentItem(file, false);
            recentFiles.add(0, item);
            host.saveFile(file, path);
            // Only new names grow the list. With 20 entries, adding a name pushes the oldest to
            // index 20, where it is removed and the app's private file of that name is deleted.
            if (recentFiles.size() > 20 ) {
                int index = 20;
                String fileName = recentFiles.remove(index).fileName;
                activity.deleteFile(fileName);
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        RecentViewHolder rvHolder = (RecentViewHolder) holder;
        // position indexes recentFiles directly, so list order is row order.
        RecentItem item = recentFiles.get(position);
        String title = item.fileName;
        rvHolder.fileNameView.setText(title);
        rvHolder.deleteButton.setVisibility(item.delete ?
                View.VISIBLE : View.GONE);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layoutId = -1;
        if (orientation.equals("portrait")) {
            layoutId = R.layout.recent_item;
        } else if (orientation.equals("landscape")) {
            layoutId = R.layout.recent_item_land;
        }
        View view = inflater.inflate(layoutId,
                parent, false);
        return new RecentViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return recentFiles.size();
    }

    public static class RecentItem {

        public String fileName;
        public boolean delete;

        public RecentItem(String fileName, boolean delete) {
            super();
            this.fileName = fileName;
            this.delete = delete;
        }

        @NonNull
        @Override
        public String toString() {
            return String.format("{fileName: %s, delete: %b}",
                    fileName, delete);
        }
    }

    /**
     * Row holder. The delete icon is chosen by dark mode when the holder is created, so a theme
     * change shows only on newly created holders.
     */
    public class RecentViewHolder extends RecyclerView.ViewHolder {
        public final RecentFilesAdapter adapter = RecentFilesAdapter.this;
        public TextView fileNameView;
        public ImageButton deleteButton;

        public RecentViewHolder(View itemView) {
            super(itemView);
            fileNameView = itemView.findViewById(R.id.tvFileName);
            deleteButton = itemView.findViewById(R.id.btnDel);
            int drawableId = settings.darkMode ?
                    R.drawable.delete_d : R.drawable.delete_l;
            deleteButton.setImageResource(drawableId);

            // One listener instance is set on both the row and its delete button, and it is given
            // both views.
            RecentItemClickListener listener =
                    new RecentItemClickListener(this, itemView, deleteButton);
            itemView.setOnClickListener(listener);
            deleteButton.setOnClickListener(listener);
            itemView.setOnLongClickListener(
                    new ToggleLongClickListener(this));
        }
    }
}
