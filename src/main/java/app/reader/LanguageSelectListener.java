/*
 * Handles a pick in the language spinner: it maps the position to a locale, sets the speech
 * language from that locale's code, stores the code under "sttLocStr" and closes the dialog. The
 * first selection event after isListening is cleared is ignored and only sets the flag again.
 */
package app.reader;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AlertDialog;

import java.util.Locale;

public class LanguageSelectListener implements AdapterView.OnItemSelectedListener
{

    public final DocumentController screen;
    public final AlertDialog dialog;

    public LanguageSelectListener(DocumentController screen, AlertDialog dialog)
    {
        this.screen = screen;
        this.dialog = dialog;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // unfortunately this is called in beginning of process

        final DocumentController controller = this.screen;

        // PanelClickListener clears isListening just before setSelection, so the callback from
        // that programmatic selection lands here and is not taken as the user's choice.
        if(!controller.isListening){
            controller.isListening = true;
            return;
        }

        // The position indexes languageAdapter.items, not the spinner's own list. A null item or locale
        // leaves the dialog open.
        LanguageAdapter.LocaleItem item = controller.languageAdapter.items.get(position);
        Locale locale = item == null ? null:item.locale;

        if(locale == null)
            return;

        screen.setSpeechLanguage(controller.getLanguageCode(locale));

        // save locale string

        String localStr = controller.getLanguageCode(locale);

        // The code passed to setSpeechLanguage is stored here, and PanelClickListener reads it
        // back to preselect the spinner the next time.
        controller.prefsEditor.putString("sttLocStr", localStr);
        controller.prefsEditor.apply();

        dialog.dismiss();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        Log.d(DocumentController.TAG, "onNothingSelected()");
    }
}
