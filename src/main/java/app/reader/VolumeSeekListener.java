/*
 * When the user releases the alarm volume bar, sets the music stream volume to the bar's value. It
 * then speaks the selected name once.
 */
package app.reader;

import android.media.AudioManager;
import android.widget.SeekBar;
import android.widget.TextView;

public class VolumeSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final AlarmController owner;
    public final TextView fileNameView;

    public VolumeSeekListener(AlarmController owner, TextView fileNameView) {
        this.owner = owner;
        this.fileNameView = fileNameView;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    // Applies the chosen volume to the music stream and previews the selected document.
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        AlarmController owner = this.owner;
        TextView fileNameView = this.fileNameView;
        int progress = seekBar.getProgress();
        // Flag 0 shows no system volume UI; the bar's progress is used directly as the volume
        // index.
        owner.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
        String docSelected = fileNameView.getText().toString().trim();
        if (docSelected.isEmpty()) return;

        String filePathName;
        // Cuts the name at the first ".txt", so "Morning.txt" is spoken as "Morning"; names
        // without it are spoken whole.
        int txtIdx = docSelected.indexOf(".txt");
        filePathName = txtIdx != -1 ? docSelected.substring(0, txtIdx) : docSelected;
        owner.reader.speakOnce(filePathName);
    }

}
