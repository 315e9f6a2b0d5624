/*
 * Dispatches the reader's options popup menu, where each item id opens one dialog or value editor
 * built on the activity held by the TtsController. The pronunciation and skip-word items build a
 * list dialog with two coloured action buttons and a RecyclerView bound to the controller's
 * adapter. The language and voice items build a single-button dialog around the controller's
 * adapter. The volume, speed and tone items format the current value in the controller's locale
 * and pass it to showValueDialog. Every branch works through the controller's fields and methods,
 * so those must be set up before any item is clicked.
 */
package app.reader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisaren.ttsreader.R;

public class OptionsMenuListener implements PopupMenu.OnMenuItemClickListener {

    /**
     * Supplies the activity, preferences, adapters and current speech values that every menu
     * branch uses.
     */
    public final TtsController controller;

    public OptionsMenuListener(TtsController controller) {
        this.controller = controller;
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            // Builds the pronunciation dialog; its two action buttons (btnBackup, btnRestore) are
            // looked up in the inflated layout, not in the dialog.
            case R.id.pronun:
                final PronunciationAdapter pronunList = controller.pronunciationAdapter;
                final String titleStr0 = controller.mainActivity.getString(R.string.pronun_correction);
                // Inflated with a null parent, so the root's layout params are not applied until
                // the dialog attaches the view.
                final ViewGroup viewGroup = (ConstraintLayout)controller.mainActivity.getLayoutInflater()
                        .inflate(R.layout.chg_pronun, null);
                final String delStr0 = controller.mainActivity.getString(R.string.delete_all);
                final String addStr0 = controller.mainActivity.getString(R.string.add);
                final String closeStr0 = controller.mainActivity.getString(R.string.to_close);

                final AlertDialog dialog0 = DialogHelper.createDialogWithTwoButtons(controller.mainActivity, titleStr0,
                        viewGroup, delStr0, addStr0, closeStr0);

                Button positiveBtn0 = viewGroup.findViewById(R.id.btnBackup);
                // The "dark" preference picks the green shade for both buttons, and when it is
                // unset the light-theme colour is used.
                boolean isDark0 = controller.prefs.getBoolean("dark", false);
                positiveBtn0.setTextColor(Color.parseColor(isDark0 ? "#4CAF50" : "#388E3C"));

                Button negativeBtn0 = viewGroup.findViewById(R.id.btnRestore);
                negativeBtn0.setTextColor(Color.parseColor(isDark0 ? "#4CAF50" : "#388E3C"));

                controller.setButtonTextSizes(positiveBtn0, negativeBtn0);

                final RecyclerView mRecyclerView0 = viewGroup.findViewById(R.id.rvChgPronun);
                mRecyclerView0.setLayoutManager(new LinearLayoutManager(controller.mainActivity, RecyclerView.VERTICAL, false));
                mRecyclerView0.addItemDecoration(new DividerItemDecoration(viewGroup.getContext(), DividerItemDecoration.VERTICAL));

                // The adapter is given the list it is shown in, and this reference is reassigned
                // each time the dialog opens.
                pronunList.recyclerView = mRecyclerView0;

                mRecyclerView0.setAdapter(pronunList);

                dialog0.show();

                // One BackupRestoreClickListener instance serves both layout buttons and is also
                // passed to setButtonIds together with the dialog; it is attached only after the
                // dialog is shown.
                BackupRestoreClickListener backupRestoreClickListener = new BackupRestoreClickListener(controller, dialog0);
                positiveBtn0.setOnClickListener(backupRestoreClickListener);
                negativeBtn0.setOnClickListener(backupRestoreClickListener);

                DialogHelper.setButtonIds(dialog0, backupRestoreClickListener);

                break;

            case R.id.volume:
                String volumeStr = controller.mainActivity.getString(R.string.volume);
                // formatDecimalPattern gives a format pattern suited to the value, which
                // String.format then applies under the supported locale so the decimal separator
                // follows it; with a label X and a formatted value "1.0" the title becomes "X -
                // 1.0".
                String decFmtStr1 = DialogHelper.formatDecimalPattern(controller.volume);
                String volumeStr0 = String.format(controller.toSupportedLocale(controller.locale), decFmtStr1, controller.volume);
                String volumeStr1 = String.format("%s - %s", volumeStr, volumeStr0);
                // The key "volume" tells this call apart from the "rate" and "pitch" calls below,
                // and the formatted value string goes along with the raw number.
                controller.showValueDialog(volumeStr1, "volume", controller.volume, volumeStr0);
                break;

            case R.id.lang:

                final String titleStr = controller.mainActivity.getString(R.string.lang_select);

                // Locale.toString gives forms such as zh_HK.
                String lang = controller.locale.toString();

                final String langStr;

                // A zh_HK locale gets its name from the language adapter; every other locale uses
                // getDisplayLanguage.
                if(lang.startsWith("zh_HK"))
                    langStr = controller.languageAdapter.formatLocaleName(controller.locale);
                else
                    langStr = controller.locale.getDisplayLanguage();

                String titleStr6_1 = controller.locale.getDisplayCountry();

                String titleStr2;

                // A blank country name drops the parentheses, so a language-only locale gives
                // "<title>(TTS) - <language>" and a locale with a country gives "<title>(TTS) -
                // <language>(<country>)".
                if(!titleStr6_1.trim().equals(""))
                    titleStr2 = String.format("(%s)", titleStr6_1);
                else
                    titleStr2 = "";

                String titleStr3 = String.format("%s(TTS) - %s%s", titleStr, langStr, titleStr2);

                LayoutInflater inflater = (LayoutInflater)controller.mainActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                ViewGroup viewGroup1 = (ConstraintLayout)inflater.inflate(R.layout.lang, null);

                final String closeStr = controller.mainActivity.getString(R.string.to_close);

                final AlertDialog dlg1 = DialogHelper.createDialogWithButton(controller.mainActivity, titleStr3, viewGroup1, closeStr);

                RecyclerView mRecyclerView1 = viewGroup1.findViewById(R.id.rvLang);
                mRecyclerView1.setLayoutManager(new LinearLayoutManager(controller.mainActivity, RecyclerView.VERTICAL, false));
                mRecyclerView1.addItemDecoration(new DividerItemDecoration(viewGroup1.getContext(), DividerItemDecoration.VERTICAL));
                // The language adapter receives this dialog before it is attached to the list.
                controller.languageAdapter.dialog = dlg1;
                mRecyclerView1.setAdapter(controller.languageAdapter);

                dlg1.show();

                String langPrompt = controller.mainActivity.getString(R.string.lang_sel_msg);

                // Once the dialog is visible, the selection prompt is spoken through the reader
                // panel.
                controller.readerPanel.playVoiceGuide(langPrompt);

                break;

            case R.id.speed:

                // Same flow as volume, using speechRate and the key "rate".
                String speedStr = controller.mainActivity.getString(R.string.speed);
                String decFmtStr2 = DialogHelper.formatDecimalPattern(controller.speechRate);
                String speedStr0 = String.format(controller.toSupportedLocale(controller.locale), decFmtStr2, controller.speechRate);
                String speedStr1 = String.format("%s - %s", speedStr, speedStr0);
                controller.showValueDialog(speedStr1, "rate", controller.speechRate, speedStr0);
                break;

            case R.id.vTone:

                // Same flow as volume, using pitch and the key "pitch".
                String voiceToneStr = controller.mainActivity.getString(R.string.voice_tone);
                String decFmtStr3 = DialogHelper.formatDecimalPattern(controller.pitch);
                String voiceTone = String.format(controller.toSupportedLocale(controller.locale), decFmtStr3, controller.pitch);
                String toneStr1 = String.format("%s - %s", voiceToneStr, voiceTone);
                controller.showValueDialog(toneStr1, "pitch", controller.pitch, voiceTone);

                break;


            // Built the same way as the pronunciation dialog, but with the skip-word layout and
            // adapter and a BackupDialogListener on the buttons.
            case R.id.skipWord:
                final SkipWordAdapter skipWord = controller.skipWordAdapter;
                final String titleStr8 = controller.mainActivity.getString(R.string.skip_word);
                final ViewGroup viewGroup2 = (ConstraintLayout)controller.mainActivity.getLayoutInflater()
                        .inflate(R.layout.skip_word, null);
                final String delStr1 = controller.mainActivity.getString(R.string.delete_all);
                final String addStr2 = controller.mainActivity.getString(R.string.add);
                final String closeStr1 = controller.mainActivity.getString(R.string.to_close);

                final AlertDialog dialog1 = DialogHelper.createDialogWithTwoButtons(controller.mainActivity, titleStr8,
                        viewGroup2, delStr1, addStr2, closeStr1);

                Button positiveBtn1 = viewGroup2.findViewById(R.id.btnBackup);
                boolean isDark1 = controller.prefs.getBoolean("dark", false);
                positiveBtn1.setTextColor(Color.parseColor(isDark1 ? "#4CAF50" : "#388E3C"));

                Button negativeBtn1 = viewGroup2.findViewById(R.id.btnRestore);
                negativeBtn1.setTextColor(Color.parseColor(isDark1 ? "#4CAF50" : "#388E3C"));

                controller.setButtonTextSizes(positiveBtn1, negativeBtn1);

                final RecyclerView mRecyclerView2 = viewGroup2.findViewById(R.id.rvSkipWord);
                mRecyclerView2.setLayoutManager(new LinearLayoutManager(controller.mainActivity, RecyclerView.VERTICAL, false));
                mRecyclerView2.addItemDecoration(new DividerItemDecoration(viewGroup2.getContext(), DividerItemDecoration.VERTICAL));

                skipWord.recyclerView = mRecyclerView2;

                mRecyclerView2.setAdapter(skipWord);

                dialog1.show();

                BackupDialogListener backupDialogListener = new BackupDialogListener(controller, dialog1);
                positiveBtn1.setOnClickListener(backupDialogListener);
                negativeBtn1.setOnClickListener(backupDialogListener);
                DialogHelper.setButtonIds(dialog1, backupDialogListener);

                break;

            case R.id.voice:

                // The title appends the adapter's cached display name for the current voiceName.
                String title = String.format("%s - %s", controller.mainActivity.getString(R.string.choose_voice), controller.languageAdapter.nameCache.get(controller.voiceName));
                LayoutInflater inflater1 = (LayoutInflater)controller.mainActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                ViewGroup viewGroup3 = (ConstraintLayout) inflater1.inflate(R.layout.voice, null);

                String closeStr2 = controller.mainActivity.getString(R.string.to_close);

                AlertDialog dlg2 = DialogHelper.createDialogWithButton(controller.mainActivity, title, viewGroup3, closeStr2);

                RecyclerView mRecyclerView3 = viewGroup3.findViewById(R.id.rvVoice);
                mRecyclerView3.setLayoutManager(new LinearLayoutManager(controller.mainActivity, RecyclerView.VERTICAL, false));
                mRecyclerView3.addItemDecoration(new DividerItemDecoration(viewGroup3.getContext(), DividerItemDecoration.VERTICAL));

                // As in the language dialog, the voice adapter receives the dialog before it is
                // set on the list.
                controller.voiceAdapter.dialog = dlg2;
                mRecyclerView3.setAdapter(controller.voiceAdapter);

                dlg2.show();

                break;
        }

        // Every click is reported as handled, including ids that match no case.
        return true;
    }

}
