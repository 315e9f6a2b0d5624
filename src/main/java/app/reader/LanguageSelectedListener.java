/*
 * Applies a language picked from a spinner. The UI language goes into preferences, along with the
 * voice locale and that locale's saved voice name, rate, volume and pitch. The app is then
 * restarted. Position 0 is skipped, so each later position maps to sortedLocales one place lower.
 * After committing, it launches a fresh task for the launch activity and ends the process with
 * System.exit.
 */
package app.reader;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AlertDialog;

import java.util.HashMap;
import java.util.Locale;

public class LanguageSelectedListener implements AdapterView.OnItemSelectedListener {
    public final ReaderPanel owner;
    public final AlertDialog dialog;

    public LanguageSelectedListener(ReaderPanel owner, AlertDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Spinners also report their first selection when laid out, so returning on 0 keeps the
        // dialog from acting before the user picks.
        if (position == 0) {
            return;
        }

        dialog.dismiss();

        Locale locSelected = owner.ttsEngine.sortedLocales.get(position - 1);

        /*** UI language for selected language. ***/
        String locName = locSelected.toString();
        // zh_CN and zh_TW keep the full tag so the two Chinese variants stay apart. Every other
        // locale keeps only its language code, e.g. en_US gives "en".
        String uiSupLang = !locName.equals("zh_CN") && !locName.equals("zh_TW")
                ? locSelected.getLanguage() : locName;

        owner.prefsEditor.putString("curUiSupLang", uiSupLang);
        owner.prefsEditor.commit();

        /*** TTS voice for selected language. ***/

        String selectedName = locSelected.toString();
        HashMap<String, Locale> languageLocales = owner.ttsEngine.langByName;
        // For non-Chinese picks, the voice locale is looked up in langByName by language code
        // rather than taken from the selection itself.
        String locStr = (!selectedName.equals("zh_CN") && !selectedName.equals("zh_TW")
                ? languageLocales.get(locSelected.getLanguage()) : locSelected).toString();
        owner.prefsEditor.putString("locStr", locStr);

        LanguageAdapter adapter = owner.ttsEngine.languageAdapter;
        String vName = adapter.getVoiceName(locStr);
        owner.prefsEditor.putString("vName", vName);

        // Get Rate.
        float rate = adapter.getPrefRate(locStr);
        owner.prefsEditor.putFloat("rate", rate);

        // Get Volume.
        float volume = adapter.getPrefVolume(locStr);
        owner.prefsEditor.putFloat("volume", volume);

        float pitch = adapter.getPrefPitch(locStr);
        owner.prefsEditor.putFloat("pitch", pitch);

        // commit blocks until the values are written. That matters because System.exit below ends
        // the process right after.
        owner.prefsEditor.commit();

        /*** Restart ***/

        // Restart app.
        Intent intent = Intent.makeRestartActivityTask(owner.activity.
                getPackageManager().
                getLaunchIntentForPackage(owner.activity.getPackageName()).
                getComponent());

        // makeRestartActivityTask clears the existing task and starts the launch activity as its
        // new root.
        owner.activity.startActivity(intent);

        // Ends the current process; the restarted activity reads the preferences committed above.
        System.exit(0);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
