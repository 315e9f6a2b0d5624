/*
 * Opens a document, speech input or a built-in reading list from the document popup menu. The
 * three list items follow one recipe: inflate a layout, wrap it in a dialog through DialogHelper,
 * and give its RecyclerView a vertical layout manager and a divider. Then the shared adapter on
 * the DocumentController gets the dialog and dark flag before it is attached. A saved index from
 * preferences, if present, becomes the only selected row and is scrolled to after the dialog
 * shows. The file item first passes through the controller's pending-save prompt.
 */
package app.reader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisaren.ttsreader.R;

/**
 * Handles the document popup menu. It returns true for every item, including ids not listed, so
 * the menu always treats the click as consumed.
 */
public class OpenMenuClickListener implements PopupMenu.OnMenuItemClickListener {
    /**
     * Supplies the activity, preferences, views and the reused list adapters for every menu
     * action.
     */
    public final DocumentController owner;

    /**
     * Resource ids are used as switch constants, which this lint check flags.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Declared once and reused by the three list cases, each of which assigns them before use.
        AlertDialog dialog;
        ConstraintLayout constraintLayout;
        LayoutInflater inflater;
        String text;
        RecyclerView recyclerView;
        LinearLayoutManager layoutManager;
        DividerItemDecoration dividerItemDecoration;
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.file:
                // When a save is pending and the prompt takes over (true), opening is skipped.
                // Otherwise the document opens at once.
                if (owner.awaitingSave) {
                    if (owner.promptSaveBeforeAction(1001)) {
                        break;
                    }
                }
                // Reached when no save is pending or when the save prompt returned false.
                owner.openDocument();
                break;
            case R.id.speechToText:
                // Speech input starts only when requestCode is 1009. Any other code ignores this
                // item.
                if (owner.requestCode == 1009) {
                    // While the speech panel is up the read/pause button is hidden, and the panel
                    // starts with its pause icon, not the record icon.
                    owner.readPauseButton.setVisibility(View.INVISIBLE);
                    owner.sttLayout.setVisibility(View.VISIBLE);
                    owner.recordIcon.setVisibility(View.INVISIBLE);
                    owner.pauseIcon.setVisibility(View.VISIBLE);
                    int iconId = R.drawable.last_pos;
                    // The skip icon reflects "insertFromCursor": the cursor icon when true,
                    // otherwise the last-position icon. It defaults to false.
                    boolean cursor = owner.prefs.getBoolean("insertFromCursor", false);
                    if (cursor) {
                        iconId = R.drawable.cursor;
                    }
                    owner.positionIcon.setImageResource(iconId);
                    // Listening starts only after the panel, icons and skip icon have been set.
                    owner.startListening();
                }
                break;
            case R.id.wiseSaying:
                text = "삶에 유익한 명언 100가지";
                // The raw resource id is handed to the controller together with the label in text.
                owner.loadRawResource(text, R.raw.wise_saying);
                break;
            case R.id.learningEng:
                // inflate the custom dialog layout
                inflater = (LayoutInflater) owner.activity
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated with no parent because the dialog hosts it. Layout params on the root
                // of the XML are therefore not applied.
                constraintLayout = (ConstraintLayout) inflater
                        .inflate(R.layout.raw_basic, null);
                // The close label comes from resources, while the dialog title is a fixed string.
                text = owner.activity.getString(R.string.to_close);
                // The click handler is given the controller, not the dialog.
                DialogInterface.OnClickListener listener = new CancelClickListener(owner);
                dialog = DialogHelper.createDialogWithListener(owner.activity,
                        "영어 공부", constraintLayout, null, null, text, listener);
                recyclerView = constraintLayout.findViewById(R.id.rvRawBasic);
                // Vertical and not reversed, so position 0 sits at the top.
                layoutManager = new LinearLayoutManager(owner.activity,
                        RecyclerView.VERTICAL, false);
                recyclerView.setLayoutManager(layoutManager);
                dividerItemDecoration = new DividerItemDecoration(
                        constraintLayout.getContext(),
                        DividerItemDecoration.VERTICAL);
                recyclerView.addItemDecoration(dividerItemDecoration);
                // The shared adapter gets the dialog and the current dark flag before it is
                // attached, so binding sees these values.
                owner.voiceListAdapter.dialog = dialog;
                owner.voiceListAdapter.highlightEnabled = owner.voiceListAdapter.prefs.getBoolean("dark", false);
                recyclerView.setAdapter(owner.voiceListAdapter);
                // -1 means no saved choice, so the list opens unselected. A stored index must lie
                // within items, or get throws IndexOutOfBoundsException.
                int index = owner.prefs.getInt("curLearningEngIndex", -1);
                // With no saved index the adapter's earlier flags stay as they are, because
                // clearSelection runs only in the else branch.
                if (index == -1) {
                    dialog.show();
                } else {
                    // The adapter is shared and outlives each dialog, so old flags are cleared
                    // before the saved row is marked.
                    owner.voiceListAdapter.clearSelection();
                    owner.voiceListAdapter.items.get(index).selected = true;
                    dialog.show();
                    // Posted so the scroll runs after the dialog is shown and the list has been
                    // laid out.
                    recyclerView.post(new ScrollToPositionRunnable(
                            owner, layoutManager, recyclerView, index));
                }
                break;
            // Same recipe as learningEng, with the novel_ko layout, list rvNovelKo, key
            // curNovelKoIndex, SettingsOkListener and CenterScrollTask.
            case R.id.novel_ko:
                // inflate the custom dialog layout
                inflater = (LayoutInflater) owner.activity
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                constraintLayout = (ConstraintLayout) inflater
                        .inflate(R.layout.novel_ko, null);
                text = owner.activity.getString(R.string.to_close);
                // Each dialog pairs its own layout, list id, adapter, preference key and scroll
                // task. Only these pieces differ between the cases.
                listener = new SettingsOkListener(owner);
                dialog = DialogHelper.createDialogWithListener(owner.activity,
                        "한국 소설", constraintLayout, null, null, text, listener);
                recyclerView = constraintLayout.findViewById(R.id.rvNovelKo);
                layoutManager = new LinearLayoutManager(owner.activity,
                        RecyclerView.VERTICAL, false);
                recyclerView.setLayoutManager(layoutManager);
                dividerItemDecoration = new DividerItemDecoration(
                        constraintLayout.getContext(),
                        DividerItemDecoration.VERTICAL);
                recyclerView.addItemDecoration(dividerItemDecoration);
                // Giving the adapter this dialog lets DismissNovelListRunnable close it and clear
                // the selection later.
                owner.novelListAdapter.dialog = dialog;
                // Read on every open, so a change to the dark preference shows the next time the
                // list opens.
                owner.novelListAdapter.darkMode = owner.novelListAdapter.prefs.getBoolean("dark", false);
                recyclerView.setAdapter(owner.novelListAdapter);
                // Reuses index. An out-of-range stored value throws at items.get, as in the first
                // list.
                index = owner.prefs.getInt("curNovelKoIndex", -1);
                if (index == -1) {
                    dialog.show();
                } else {
                    owner.novelListAdapter.clearSelection();
                    owner.novelListAdapter.items.get(index).selected = true;
                    dialog.show();
                    recyclerView.post(new CenterScrollTask(
                            owner, layoutManager, recyclerView, index));
                }
                break;
            // Both ids open the same dialog.
            case R.id.novel:
            case R.id.novel_foreign:
                // inflate the custom dialog layout
                inflater = (LayoutInflater) owner.activity
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                constraintLayout = (ConstraintLayout) inflater
                        .inflate(R.layout.novel_fo, null);
                text = owner.activity.getString(R.string.to_close);
                listener = new ConfirmClickListener(owner);
                dialog = DialogHelper.createDialogWithListener(owner.activity,
                        "Novel", constraintLayout, null, null, text, listener);
                recyclerView = constraintLayout.findViewById(R.id.rvNovelFo);
                layoutManager = new LinearLayoutManager(owner.activity,
                        RecyclerView.VERTICAL, false);
                recyclerView.setLayoutManager(layoutManager);
                dividerItemDecoration = new DividerItemDecoration(
                        constraintLayout.getContext(),
                        DividerItemDecoration.VERTICAL);
                recyclerView.addItemDecoration(dividerItemDecoration);
                owner.novelAdapter.dialog = dialog;
                // Unlike the other two adapters, this one keeps the dark flag in highlightMode.
                owner.novelAdapter.highlightMode = owner.novelAdapter.prefs.getBoolean("dark", false);
                recyclerView.setAdapter(owner.novelAdapter);
                // Each list is stored under its own key, so each remembers its row separately.
                index = owner.prefs.getInt("curNovelFoIndex", -1);
                if (index == -1) {
                    dialog.show();
                } else {
                    owner.novelAdapter.clearSelection();
                    owner.novelAdapter.items.get(index).selected = true;
                    dialog.show();
                    // Posted after show for the same reason as in the first list.
                    recyclerView.post(new ScrollRunnable(
                            owner, layoutManager, recyclerView, index));
                }
                break;
        }
        return true;
    }

    /**
     * Only stores the controller; nothing is read from it until a menu item is clicked.
     */
    public OpenMenuClickListener(DocumentController owner) {
        this.owner = owner;
    }
}
