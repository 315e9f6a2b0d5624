/*
 * Checks each edit of a numeric settings field. The text is parsed through the owner and cleared
 * if it fails to parse or falls outside the range for its key. Otherwise the value is stored with
 * setSettingValue and then reported with onSettingChanged. Zero and the current value change
 * nothing.
 */
package app.reader;

import android.text.Editable;
import android.text.TextWatcher;

public class NumberInputWatcher implements TextWatcher {
    public final String key;
    public final TtsController owner;

    public NumberInputWatcher(TtsController owner, String key) {
        this.owner = owner;
        this.key = key;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        float nv = owner.getNumberFromString(s.toString());
        // A parse result of -1 empties the field at once.
        if (nv == -1) {
            s.clear();
            return;
        }
        // Zero leaves the text as typed and stores nothing.
        if (nv == 0) return;
        if (owner.isCurrentValue(key, nv)) return;  //동일값이면 그냥 나가는 길

        //값이 적당한지 check
        float min, max;
        switch (key) {
            case "txtSize":
                min = 3.0f;
                max = 300.0f;
                break;
            case "lineSp":
                min = 0.1f;
                max = 10.0f;
                break;
            case "rate":
            case "pitch":
                min = 0.1f;
                max = 3.0f;
                break;
            case "volume":
                min = 0.1f;
                max = 1.0f;
                break;
            default:
                // For an unlisted key, min and max are both -1, so every value reaching the check
                // is out of range.
                min = max = -1.0f;
        }
        // Bounds are inclusive: for rate, 0.1 and 3.0 pass, while 3.01 is cleared.
        boolean inRange = !(nv < min || nv > max);

        if (!inRange) {
            s.clear();
        }
        else {
            owner.setSettingValue(key, nv);
            owner.onSettingChanged(key);
        }
    }
}
