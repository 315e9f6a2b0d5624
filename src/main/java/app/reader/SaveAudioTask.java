/*
 * Prepares and starts saving the current document as speech audio for a chosen file name and URI.
 * Below API 30, the whole text is synthesized in one call into "tmpAudio" in app storage, under a
 * spinner that can be cancelled. From API 30, the URI is opened directly and saving runs sentence
 * by sentence through saveNextSentence, with a progress dialog. Before either path it sets the
 * voice for baseTtsAt. All state goes into the shared TtsController, where the dialogs' listeners
 * read it.
 */
package app.reader;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Build;
import android.speech.tts.Voice;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.prisaren.ttsreader.R;

import java.io.File;
import java.io.FileNotFoundException;

public class SaveAudioTask implements Runnable {
    public final DocumentController owner;
    public final String fileName;
    public final Uri fileUri;

    public SaveAudioTask(DocumentController owner, String fileName, Uri fileUri) {
        this.owner = owner;
        this.fileName = fileName;
        this.fileUri = fileUri;
    }

    @Override
    public void run() {
        TtsController reader = owner.reader;
        String fileName = this.fileName;
        Uri uri = this.fileUri;

        Voice voice;
        // These are set first, so they hold this request even if opening the URI fails.
        reader.fileName = fileName;
        reader.outputUri = uri;

        // A failed open ends the save with a message: no voice setup, no dialog, no synthesis.
        {
            if (Build.VERSION.SDK_INT < 30) {
                reader.useFileDescriptor = false;
                File filesDir = reader.mainActivity.getFilesDir();
                reader.outputFile = new File(filesDir, "tmpAudio");
            } else {  // SDK_INT >= VERSION_CODES.R
                reader.useFileDescriptor = true;
                reader.wordStart = reader.wordEnd = 0;
                reader.currentText = "";
                try {
                    // Mode "rwt" opens for reading and writing and truncates, so any earlier
                    // content at the URI is overwritten from the start.
                    reader.outputPfd = reader.mainActivity
                            .getContentResolver()
                            .openFileDescriptor(uri, "rwt");
                } catch (FileNotFoundException e) {
                    Log.d(TtsController.logTag, "exception in initSaveToAudio(String fileName, Uri uri): " + e.toString());
                    owner.isPaused = false;
                    reader.themeController.showMessage(owner.activity.getString(R.string.create_audio_file_err));
                    return;
                }
                // Clears the stop and save-up-to-now requests and starts writing at offset 0.
                reader.stopRequested = false;
                reader.saveUpToNow = false;
                reader.audioFileOffset = 0;
            }

            voice = reader.baseTts.getVoice();
            String voiceName = reader.voiceName;
            // "-network" is swapped for "-local" (for example, "abc-network" becomes "abc-local"),
            // and that name is searched for in the adapter's voices. If nothing matches, baseTtsAt
            // keeps the network voice. baseTVoice stays non-null here, which
            // CancelSaveClickListener checks.
            if (voiceName.contains("-network")) {
                reader.baseTVoice = voice;
                // look up the local counterpart of the network voice
                int size = reader.voiceAdapter.voices.size();
                String localName = voiceName.replace("-network", "-local");
                Voice localVoice = null;
                for (int i = 0; i < size; i++) {
                    Voice candidate = reader.voiceAdapter.voices.get(i).voice;
                    if (localName.equals(candidate.getName())) {
                        localVoice = candidate;
                        break;
                    }
                }
                reader.baseAtVoice = localVoice;
                if (null == reader.baseAtVoice) reader.baseAtVoice = reader.baseTVoice;
                reader.baseTtsAt.setVoice(reader.baseAtVoice);
            } else {
                // Both fields are cleared for a non-network voice, so a cancel leaves activeTts as
                // it is.
                reader.baseTVoice = reader.baseAtVoice = null;
                reader.baseTtsAt.setVoice(voice);
            }
        }

        if (!owner.reader.useFileDescriptor) {
            // 2.1 파일 형태로 바로 저장하는 경우 
            // ProgressDialog 화면을 보여준다.

            ProgressDialog dialog = new ProgressDialog(owner.activity);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setCancelable(false);
            String message;
            message = String.format(owner.activity.getString(R.string.some_file_saveing), fileName);
            dialog.setMessage(message);

            CancelSaveClickListener cancelClickListener = new CancelSaveClickListener(owner);
            String cancellation = owner.activity.getString(R.string.cancellation);
            // The cancel action sits in the positive button slot and runs CancelSaveClickListener.
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, cancellation, cancelClickListener);
            dialog.show();
            owner.reader.progressDialog = dialog;

            TtsController saveReader = owner.reader;
            // Stops any speech in progress before synthesizing the whole text with the utterance
            // id "saveToAudio".
            saveReader.activeTts.stop();
            saveReader.activeTts.synthesizeToFile(saveReader.documentController.textContent, saveReader.speakParams, saveReader.outputFile, "saveToAudio");
        } else {
            // SDK_INT >= VERSION_CODES.R
            // 2.2 화면에 진행률을 보여준다.
            String message = String.format(owner.activity.getString(R.string.some_file_saveing), fileName);
            String screenOnMsg = owner.activity.getString(R.string.save_audio_screen_on_msg);
            LayoutInflater inflater = (LayoutInflater) owner.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ConstraintLayout layout = (ConstraintLayout) inflater.inflate(R.layout.save_audio, null);
            String saveUpToNow = owner.activity.getString(R.string.save_up_to_now);
            // The only button, "save up to now", gets no listener here; setButtonIds below takes
            // over its clicks.
            AlertDialog dialog = DialogHelper.createDialog(owner.activity, -1, message, screenOnMsg, layout, null, null, saveUpToNow, null, -1);
            dialog.show();

            ProgressBar savePageBar = layout.findViewById(R.id.pgSaveAudio);
            Button savePauseButton = layout.findViewById(R.id.btnCP);
            EditText saveUnitText = layout.findViewById(R.id.etUnit);
            savePageBar.setMax(owner.textLength);
            savePauseButton.setText(owner.activity.getString(R.string.pause));
            // With no key listener the field can't be edited, but its text can still be selected.
            saveUnitText.setKeyListener(null);
            saveUnitText.setTextIsSelectable(true);

            TtsController saveReader = owner.reader;
            saveReader.saveDialog = dialog;
            saveReader.saveHandler = null;
            saveReader.progressBar = savePageBar;
            saveReader.cancelButton = savePauseButton;
            saveReader.pageInput = saveUnitText;

            SaveAudioClickListener clickListener;

            clickListener = new SaveAudioClickListener(owner, dialog);
            savePauseButton.setOnClickListener(clickListener);
            // One SaveAudioClickListener handles both the pause button and the dialog's positive
            // button, which gets id 1002.
            DialogHelper.setButtonIds(dialog, clickListener);

            // Saving starts only after every dialog view is stored in the controller.
            owner.reader.saveNextSentence();
        }
    }
}
