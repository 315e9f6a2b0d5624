/*
 * Handles the three buttons of a dialog that edits one float setting, named by key, with value
 * holding the choice made in the dialog. Positive applies value, neutral applies the setting's
 * default, and negative changes nothing. Each of the three saves the float setting or the
 * per-language voice setting, and the dialog is always dismissed at the end.
 */
package app.reader;

import android.content.DialogInterface;

public class SettingDialogListener implements DialogInterface.OnClickListener {
    public final TtsController reader;
    public final String key;
    public final float value;

    public SettingDialogListener(TtsController reader, String key, float value) {
        this.reader = reader;
        this.key = key;
        this.value = value;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Locale.toString uses the underscore form, such as "en_US", not a BCP 47 tag.
        String langTag = reader.locale.toString();
        switch (which) {
            case DialogInterface.BUTTON_NEGATIVE:
                // The current value is written back unchanged, along with the voice setting for
                // this language.
                reader.saveSettingFloat(key);
                TtsController.saveVoiceSetting(reader, langTag, key);
                break;

            case DialogInterface.BUTTON_POSITIVE:
                // An unchanged value skips applying, notifying and saving.
                if (!reader.isCurrentValue(key, value)) {
                    reader.setSettingValue(key, value);
                    reader.onSettingChanged(key);
                    reader.saveSettingFloat(key);
                }
                break;

            case DialogInterface.BUTTON_NEUTRAL:
                // Reset the setting to its default value
                float defaultValue;
                switch (key) {
                    case "lineSp":
                    case "rate":
                    case "pitch":
                        defaultValue = 1.0f;
                        break;
                    case "txtSize":
                        defaultValue = 18.3f;
                        break;
                    case "volume":
                        defaultValue = 0.7f;
                        break;
                    default:
                        // A key not listed above gets -1.0f as its default.
                        defaultValue = -1.0f;
                        break;
                }
                if (!reader.isCurrentValue(key, defaultValue)) {
                    reader.setSettingValue(key, defaultValue);
                    reader.onSettingChanged(key);
                    reader.saveSettingFloat(key);
                }
                // The voice setting is saved even when the default already matched and nothing was
                // applied.
                TtsController.saveVoiceSetting(reader, langTag, key);
                break;

            default:
                break;
        }
        dialog.dismiss();
    }
}
