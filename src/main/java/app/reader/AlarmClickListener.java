/*
 * Handles the alarm screen's buttons and a dialog's positive button. It registers or cancels one
 * wake-up alarm, or opens a picker for a plain-text document. To register, it reads the time,
 * volume and repeat choices from the views, schedules a broadcast to AlarmReceiver through the
 * controller's AlarmManager, and stores the settings in the controller's preferences. To cancel,
 * it rebuilds a matching PendingIntent and clears those settings. The flag parent.alarmEnabled
 * picks the register/clear branch, so it is kept in step with the stored "alarmReg" value.
 */
package app.reader;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

import com.prisaren.ttsreader.AlarmReceiver;
import com.prisaren.ttsreader.R;

import java.util.Calendar;
import java.util.Locale;

public class AlarmClickListener implements View.OnClickListener {
    public final AlarmController parent;
    public final TimePicker timePicker;
    public final TextView fileNameView;
    public final SeekBar volumeSeekBar;
    public final CheckBox repeatCheckBox;

    public AlarmClickListener(AlarmController parent, TimePicker timePicker, TextView fileNameView, SeekBar volumeSeekBar, CheckBox repeatCheckBox) {
        this.parent = parent;
        this.timePicker = timePicker;
        this.fileNameView = fileNameView;
        this.volumeSeekBar = volumeSeekBar;
        this.repeatCheckBox = repeatCheckBox;
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        AlarmController parent = this.parent;
        TimePicker timePicker = this.timePicker;
        TextView fileNameView = this.fileNameView;
        SeekBar volumeSeekBar = this.volumeSeekBar;
        CheckBox repeatCheckBox = this.repeatCheckBox;
        Intent intent;
        switch (v.getId()) {
            // DialogHelper.setButtonIds gives a dialog's positive button id 1002, so this case
            // catches that button when this listener is attached to a dialog; it only restores the
            // volume.
            case 1002:
                parent.restoreVolume();
                break;
            case R.id.btnRegClear:
                if (!parent.alarmEnabled) {
                    // An alarm needs permission to draw over other apps; without it the user is
                    // sent to the system permission page and nothing is scheduled on this click.
                    if (!Settings.canDrawOverlays(parent.activity)) {
                        // No settings screen is opened while the screen is locked; blockIfLocked shows why.
                        if (!parent.themeController.blockIfLocked()) { // request overlay permission
                            Uri packageUri = Uri.parse("package:" + parent.activity.getPackageName());
                            intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, packageUri);
                            parent.activity.startActivity(intent);
                        }
                    } else {
                        // A blank or whitespace-only document name stops registration with a
                        // prompt to pick a sound first.
                        String docSelected = fileNameView.getText().toString().trim();
                        if (docSelected.isEmpty()) {
                            String message = parent.activity.getString(R.string.sel_alarm_snd);
                            DialogHelper.showConfirmDialog(parent.activity, message);
                        } else {
                            // restoreVolume runs before the seek bar is read; the seek bar's value
                            // is what gets stored.
                            parent.restoreVolume();

                            int selectedVolume = volumeSeekBar.getProgress();
                            boolean selectedDaily = repeatCheckBox.isChecked();

                            Calendar alarmCal = Calendar.getInstance();
                            // Clearing focus first lets a value still being edited in the picker
                            // be taken before getHour and getMinute are read.
                            timePicker.clearFocus();
                            int alarmHour = timePicker.getHour();
                            int alarmMin = timePicker.getMinute();
                            alarmCal.set(Calendar.HOUR_OF_DAY, alarmHour);
                            alarmCal.set(Calendar.MINUTE, alarmMin);
                            // The date stays today's; only hour, minute and second are replaced.
                            alarmCal.set(Calendar.SECOND, 0);

                            Calendar currCal = Calendar.getInstance();
                            // Example: at 22:30, picking 07:00 gives today at 07:00, which is
                            // before now, so one day is added and the alarm fires tomorrow at
                            // 07:00.
                            if (alarmCal.before(currCal)) { // alarm in next day
                                alarmCal.add(Calendar.DATE, 1);
                            }
                            long alarmTimeInMillis = alarmCal.getTimeInMillis();

                            // The flag and "alarmReg" are set before scheduling, so the next click
                            // on this button takes the clear branch.
                            parent.alarmEnabled = true;
                            SharedPreferences.Editor prefsEditor = parent.prefsEditor;
                            prefsEditor.putBoolean("alarmReg", true);
                            prefsEditor.apply();

                            // Registering alarm
                            intent = new Intent(parent.activity, AlarmReceiver.class);
                            intent.putExtra("what", 1000);
                            // Request code 1000 and the AlarmReceiver target match the
                            // PendingIntent built in the cancel branch, because
                            // AlarmManager.cancel finds the alarm by an equal PendingIntent. The
                            // "what" extra plays no part in that match.
                            parent.alarmIntent = PendingIntent.getBroadcast(parent.activity, 1000, intent, PendingIntent.FLAG_IMMUTABLE);
                            // RTC_WAKEUP uses wall-clock time and wakes the device. setExact
                            // schedules a single firing, and this method only saves the daily
                            // choice.
                            parent.alarmManager.setExact(AlarmManager.RTC_WAKEUP, alarmTimeInMillis, parent.alarmIntent);

                            // Backup alarm settings
                            prefsEditor = parent.prefsEditor;
                            prefsEditor.putLong("alarmTime", alarmTimeInMillis);
                            prefsEditor.putString("alarmSnd", docSelected);
                            prefsEditor.putInt("alarmVol", selectedVolume);
                            prefsEditor.putBoolean("alarmDaily", selectedDaily);
                            prefsEditor.apply();
                            Uri alarmSoundUri = parent.alarmSoundUri;
                            // When a sound URI is held, its contents are read with code 1005 and
                            // saved under the displayed name; a null result from readFile2 skips
                            // the save.
                            if (alarmSoundUri != null) {
                                String filePathName = parent.documentController.readFile2(alarmSoundUri, 1005);
                                if (null != filePathName) {
                                    parent.documentController.saveFile(docSelected, filePathName);
                                }
                            }
                            prefsEditor.remove("alarmSndFrom");
                            prefsEditor.apply();

                            String message = String.format(parent.activity.getString(R.string.start_read_after_some_time),
                                    getTimeRemainingMessage(currCal, alarmTimeInMillis, parent)
                            );
                            DialogHelper.showToast(parent.activity, message);
                        }
                    }
                } else {

                    // Unregister the alarm
                    if (parent.dialog != null) {
                        parent.restoreVolume();
                    }
                    parent.alarmEnabled = false;
                    SharedPreferences.Editor prefsEditor = parent.prefsEditor;
                    prefsEditor.putBoolean("alarmReg", false);
                    prefsEditor.apply();

                    // cancel alarms
                    if (parent.alarmIntent == null) {
                        intent = new Intent(parent.activity, AlarmReceiver.class);
                        parent.alarmIntent = PendingIntent.getBroadcast(parent.activity, 1000, intent, PendingIntent.FLAG_IMMUTABLE);
                    }
                    parent.alarmManager.cancel(parent.alarmIntent);

                    // clear Alarm Settings
                    parent.clearAlarmPrefs();

                    String message = parent.activity.getString(R.string.alarm_cleared);
                    DialogHelper.showToast(parent.activity, message);
                }
                break;
            case R.id.btnFileSel:
                // While an alarm is set, choosing another document is refused until the alarm is
                // cleared.
                if (parent.alarmEnabled) {
                    String message = parent.activity.getString(R.string.after_clear_alarm_sel_file);
                    DialogHelper.showConfirmDialog(parent.activity, message);
                } else {
                    // The picker offers only openable text/plain documents; the result comes back
                    // through the activity's selectFileLauncher.
                    intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType("text/plain");
                    parent.activity.selectFileLauncher.launch(Intent.createChooser(intent, null));
                }
                break;
        }
    }

    // Builds the "h m s " text for the time left until the alarm fires.
    private String getTimeRemainingMessage(Calendar currCal, long alarmTimeInMillis, AlarmController parent) {
        // Example: 30,615,000 ms ahead gives hours 8, minutes 30 and seconds 15. Any zero part is
        // left out, and all parts zero give an empty string. The % 24 turns a full day into 0
        // hours, and each part keeps a trailing space.
        long milliseconds = alarmTimeInMillis - currCal.getTimeInMillis();
        int hours = (int)(milliseconds / (60 * 60 * 1000) % 24);
        String some_hours = hours == 0 ? "" : String.format(Locale.ENGLISH, parent.activity.getString(R.string.some_hour), hours) + " ";
        int minutes = (int)(milliseconds / (60 * 1000) % 60);
        String some_minutes = minutes == 0 ? "" : String.format(Locale.ENGLISH, parent.activity.getString(R.string.some_min), minutes) + " ";
        int seconds = (int)(milliseconds / 1000 % 60);
        String some_seconds =  seconds == 0 ? "" : String.format(Locale.ENGLISH, parent.activity.getString(R.string.some_sec), seconds) + " ";
        String timeRemaining = String.format("%s%s%s", some_hours, some_minutes, some_seconds);
        return timeRemaining;
    }

}
