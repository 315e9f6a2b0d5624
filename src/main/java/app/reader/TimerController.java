/*
 * Holds the timer state: hours, minutes, seconds and the running and ended flags. It formats those
 * values into the dialog's three text fields through the reader panel. TimerDialogClickListener
 * changes the values and calls the update methods here. The reader, ttsController, themeController
 * and thread references are assigned from outside, and reader must be set before any update method
 * runs.
 */
package app.reader;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.prisaren.ttsreader.MainActivity;
import com.prisaren.ttsreader.R;

import java.util.Locale;

public class TimerController {

    public static final String TAG = "e5";

    public MainActivity activity;
    public TtsController ttsController;
    public ReaderPanel reader;

    public Thread thread;
    /**
     * The dialog listener keeps hours within 0–999 and minutes and seconds within 0–59.
     */
    public int hours = 0, minutes = 0, seconds = 0;
    /**
     * Each flag is cleared by the matching update method when its field is redrawn.
     */
    public boolean hoursDirty = true, minutesDirty = true, secondsDirty = true;
    public boolean running = false;
    public boolean enabled = true;
    public boolean ended = false;
    public boolean timerActive;
    public ThemeController themeController;

    public ConstraintLayout layout;
    public EditText hourField;
    public EditText minuteField;
    public EditText secondField;
    public Button startButton;

    public TimerController(Context context) {
        activity = (MainActivity) context;
    }

    /**
     * Re-enables the dialog's controls, sets focus on the three fields and puts the start label
     * back on the button; the listener calls this when a running timer is paused.
     */
    public final void setRunningUi(ConstraintLayout layout,
                      EditText hourField, EditText minuteField, EditText secondField,
                      Button startButton) {
        reader.setChildrenEnabled(layout, true);

        reader.setFocuses(new View[] {
                hourField, minuteField, secondField
        });
        startButton.setText(String.format("%s", activity.getString(R.string.start)));
    }

    public final void resetDisplay(EditText hourField, EditText minuteField, EditText secondField) {
        updateHours(hourField);
        updateMinutes(minuteField);
        updateSeconds(secondField);
        // Focus lands on the minute field with the cursor placed after its text.
        minuteField.requestFocus();
        minuteField.setSelection(minuteField.length());
    }

    public final void updateHours(EditText hourField) {
        String fmt;
        // Below 100 the hours are padded to two digits, above they print in full: 7 shows as 07
        // and 150 as 150.
        if (hours < 100) {
            fmt = "%02d";
        } else {
            fmt = "%d";
        }
        String h = String.format(Locale.ENGLISH, fmt, hours);
        hoursDirty = false;
        reader.setPageText(hourField, h);
    }

    public final void updateMinutes(EditText minutes) {
        String m = String.format(Locale.ENGLISH, "%02d", this.minutes);
        minutesDirty = false;
        reader.setPageText(minutes, m);
    }

    public final void updateSeconds(EditText seconds) {
        String s = String.format(Locale.ENGLISH, "%02d", this.seconds);
        secondsDirty = false;
        reader.setPageText(seconds, s);
    }

    public final boolean isUnset() {
        // True only when all three values are zero, since none of them goes negative.
        return (hours + minutes + seconds) == 0;
    }
}
