/*
 * Steps one of five owner settings by a tenth and writes the new value, formatted to one decimal
 * place, into an editor field. The field is then focused with the cursor at its end. The key
 * chooses which value is stepped, and the clicked view's id chooses the direction. canAdjustValue
 * can veto the click before anything changes. Only the editor text changes here; the owner's
 * stored value stays as it was.
 */
package app.reader;

import android.view.View;
import android.widget.EditText;

import com.prisaren.ttsreader.R;

import java.util.Locale;

public class FontSizeClickListener implements View.OnClickListener {
    public final TtsController owner;
    public final String key;
    public final EditText editor;

    public FontSizeClickListener(TtsController owner, String key, EditText editor) {
        this.owner = owner;
        this.key = key;
        this.editor = editor;
    }

    @Override
    public void onClick(View v) {
        if (!TtsController.canAdjustValue(owner, key, v)) {
            return;
        }

        int id = v.getId();
        float step;
        if (id == R.id.btnDecre) {
            step = -0.1F;
        } else if (id == R.id.btnIncre) {
            step = 0.1F;
        } else {
            // Any id other than the two step buttons moves by a whole unit, e.g. textSize 14.0
            // becomes "13.0".
            step = -1.0F;
        }

        // Formatting with the supported locale makes the decimal separator follow that locale,
        // e.g. a comma in some languages.
        Locale locale = owner.toSupportedLocale(owner.locale);
        String value;
        switch (key) {
            case "lineSp":
                // Example: lineSpacing 1.5 with btnIncre gives 1.6, written as "1.6".
                value = String.format(locale, "%.1f", owner.lineSpacing + step);
                break;
            case "txtSize":
                value = String.format(locale, "%.1f", owner.textSize + step);
                break;
            case "volume":
                value = String.format(locale, "%.1f", owner.volume + step);
                break;
            case "rate":
                value = String.format(locale, "%.1f", owner.speechRate + step);
                break;
            case "pitch":
                value = String.format(locale, "%.1f", owner.pitch + step);
                break;
            default:
                // An unknown key leaves value null, which setText shows as empty text.
                value = null;
                break;
        }

        editor.setText(value);
        editor.requestFocus();
        editor.setSelection(editor.length());
    }
}
