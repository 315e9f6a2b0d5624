/*
 * Validates typed hours, minutes and seconds and copies valid values into the TimerController. One
 * watcher serves all three fields and tells them apart by comparing the changed Editable with each
 * field's own. Text that is not a number clears the field. Out-of-range input is put back from the
 * timer through its update methods, with a range message. Hours of 999 pin minutes and seconds to
 * zero.
 */
package app.reader;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;

import com.prisaren.ttsreader.R;

public class TimeTextWatcher implements TextWatcher {
    public final EditText hourField;
    public final EditText minuteField;
    public final EditText secondField;
    public final TimerController timer;

    @Override
    public void afterTextChanged(Editable s) {
        // Surrounding spaces are ignored, so " 7 " reads as 7.
        String inputTxt = s.toString().trim();
        int value;
        try {
            value = Integer.parseInt(inputTxt);
        } catch (NumberFormatException e) {
            Log.d(TimerController.TAG, "exception in getInt(): " + e.toString());
            // -1 marks input that is not a number; the fields take no sign
            value = -1;
        }
        if (value == -1) {
            // Empty text is left alone; clearing a bad entry fires this watcher again with empty
            // text, which ends here.
            if (!inputTxt.isEmpty()) {
                s.clear();
                String msg = timer.activity.getString(R.string.enter_int);
                DialogHelper.showConfirmDialog(timer.activity, msg);
            }
        } else {
            if (s == hourField.getEditableText()) {
                // The first change after the dirty flag is cleared only sets the flag and does not
                // store the value; later changes are checked.
                if (!timer.hoursDirty) {
                    timer.hoursDirty = true;
                } else {
                    // For example, with 1200 hours the field is rewritten through updateHours and
                    // the 0-999 message is shown, while timer.hours keeps its old value.
                    if (value > 999) {
                        timer.updateHours(hourField);
                        String msg = timer.activity.getString(R.string.zero_to_999);
                        DialogHelper.showConfirmDialog(timer.activity, msg);
                    } else {
                        timer.hours = value;
                        // The top value 999 zeroes minutes and seconds and refreshes all three
                        // fields.
                        if (timer.hours >= 999) {
                            timer.minutes = 0;
                            timer.seconds = 0;
                            timer.resetDisplay(hourField, minuteField, secondField);
                        }
                    }
                }
            } else if (s == minuteField.getEditableText()) {
                if (!timer.minutesDirty) {
                    timer.minutesDirty = true;
                } else {
                    // This checks the stored hours, not the typed value: while hours is 999, any
                    // minutes input is turned back to 0.
                    if (timer.hours == 999) {
                        timer.minutes = 0;
                        timer.updateMinutes(minuteField);
                    } else if (value >= 60) {
                        timer.updateMinutes(minuteField);
                        String msg = timer.activity.getString(R.string.zero_to_59);
                        DialogHelper.showConfirmDialog(timer.activity, msg);
                    } else {
                        timer.minutes = value;
                    }
                }
            } else if (s == secondField.getEditableText()) {
                if (!timer.secondsDirty) {
                    timer.secondsDirty = true;
                } else {
                    // Seconds follow the same rules as minutes.
                    if (timer.hours == 999) {
                        timer.seconds = 0;
                        timer.updateSeconds(secondField);
                    } else if (value >= 60) {
                        timer.updateSeconds(secondField);
                        String msg = timer.activity.getString(R.string.zero_to_59);
                        DialogHelper.showConfirmDialog(timer.activity, msg);
                    } else {
                        timer.seconds = value;
                    }
                }
            }
        }
    }

	public TimeTextWatcher(TimerController timer, EditText hourEdit,
			EditText minuteEdit, EditText secondEdit) {
        super();
        this.timer = timer;
        this.hourField = hourEdit;
        this.minuteField = minuteEdit;
        this.secondField = secondEdit;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
