package app.reader;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisaren.ttsreader.R;

/**
 * Handles a tap on a novel row. A resId of -1 opens a dialog listing the novel's chapters;
 * any other value loads that raw resource directly.
 */
public class ChapterClickListener implements View.OnClickListener {
    public final NovelAdapter.NovelViewHolder holder;

    public ChapterClickListener(NovelAdapter.NovelViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        NovelAdapter adapter = holder.adapter;
        // NO_POSITION means the row has no current adapter position, so the user is asked to
        // select again instead of indexing the list.
        int pos = holder.getAdapterPosition();
        if (pos == RecyclerView.NO_POSITION) {
            String msg = adapter.activity.getString(R.string.sel_again);
            DialogHelper.showConfirmDialog(adapter.activity, msg);
            return;
        }
        // Only one row stays selected. The whole list is redrawn because the previously selected
        // row may be anywhere.
        adapter.clearSelection();
        adapter.items.get(pos).selected = true;
        adapter.notifyDataSetChanged();
        NovelAdapter.NovelItem novelItem = adapter.items.get(pos);
        if (novelItem.resId == -1) {
            //no raw file. have separate chapters
            String title = novelItem.title;
            String author = novelItem.author;
            String dialogTitle = String.format("%s (%s)", title, author);
            LayoutInflater inflater = (LayoutInflater) adapter.activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            ConstraintLayout layout = (ConstraintLayout) inflater.inflate(R.layout.novel_sub, null);
            String strClose = adapter.activity.getString(R.string.to_close);
            RecyclerView rv = layout.findViewById(R.id.rvNovelSub);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(adapter.activity, RecyclerView.VERTICAL, false);
            rv.setLayoutManager(linearLayoutManager);
            rv.addItemDecoration(new DividerItemDecoration(layout.getContext(), DividerItemDecoration.VERTICAL));
            // Unlike dialogTitle, this has no space before the parenthesis. For example, title "A"
            // and author "B" give "A(B)". It must match the keys in chapterLists.
            String key = String.format("%s(%s)", title, author);
            ChapterListAdapter nlAdapter = adapter.listener.chapterLists.get(key);
            // When no adapter is stored under the key, nothing is shown.
            if (nlAdapter != null) {
                rv.setAdapter(nlAdapter);
                ConfirmActionClickListener confirm = new ConfirmActionClickListener(adapter, nlAdapter);
                AlertDialog ad = DialogHelper.createDialogWithListener(adapter.activity, dialogTitle, layout, null, null, strClose, confirm);
                nlAdapter.dialog = ad;
                nlAdapter.novelIndex = pos;
                nlAdapter.darkMode = nlAdapter.prefs.getBoolean("dark", false);
                //read settings from prefs and restore item selection
                int curNovelIndex = adapter.prefs.getInt("curNovelFoIndex", -1);
                // The saved chapter is restored only when this novel is the one saved as current.
                if (pos == curNovelIndex) {
                    int curNovelSubIndex = adapter.prefs.getInt("curNovelFoSubIndex", -1);
                    if (curNovelSubIndex != -1) {
                        nlAdapter.selectItem(curNovelSubIndex);
                        // The dialog is shown before posting, so the list is attached when the
                        // scroll task runs.
                        ad.show();
                        //scroll to the restored item once the list is laid out
                        rv.post(new ScrollToCenterTask(adapter, linearLayoutManager, rv, curNovelSubIndex));
                        return;
                    }
                }
                ad.show();
            }
        }
        else {
            //raw file has the sole content
            //set preference
            adapter.prefsEditor.putInt("curNovelFoIndex", pos);
            adapter.prefsEditor.putInt("curNovelFoSubIndex", -1);
            adapter.prefsEditor.apply();
            // DismissRunnable runs 200 ms later on this thread's looper.
            new Handler().postDelayed(new DismissRunnable(adapter), 200);
            String title = novelItem.title;
            String author = novelItem.author;
            String key = String.format("%s(%s)", title, author);
            int resId = novelItem.resId;
            adapter.listener.loadRawResource(key, resId);
        }
    }
}
