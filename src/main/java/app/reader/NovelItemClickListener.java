/*
 * Handles a tap on a novel in the list by making that row the only selected one, then either
 * opening a chapter picker or loading the novel directly. Rows whose index is -1 have chapters.
 * Their ChapterListAdapter is looked up by the key "title(author)" and shown in a dialog, which
 * preselects and scrolls to the saved chapter when this novel is the saved one. Other rows are
 * saved as the current novel; the list closes after 200 ms, and the key and resource index go to
 * DocumentController.loadRawResource.
 */
package app.reader;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisaren.ttsreader.R;

public class NovelItemClickListener implements View.OnClickListener {
    public final NovelListAdapter.NovelViewHolder holder;

    public NovelItemClickListener(NovelListAdapter.NovelViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // 리스트에서 항목을 클릭한 경우
        NovelListAdapter adapter = holder.adapter;
        int inactiveColor = NovelListAdapter.colorInactive;
        int count = holder.getAdapterPosition();
        // With no position, the user is asked to select again.
        if (count == RecyclerView.NO_POSITION) {
            String msg = holder.adapter.activity.getString(R.string.sel_again);
            DialogHelper.showConfirmDialog(adapter.activity, msg);
            return;
        }

        // Selection is cleared on every item and then set on the tapped one, and
        // notifyDataSetChanged rebinds all rows so their colours update.
        adapter.clearSelection();
        NovelListAdapter.NovelItem item = adapter.items.get(count);
        item.selected = true;
        adapter.notifyDataSetChanged();
        item = adapter.items.get(count);
        int index = item.index;
        if (index == -1) {
            item = adapter.items.get(count);
            String title = item.title;
            String author = adapter.items.get(count).author;

            // The dialog title has a space before the author's parenthesis, but the chapter lookup
            // key built below has none, so the two strings are not interchangeable.
            String open_success = String.format("%s (%s)", title, author);
            LayoutInflater inflater = (LayoutInflater) adapter.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.novel_sub, null);

            ConstraintLayout layout = (ConstraintLayout) view;

            String catNames = adapter.activity.getString(R.string.to_close);
            RecyclerView rvItem = layout.findViewById(R.id.rvNovelSub);
            LinearLayoutManager layoutMan = new LinearLayoutManager(adapter.activity, RecyclerView.VERTICAL, false);
            rvItem.setLayoutManager(layoutMan);

            RecyclerView.ItemDecoration decor = new DividerItemDecoration(layout.getContext(), DividerItemDecoration.VERTICAL);
            rvItem.addItemDecoration(decor);

            int rootCat = -1;
            String chapId = String.format("%s(%s)", title, author);
            ChapterListAdapter subAdapter = adapter.controller.chapterLists.get(chapId);
            // If no chapter adapter is stored under the key, no dialog appears and the selection
            // change is the only effect.
            if (subAdapter != null) {
                rvItem.setAdapter(subAdapter);

                DialogConfirmListener listener = new DialogConfirmListener(adapter, subAdapter);
                AlertDialog dialog = DialogHelper.createDialogWithListener(adapter.activity, open_success, layout, null, null, catNames, listener);

                subAdapter.dialog = dialog;
                subAdapter.novelIndex = count;
                subAdapter.darkMode = subAdapter.prefs.getBoolean("dark", false);
                // The saved chapter is restored only when this row matches curNovelKoIndex and
                // curNovelKoSubIndex is set. The scroll is posted so it runs after the dialog's
                // list has been laid out.
                if (count == adapter.prefs.getInt("curNovelKoIndex", -1)) {
                    rootCat = adapter.prefs.getInt("curNovelKoSubIndex", -1);
                    if (rootCat != -1) {
                        subAdapter.selectItem(rootCat);
                        dialog.show();
                        rvItem.post(new ScrollToMiddleRunnable(adapter, layoutMan, rvItem, rootCat));
                        return;
                    }
                }

                dialog.show();
                return;
            }

            return;
        }

        // A novel without chapters is saved as current with chapter -1.
        adapter.prefsEditor.putInt("curNovelKoIndex", count);
        adapter.prefsEditor.putInt("curNovelKoSubIndex", -1);
        adapter.prefsEditor.apply();
        new Handler().postDelayed(new DismissNovelListRunnable(adapter), 200);

        int index2 = adapter.items.get(count).index;
        String title4 = String.format("%s(%s)", adapter.items.get(count).title, adapter.items.get(count).author);
        adapter.controller.loadRawResource(title4, index2);
    }
}
