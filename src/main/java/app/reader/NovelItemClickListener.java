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

/**
 * A row with index -1 opens that novel's sub-list dialog. Any other row saves the choice, closes
 * the list and loads that resource.
 */
public class NovelItemClickListener implements View.OnClickListener {
    public final NovelListAdapter.NovelViewHolder holder;

    public NovelItemClickListener(NovelListAdapter.NovelViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // 리스트에서 항목을 클릭한 경우
        NovelListAdapter.NovelViewHolder holder = this.holder;
        NovelListAdapter adapter = holder.adapter;
        int inactiveColor = NovelListAdapter.colorInactive;
        int count = this.holder.getAdapterPosition();
        // -1 is RecyclerView.NO_POSITION; the user is asked to select again.
        if (count == -1) {
            String msg = holder.adapter.activity.getString(R.string.sel_again);
            NovelListAdapter adapter2 = adapter;
            DialogHelper.showConfirmDialog(adapter2.activity, msg);
            return;
        }

        NovelListAdapter adapter4 = adapter;
        // Single selection: all flags are cleared, this row is marked, and the whole list redraws.
        adapter4.clearSelection();
        NovelListAdapter.NovelItem item = adapter4.items.get(count);
        item.selected = true;
        adapter4.notifyDataSetChanged();
        item = adapter4.items.get(count);
        int index = item.index;
        if (index == -1) {
            item = adapter4.items.get(count);
            String title = item.title;
            String author = adapter4.items.get(count).author;

            String title2 = title;
            String author2 = author;

            String open_success = String.format("%s (%s)", new Object[]{title, author});
            LayoutInflater inflater = (LayoutInflater) adapter4.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.novel_sub, null);

            ConstraintLayout layout = (ConstraintLayout) view;

            String catNames = adapter4.activity.getString(R.string.to_close);
            RecyclerView rvItem = (RecyclerView) layout.findViewById(R.id.rvNovelSub);
            LinearLayoutManager layoutMan = new LinearLayoutManager(adapter4.activity, RecyclerView.VERTICAL, false);
            rvItem.setLayoutManager(layoutMan);

            RecyclerView.ItemDecoration decor = new DividerItemDecoration(layout.getContext(), DividerItemDecoration.VERTICAL);
            rvItem.addItemDecoration(decor);

            int rootCat = -1;
            // Sub-list adapters are keyed by "title(author)" with no space. With no adapter
            // prepared, the tap only moves the selection.
            String chapId = String.format("%s(%s)", new Object[]{title2, author2});
            NovelListAdapter2 adapter5 = adapter4.controller.pendingDialogs.get(chapId);
            if (adapter5 != null) {
                rvItem.setAdapter(adapter5);

                DialogConfirmListener listener = new DialogConfirmListener(adapter4, adapter5);
                AlertDialog dialog = DialogHelper.createDialogWithListener(adapter4.activity, open_success, layout, null, null, catNames, listener);

                adapter5.dialog = dialog;
                adapter5.novelIndex = count;
                adapter5.multiSelect = adapter5.prefs.getBoolean("dark", false);
                // Reopening the last chosen novel restores its saved sub-item: it is selected,
                // then scrolled to the middle after layout via post. A value of -1 means none was
                // saved.
                if (count == adapter4.prefs.getInt("curNovelKoIndex", -1)) {
                    rootCat = adapter4.prefs.getInt("curNovelKoSubIndex", -1);
                    if (rootCat != -1) {
                        adapter5.selectItem(rootCat);
                        dialog.show();
                        rvItem.post(new ScrollToMiddleRunnable(adapter4, layoutMan, rvItem, rootCat));
                        return;
                    }
                }

                dialog.show();
                return;
            }

            return;
        }

        // Choosing a top-level novel resets the sub-index to -1, so no stale sub-item is restored
        // later.
        adapter4.prefsEditor.putInt("curNovelKoIndex", count);
        adapter4.prefsEditor.putInt("curNovelKoSubIndex", -1);
        adapter4.prefsEditor.apply();
        // The list closes 200 ms later, while loading starts at once.
        new Handler().postDelayed(new DismissRunnable2(adapter4), 200);

        int index2 = adapter4.items.get(count).index;
        // The key uses the same "title(author)" format as the sub-list lookup.
        String title4 = String.format("%s(%s)", new Object[]{adapter4.items.get(count).title, adapter4.items.get(count).author});
        adapter4.controller.loadRawResource(title4, index2);
    }
}
