/*
 * Handles a tap on a chapter row. It marks the row selected and records the novel and chapter
 * indices in preferences, under keys that depend on the list type. It then schedules the open
 * lists to close after 200 ms and asks the host to load the chapter under a combined title.
 */
package app.reader;

import android.os.Handler;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.prisaren.ttsreader.R;

public class ItemClickListener implements View.OnClickListener {
    public final ChapterListAdapter.ItemHolder holder;

    public ItemClickListener(ChapterListAdapter.ItemHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        ChapterListAdapter outer = holder.outer;

        String subtitle;
        String title;
        ChapterListAdapter.Item item;
        int index = holder.getAdapterPosition();
        // The holder is not bound to a position, so the user is asked to select again and nothing
        // is saved.
        if (index == RecyclerView.NO_POSITION) {
            String msg = outer.activity.getString(R.string.sel_again);
            DialogHelper.showConfirmDialog(outer.activity, msg);
            return;
        }
        outer.selectItem(index);
        outer.notifyDataSetChanged();
        item = outer.items.get(index);

        if (outer.listType == 1000) {
            outer.prefsEditor.putInt("curNovelKoIndex", outer.novelIndex);
            outer.prefsEditor.putInt("curNovelKoSubIndex", index);
            NovelListAdapter koListener = outer.koListener;
            new Handler().postDelayed(new DismissNovelListRunnable(koListener), 200);
        }
        else if (outer.listType == 1001) {
            outer.prefsEditor.putInt("curNovelFoIndex", outer.novelIndex);
            outer.prefsEditor.putInt("curNovelFoSubIndex", index);
            NovelAdapter foListener = outer.foListener;
            new Handler().postDelayed(new DismissRunnable(foListener), 200);
        }
        subtitle = item.subtitle;
        title = item.title;
        // One apply commits whichever pair of index keys was put above.
        outer.prefsEditor.apply();

        new Handler().postDelayed(new DismissChapterListTask(outer), 200);

        // For example, title "A", subtitle "B" and text "C" give "A(B)-C".
        String fullTitle = String.format("%s(%s)-%s", title, subtitle, item.text);
        int fromPage = item.page;
        outer.host.loadRawResource(fullTitle, fromPage);
    }
}
