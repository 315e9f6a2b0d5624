/*
 * Handles the apply and cancel buttons of the skip-word editor dialog. Apply reads the target
 * text, the language spinner and two match options from the dialog layout, and rejects an empty
 * target. For a new word it also rejects a target already listed with the same locale. It then
 * hides the keyboard, dismisses the dialog and either inserts the entry at the top or updates it
 * in place; cancel only hides the keyboard and dismisses.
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

public class WordDialogClickListener implements View.OnClickListener {

    public final TtsController controller;
    public final ConstraintLayout layout;
    public final AlertDialog dialog;
    /**
     * -1 marks a new entry; any other value is the list index of the entry being edited.
     */
    public final int position;

    public WordDialogClickListener(TtsController ttsController,
                                   ConstraintLayout constraintLayout,
                                   AlertDialog alertDialog,
                                   int listPosition) {
        controller = ttsController;
        layout = constraintLayout;
        dialog = alertDialog;
        position = listPosition;
    }

    @Override
    public void onClick(View v) {
        // All four views are looked up on every click, cancel included.
        EditText targetField = layout.findViewById(R.id.etTarget);
        Spinner targetLang = layout.findViewById(R.id.spTtsDisplayLang);
        CheckBox wholeWord = layout.findViewById(R.id.cbMatchWholeWord);
        CheckBox caseSensitive = layout.findViewById(R.id.cbAreCaseSensitive);

        switch (v.getId()) {
            case 1001:     // APPLY
            {
                String target = targetField.getText().toString();
                boolean targetMissing;
                {
                    // An empty target keeps the dialog open behind a confirm dialog, while
                    // whitespace-only text passes this check.
                    if (target.length() != 0) {
                        targetMissing = false;
                    } else {
                        String message = controller.mainActivity.getString(R.string.enter_skip_word);
                        DialogHelper.showConfirmDialog(controller.mainActivity, message);
                        targetMissing = true;
                    }
                }

                if (!targetMissing) {
                    // The spinner's display name is turned back into a Locale through the
                    // controller.
                    Locale locale = controller.findLocaleByName(targetLang.getSelectedItem().toString());

                    {
                        // Duplicates are checked only when adding; an edit is not compared against
                        // the other rows.
                        if (position == -1) {
                            int pos;
                            SkipWordAdapter list = controller.skipWordAdapter;
                            int itemCount = list.entries.size();
                            boolean duplicated;
                            {
                                // The linear search leaves pos at the first entry whose target is
                                // equal by String.equals and whose locale is equal, or -1 if there
                                // is none. With 3 entries and no match the loop stops at 3, which
                                // becomes -1.
                                if (itemCount == 0) {
                                    pos = -1;
                                } else {
                                    pos = 0;
                                    while (pos < itemCount) {
                                        SkipWordAdapter.SkipWordEntry entry = list.entries.get(pos);
                                        String t = entry.target;
                                        Locale lc = entry.locale;
                                        if (t.equals(target) && DialogHelper.localesEqual(lc, locale)) break;
                                        ++pos;
                                    }
                                    if (pos == itemCount) {
                                        pos = -1;
                                    }
                                }
                            }

                            if (pos != -1) {
                                String message = controller.mainActivity.getString(R.string.already_added);
                                DialogHelper.showConfirmDialog(controller.mainActivity, message);
                                duplicated = true;
                            } else {
                                duplicated = false;
                            }
                            // Leaving the switch here keeps the dialog open with the list
                            // unchanged.
                            if (duplicated) break;
                        }
                    }

                    controller.themeController.hideKeyboard(targetField);
                    dialog.dismiss();

                    boolean matchAsWholeWord = wholeWord.isChecked();
                    boolean areCaseSensitive = caseSensitive.isChecked();
                    SkipWordAdapter skipList = controller.skipWordAdapter;

                    if (position == -1) {
                        SkipWordAdapter.SkipWordEntry dict = skipList.new SkipWordEntry(target, locale, matchAsWholeWord, areCaseSensitive);
                        // New entries go in at index 0, so the list is newest-first; the insert
                        // notice and the scroll to the top bring the new row into view.
                        skipList.entries.add(0, dict);
                        controller.skipWordAdapter.notifyItemInserted(0);
                        controller.skipWordAdapter.recyclerView.smoothScrollToPosition(0);
                    } else {
                        int itemCount = skipList.entries.size();
                        // The entry is written only when the position lies within 0 to size-1, but
                        // the change notice is sent in every case.
                        if (itemCount != 0 && position >= 0 && position <= itemCount - 1) {
                            SkipWordAdapter.SkipWordEntry entry = skipList.entries.get(position);
                            entry.target = target;
                            entry.locale = locale;
                            entry.matchWholeWord = matchAsWholeWord;
                            entry.caseSensitive = areCaseSensitive;
                        }
                        controller.skipWordAdapter.notifyItemChanged(position);
                    }
                }
                break;
            }
            case 1002:     // CANCEL
                controller.themeController.hideKeyboard(targetField);
                dialog.dismiss();
                break;
        }
    }
}
