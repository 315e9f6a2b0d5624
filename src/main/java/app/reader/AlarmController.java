/*
 * Holds the alarm state shared with the reader activity: the audio manager, the alarm dialog, the
 * saved music volume and the preference editor for alarm settings. The constructor only stores the
 * context as MainActivity. Every other field is public and must be assigned by callers before
 * clearAlarmPrefs or restoreVolume is used.
 */
package app.reader;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.Uri;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.prisaren.ttsreader.MainActivity;

public class AlarmController {
    public static final String TAG;

    public MainActivity activity;
    public AudioManager audioManager = null;
    public AlertDialog dialog = null;
    public int alarmIndex;
    public int savedVolume;
    public Uri alarmSoundUri;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    public DocumentController documentController;
    public TtsController reader;
    public ReaderPanel readerPanel;
    public AlarmManager alarmManager;
    public PendingIntent alarmIntent;
    public ThemeController themeController;
    public TextView statusView;
    public boolean alarmEnabled;

    public AlarmController(Context context) {
        // 생성자
        this.activity = (MainActivity) context;
    }
    
    /**
     * Removes the three alarm keys and commits them with apply, which writes in the background;
     * prefsEditor must already be set.
     */
    public void clearAlarmPrefs() {
        prefsEditor.remove("alarmSnd");
        prefsEditor.remove("alarmSndFrom");
        prefsEditor.remove("alarmDaily");
        prefsEditor.apply();
    }

    /**
     * Puts STREAM_MUSIC back to savedVolume with no flags, so no volume UI appears, then dismisses
     * and clears the dialog; the dialog must be non-null, so call this once per shown dialog.
     */
    public final void restoreVolume() {
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                savedVolume, 0);
        dialog.dismiss();
        dialog = null;
    }

    static {
        TAG = "h3";
    }
}
