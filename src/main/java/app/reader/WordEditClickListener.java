/*
 * Handles the OK and Cancel buttons of the pronunciation entry dialog, told apart by view ids 1001
 * and 1002. OK needs a non-empty target. In add mode (position -1), OK also rejects a target
 * already listed with an equal locale, then inserts a new entry at the top. In edit mode, OK
 * overwrites the entry at position. Both buttons hide the keyboard for the two fields and dismiss
 * the dialog. A failed OK check instead shows a message and leaves the dialog open.
 */
package app.reader;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.prisaren.ttsreader.R;

import java.util.Locale;

public class WordEditClickListener implements View.OnClickListener {
    public final ConstraintLayout layout;
    public final AlertDialog dialog;
    public final int position;
    public final TtsController owner;

    public WordEditClickListener(TtsController owner, ConstraintLayout layout, AlertDialog dialog, int position) {
        this.owner = owner;
        this.layout = layout;
        this.dialog = dialog;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        int clkResId = v.getId();
        EditText etTarget = layout.findViewById(R.id.etTarget);
        EditText etPronun = layout.findViewById(R.id.etPronun);
        Spinner sp = layout.findViewById(R.id.spTtsDisplayLang);
        CheckBox cbMatchWholeWord = layout.findViewById(R.id.cbMatchWholeWord);
        CheckBox cbCaseSensitive = layout.findViewById(R.id.cbAreCaseSensitive);
        // Any id other than 1001 and 1002 does nothing.
        switch (clkResId) {
            case 1001:
                //OK button
                boolean doStop = false;
                String target = etTarget.getText().toString();
                if (target.length() == 0) {
                    String strMsg1 = owner.mainActivity.getString(R.string.enter_target_str);
                    DialogHelper.showConfirmDialog(owner.mainActivity, strMsg1);
                    doStop = true;
                }
                Locale locale = null;
                if (!doStop) {
                    // The spinner's shown name is mapped back to a Locale only after the target
                    // passes.
                    locale = owner.findLocaleByName(sp.getSelectedItem().toString());
                    // Duplicates are checked only when adding, so an edit may give an entry the
                    // same target and locale as another.
                    if (position == -1) {
                        //position==-1 : add mode, position!=-1 : edit mode
                        PronunciationAdapter pronunAdapter = owner.pronunciationAdapter;
                        int ind = -1;
                        int listSize = pronunAdapter.entries.size();
                        if (listSize != 0) {
                            // A duplicate needs target text equal under String.equals, which is
                            // case-sensitive whatever the checkbox says, and locales equal per
                            // DialogHelper.localesEqual. For example, "Hi" and "hi" under one
                            // locale may both be added.
                            for (int i = 0; i < listSize; i++) {
                                PronunciationAdapter.PronunEntry ppnItem = pronunAdapter.entries.get(i);
                                String textTarget = ppnItem.target;
                                Locale pronunLocale = ppnItem.loc;
                                if (textTarget.equals(target) && DialogHelper.localesEqual(pronunLocale, locale)) {
                                    ind = i;
                                    break;
                                }
                            }
                        }
                        if (ind != -1) {
                            String strMsg1 = owner.mainActivity.getString(R.string.already_added);
                            DialogHelper.showConfirmDialog(owner.mainActivity, strMsg1);
                            doStop = true;
                        }
                    }
                }
                if (!doStop) {
                    // hideKeyboard runs on both fields before the dialog is dismissed, on both
                    // the OK and Cancel paths.
                    owner.themeController.hideKeyboard(etTarget);
                    owner.themeController.hideKeyboard(etPronun);
                    dialog.dismiss();
                    String pronun = etPronun.getText().toString();
                    boolean matchWholeWord = cbMatchWholeWord.isChecked();
                    boolean caseSensitive = cbCaseSensitive.isChecked();
                    PronunciationAdapter pronunAdapter = owner.pronunciationAdapter;
                    if (position == -1) {
                        PronunciationAdapter.PronunEntry entry = pronunAdapter.new PronunEntry(target, pronun, locale, matchWholeWord, caseSensitive);
                        // New entries go to index 0, so notifyItemInserted(0) and the scroll to 0
                        // bring the newest entry into view.
                        pronunAdapter.entries.add(0, entry);    //insert at front.
                        pronunAdapter.notifyItemInserted(0);
                        pronunAdapter.recyclerView.smoothScrollToPosition(0);
                    } else {
                        int listSize = pronunAdapter.entries.size();
                        if (listSize != 0) {
                            // The bounds check guards get(position): an index outside 0 to size-1
                            // skips the update, though notifyItemChanged still runs.
                            if (position >= 0 && position <= listSize - 1) {
                                //sanity check.
                                PronunciationAdapter.PronunEntry item = pronunAdapter.entries.get(position);
                                // Every field, locale included, is replaced on the existing entry
                                // object, which keeps its place in the list.
                                item.target = target;
                                item.pronun = pronun;
                                item.loc = locale;
                                item.wholeWordMatch = matchWholeWord;
                                item.matchCase = caseSensitive;
                            }
                        }
                        pronunAdapter.notifyItemChanged(position);
                    }
                }
                break;
            case 1002:
                //cancel button
                owner.themeController.hideKeyboard(etTarget);
                owner.themeController.hideKeyboard(etPronun);
                dialog.dismiss();
        }
    }
}
