/*
 * Handles clicks on the document panel's buttons and icons by switching on the view id. The file
 * buttons either open the recent-files list, after an optional save prompt, or open popup menus
 * whose items go to their own listeners. The language icon builds a spinner dialog wired to
 * LanguageSelectListener. The remaining icons toggle the insert-position preference or start,
 * pause and stop speech recognition, swapping the visible icons and showing a toast.
 */
package app.reader;

import android.annotation.SuppressLint;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.prisaren.ttsreader.MainActivity;
import com.prisaren.ttsreader.R;

import java.util.ArrayList;

public class PanelClickListener implements View.OnClickListener {

    /**
     * The controller whose views, preferences and recognizer most branches read or change.
     */
    public final DocumentController panel;

    public PanelClickListener(DocumentController panel) {
        this.panel = panel;
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {

        final DocumentController controller = this.panel;

        switch (view.getId()){

            // With no recent files the click does nothing; with unsaved changes,
            // promptSaveBeforeAction can cancel the action by returning true.
            case R.id.dnBtnRecent:
                if(controller.recentFilesAdapter.getItemCount() == 0)
                    return;

                if(controller.awaitingSave) {
                    int potential = 1000;

                    boolean exit = controller.promptSaveBeforeAction(potential);
                    if(exit) return;
                }

                controller.showRecentFiles();
                break;

            case R.id.dnBtnOpen:
                final PopupMenu menu2 = new PopupMenu(controller.activity, view);
                // A Korean UI gets its own open menu, and every other UI language uses
                // open_menu_fo.
                final int menuId = MainActivity.uiLanguage.equals("ko") ? R.menu.open_menu_ko : R.menu.open_menu_fo;
                final Menu menu3 = menu2.getMenu();
                menu2.getMenuInflater().inflate(menuId, menu3);

                menu2.setOnMenuItemClickListener(new OpenMenuClickListener(controller));

                menu2.show();
                break;

            case R.id.dnBtnSave:
                final PopupMenu menu4 = new PopupMenu(controller.activity, view);
                final Menu menu5 = menu4.getMenu();
                menu4.getMenuInflater().inflate(R.menu.save_menu, menu5);

                menu4.setOnMenuItemClickListener(new ExportFormatMenuListener(controller));
                menu4.show();
                break;

            case R.id.dnBtnDel:
                final PopupMenu menu6 = new PopupMenu(controller.activity, view);
                final Menu menu7 = menu6.getMenu();
                menu6.getMenuInflater().inflate(R.menu.del_menu, menu7);

                menu6.setOnMenuItemClickListener(new DeleteMenuClickListener(controller));
                menu6.show();
                break;

            // Builds the language dialog: the spinner is filled from reader.voiceNames and then
            // preselected with the stored locale or, failing that, the current one.
            case R.id.ivLanguage:

                final String titleStr = controller.activity.getString(R.string.lang_select);

                final String msgStr = controller.activity.getString(R.string.text_lang_sel_msg);

                final ViewGroup viewGroup = (ConstraintLayout)controller.activity.getLayoutInflater().inflate(R.layout.lang3, null);

                final String btnStr = controller.activity.getString(R.string.to_close);

                AlertDialog dlg = DialogHelper.createDialogWithMessage(controller.activity, titleStr, msgStr, viewGroup, btnStr);

                final Spinner spinner = viewGroup.findViewById(R.id.spLang);

                // The spinner shows voiceNames, but LanguageSelectListener looks the position up
                // in languageAdapter.items. The two lists must line up index for index.
                final ArrayList<String> codeList0 = controller.reader.voiceNames;

                final ArrayAdapter<String> adapter1 = new ArrayAdapter<>(controller.activity, android.R.layout.simple_spinner_dropdown_item, codeList0);

                spinner.setAdapter(adapter1);

                LanguageSelectListener langSelListener = new LanguageSelectListener(controller, dlg);

                spinner.setOnItemSelectedListener(langSelListener);

                // get preference

                String lang = controller.prefs.getString("sttLocStr", null);

                // When no code is stored, the reader's current locale string is used; a stored
                // code with '-' is turned into the '_' form given to indexOfLocale, so "en-US"
                // becomes "en_US".
                if(lang == null)
                    lang = controller.reader.locale.toString();
                else if(lang.contains("-"))
                    lang = lang.replace("-", "_");

                int selIdx = controller.languageAdapter.indexOfLocale(lang);

                // Clearing isListening makes LanguageSelectListener ignore the selection event
                // from setSelection, so the preselection is not saved or applied as a new choice.
                controller.isListening = false;

                // must set listener and adapter before setSelection()

                spinner.setSelection(selIdx);

                dlg.show();

                break;

            case R.id.ivAddSttString:

                Log.d(DocumentController.TAG, "onAddSttStringClicked()");

                break;

            case R.id.ivPos:

                // Toggles the stored insert position; an unset preference counts as false, so the
                // first tap turns it on.
                boolean insertFromCursor = !controller.prefs.getBoolean("insertFromCursor",
                        false);
                controller.prefsEditor.putBoolean("insertFromCursor", insertFromCursor);
                controller.prefsEditor.apply();

                // The icon and the toast follow the new value: the cursor icon and message when
                // inserting at the cursor, the last-position ones otherwise.
                int iconImg = insertFromCursor ? R.drawable.cursor : R.drawable.last_pos;
                int toastStr = insertFromCursor ? R.string.written_from_cursor_pos : R.string.written_from_last_pos;

                String infoMsg0 = controller.activity.getString(toastStr);

                controller.positionIcon.setImageResource(iconImg);
                DialogHelper.showToastRepeated(controller.activity, infoMsg0, Toast.LENGTH_LONG);
                break;

            case R.id.ivRecord:
                // Swaps the record icon for the pause icon before listening starts.
                controller.recordIcon.setVisibility(View.INVISIBLE);
                controller.pauseIcon.setVisibility(View.VISIBLE);

                controller.startListening();
                break;

            case R.id.ivPause3:
                // Pause and stop each set their own requestCode before destroyRecognizer, then set
                // the menu button's image alpha from recognizerStatus.
                controller.pauseIcon.setVisibility(View.INVISIBLE);
                controller.recordIcon.setVisibility(View.VISIBLE);
                controller.requestCode = 1008;
                controller.destroyRecognizer();
                controller.menuButton.setImageAlpha(controller.recognizerStatus);

                String infoMsg = controller.activity.getString(R.string.pause_listening);

                DialogHelper.showToastRepeated(controller.activity, infoMsg, Toast.LENGTH_LONG);
                break;

            case R.id.ivStop:
                // Stop hides the whole speech-to-text layout and brings back the read/pause
                // button, instead of swapping the record and pause icons.
                controller.sttLayout.setVisibility(View.INVISIBLE);
                controller.readPauseButton.setVisibility(View.VISIBLE);
                controller.requestCode = 1009;
                controller.destroyRecognizer();
                controller.menuButton.setImageAlpha(controller.recognizerStatus);

                // The exit message is a format string filled with the localized speech-to-text
                // label.
                String msg = String.format(controller.activity.getString(R.string.exit_stt_msg), controller.activity.getString(R.string.speech_to_text));

                DialogHelper.showToastRepeated(controller.activity, msg, Toast.LENGTH_LONG);
                break;

        }
    }
}
