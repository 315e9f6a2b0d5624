/*
 * Handles the cancel button of the save-to-audio progress dialog. It stops the active engine,
 * deletes the "tmpAudio" file, dismisses the save dialogs and clears the paused flag.
 */
package app.reader;

import android.content.DialogInterface;
import android.speech.tts.TextToSpeech;

import com.prisaren.ttsreader.MainActivity;
import com.prisaren.ttsreader.R;

public class CancelSaveClickListener implements DialogInterface.OnClickListener {
    public final DocumentController owner;

    public CancelSaveClickListener(DocumentController owner) {
        this.owner = owner;
    }

    // Cancels saving to audio: stops synthesis, removes the temp file and restores the speaking voice.
    @Override
    public void onClick(DialogInterface dialog, int i) {
        dialog.dismiss();

        TtsController reader = owner.reader;
        TextToSpeech activeTts = reader.activeTts;
        activeTts.stop();
        MainActivity mainActivity = reader.mainActivity;
        mainActivity.deleteFile("tmpAudio");
        reader.dismissSaveDialogs();

        // A non-null baseTVoice means a network voice was in use when saving began; in that case
        // activeTts is set back to baseTts.
        if (reader.baseTVoice != null) reader.activeTts = reader.baseTts;

        String message = mainActivity.getString(R.string.cancel_save_file);
        reader.themeController.showMessage(message);

        // The wake lock is kept only while auto-speak is on.
        if (!reader.readerPanel.autoSpeak) mainActivity.releaseWakeLock();
        reader.documentController.isPaused = false;
    }
}
