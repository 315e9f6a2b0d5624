/*
 * Handles every button in the timer dialog by switching on the view id, edits TimerController's
 * hours, minutes and seconds in place, then redraws the fields that changed. Off and close dismiss
 * the dialog, and off also stops a running timer and zeroes the time. Start begins reading if idle
 * and marks the timer running; pressing it while running pauses and restores the entry UI. Both
 * start and pause interrupt the timer's thread. Quick-add buttons carry overflow into hours and
 * stop at 999 hours, while the arrow buttons wrap each unit around.
 */
package app.reader;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.prisaren.ttsreader.R;

import java.util.Locale;

public class TimerDialogClickListener implements View.OnClickListener {

    public final TimerController timer;
    public final EditText hourField;
    public final EditText minuteField;
    public final EditText secondField;
    public final AlertDialog dialog;
    public final ConstraintLayout layout;
    public final Button startButton;

    public TimerDialogClickListener(TimerController timer,
                             EditText hourField, EditText minuteField, EditText secondField,
                             AlertDialog dialog,
                             ConstraintLayout layout,
                             Button startButton) {
        this.timer = timer;
        this.hourField = hourField;
        this.minuteField = minuteField;
        this.secondField = secondField;
        this.dialog = dialog;
        this.layout = layout;
        this.startButton = startButton;
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View v) {
        // Set when a quick-add carries minutes over into hours, so the hour field is redrawn as
        // well.
        boolean upgradeHours;

        switch (v.getId()) {
            case 1000:     // OFF
                // With no time set, off does nothing and the dialog stays open.
                if (timer.isUnset()) break;
                dialog.dismiss();
                timer.ended = false;
                // Only a running timer's thread is interrupted, and running is cleared before the
                // interrupt is sent.
                if (timer.running) {
                    timer.running = false;
                    timer.thread.interrupt();
                }
                timer.hours = 0;
                timer.minutes = 0;
                timer.seconds = 0;
                {
                    String message = timer.activity.getString(R.string.timer_turned_off);
                    DialogHelper.showToast(timer.activity, message);
                }
                break;
            case 1002:     // CLOSE
                dialog.dismiss();
                timer.ended = false;
                break;
            case R.id.btnStartPause:
                if (!timer.running) {
                    // Starting with 0:00:00 is ignored and the dialog stays open.
                    if (timer.isUnset()) break;
                    dialog.dismiss();
                    timer.ended = false;

                    {
                        // Show the chosen duration as a toast
                        int hour = timer.hours;
                        int minute = timer.minutes;
                        int second = timer.seconds;
                        String commands = timer.activity.getString(R.string.timer_msg);
                        {
                            String h, m, s;
                            if (hour != 0) {
                                h = String.format(Locale.ENGLISH, timer.activity.getString(R.string.some_hour), hour) + " ";
                            } else {
                                h = "";
                            }
                            if (minute != 0) {
                                m = String.format(Locale.ENGLISH, timer.activity.getString(R.string.some_min), minute) + " ";
                            } else {
                                m = "";
                            }
                            if (second != 0) {
                                s = String.format(Locale.ENGLISH, timer.activity.getString(R.string.some_sec), second) + " ";
                            } else {
                                s = "";
                            }
                            // Zero parts become empty strings and each filled part ends with a
                            // space, so 1 h 0 m 30 s fills only the hour and second slots of the
                            // message.
                            String message = String.format(commands, h, m, s);
                            DialogHelper.showToast(timer.activity, message);
                        }
                    }
                    {
                        // Hide control panel
                        ReaderPanel reader = timer.reader;

                        if (reader.controlsVisible) {
                            reader.hideControls();
                        }
                    }

                    // Speech is started only if it is not already running, so starting the timer
                    // during reading leaves the current speech going.
                    if (!timer.ttsController.speaking) {
                        timer.ttsController.setSpeaking();
                        timer.ttsController.speakCurrent();
                    }
                    timer.running = true;
                    // In both branches running is updated first and the interrupt follows, so the
                    // thread is signalled after the new state is in place.
                    timer.thread.interrupt();
                } else {
                    timer.setRunningUi(layout, hourField, minuteField, secondField, startButton);
                    timer.running = false;
                    timer.thread.interrupt();
                }
                break;
            case R.id.btnClearHMS:
                timer.hours = 0;
                timer.minutes = 0;
                timer.seconds = 0;
                timer.resetDisplay(hourField, minuteField, secondField);
                break;
            case R.id.btn1Hour:
                // At the 999-hour cap this button does nothing.
                if (timer.hours == 999) break;
                timer.hours += 1;
                timer.updateHours(hourField);
                // Reaching 999 hours clears minutes and seconds, so hitting the cap always leaves
                // exactly 999:00:00.
                if (timer.hours == 999) {
                    timer.minutes = 0;
                    timer.seconds = 0;
                    timer.updateMinutes(minuteField);
                    timer.updateSeconds(secondField);
                }
                break;
            case R.id.btn10Min:
                upgradeHours = true;
                if (timer.hours == 999) break;
                // Rounds up to the next multiple of ten: 23 becomes 30 and 30 becomes 40, while 55
                // becomes 60, which rolls to 0 with one hour added.
                timer.minutes = (timer.minutes + 10) / 10 * 10;
                if (timer.minutes >= 60) {
                    timer.minutes = 0;
                    timer.hours += 1;
                } else {
                    upgradeHours = false;
                }
                timer.updateMinutes(minuteField);
                if (upgradeHours) {
                    timer.updateHours(hourField);
                }
                if (timer.hours == 999) {
                    timer.minutes = 0;
                    timer.seconds = 0;
                    timer.updateMinutes(minuteField);
                    timer.updateSeconds(secondField);
                }
                break;
            case R.id.btn30Min:
                upgradeHours = true;
                if (timer.hours == 999) break;
                // Below 30, minutes jump to 30 (12 becomes 30). At 30 or more they roll to 0 with
                // one hour added, so 1:45 becomes 2:00 and seconds stay unchanged.
                if (timer.minutes < 30) {
                    timer.minutes = 30;
                    upgradeHours = false;
                } else {
                    timer.minutes = 0;
                    timer.hours += 1;
                }
                timer.updateMinutes(minuteField);
                if (upgradeHours) {
                    timer.updateHours(hourField);
                }
                if (timer.hours == 999) {
                    timer.minutes = 0;
                    timer.seconds = 0;
                    timer.updateMinutes(minuteField);
                    timer.updateSeconds(secondField);
                }
                break;
            case R.id.btnIncreHour:
                // The up arrow wraps hours through 0–999, so stepping up from 999 gives 0.
                timer.hours = (timer.hours + 1) % 1000;
                timer.updateHours(hourField);
                break;
            case R.id.btnDecreHour:
                // Adding 999 modulo 1000 steps down without going negative: 0 becomes 999 and 5
                // becomes 4.
                timer.hours = (timer.hours + 999) % 1000;
                timer.updateHours(hourField);
                break;
            case R.id.btnIncreMin:
                timer.minutes = (timer.minutes + 1) % 60;
                timer.updateMinutes(minuteField);
                break;
            case R.id.btnDecreMin:
                // Minutes and seconds cycle through 0–59 the same way; adding 59 steps down by
                // one, so 0 becomes 59.
                timer.minutes = (timer.minutes + 59) % 60;
                timer.updateMinutes(minuteField);
                break;
            case R.id.btnIncreSec:
                timer.seconds = (timer.seconds + 1) % 60;
                timer.updateSeconds(secondField);
                break;
            case R.id.btnDecreSec:
                timer.seconds = (timer.seconds + 59) % 60;
                timer.updateSeconds(secondField);
                break;
        }
    }
}
