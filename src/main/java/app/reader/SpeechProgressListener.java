/*
 * Drives TtsController's reading and saving loops from TTS utterance callbacks, which Android
 * delivers off the UI thread. The utterance id picks the behaviour: "speak" chains one sentence
 * after another, "speakOnce" sets autoFlag while it plays and then resumes continuous reading if
 * still speaking, and "speakWithAlpha" keeps going with the next segment. The two save ids either
 * finish saving or, when writing through a file descriptor, count the bytes written, refresh
 * progress and queue the next unit. Work that touches views is posted with runOnUiThread.
 */
package app.reader;

import android.speech.tts.UtteranceProgressListener;
import android.util.Log;

import com.prisaren.ttsreader.R;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.InputStream;

public class SpeechProgressListener extends UtteranceProgressListener {
    public final TtsController owner;

    public SpeechProgressListener(TtsController owner) {
        this.owner = owner;
    }

    @Override
    public void onStop(String utteranceId, boolean interrupted) {
    }

    @Override
    public void onError(String utteranceId) {
        Log.d(TtsController.logTag, "onError(): [utteranceId] " + utteranceId);
    }

    @Override
    public void onStart(String utteranceId) {
        // Utterance ids not listed here are ignored.
        switch (utteranceId) {
            case "speak":
                owner.readerPanel.isSearching = false;
                owner.mainActivity.runOnUiThread(new LayoutRefreshTask(owner));
                break;
            case "speakOnce":
                owner.autoFlag = true;
                break;
            case "speakWithAlpha":
                Log.d(TtsController.logTag, "onSpeakWithAlphaStart.");
                break;
            case "saveToAudio":
            case "saveToAudioWithAlpha":
                if (owner.useFileDescriptor)
                   owner.mainActivity.runOnUiThread(new TitleUpdateTask(owner));
                break;
        }
    }

    @Override
    public void onDone(String utteranceId) {
        switch (utteranceId) {
            case "speak": {
                owner.updateRemainingTime();
                // Calling speakCurrent on completion is what chains sentences; without it reading
                // would stop after one.
                owner.speakCurrent();
                break;
            }
            case "speakOnce":
                owner.autoFlag = false;
                if (owner.speaking) {
                    // The range is collapsed to its start before speakCurrent is called.
                    owner.sentenceEnd = owner.sentenceStart;
                    owner.speakCurrent();
                }
                break;

            case "speakWithAlpha":
                Log.d(TtsController.logTag, "onSpeakWithAlphaDone.");
                owner.updateRemainingTime();
                // The start time is reset after updateRemainingTime has used the previous one,
                // just before the next segment is queued.
                owner.lastStartTime = System.currentTimeMillis();
                owner.speakSegmentWithAlpha(owner.lastSpokenText);
                break;
            case "saveToAudio":
            case "saveToAudioWithAlpha":
                // Without a file descriptor the first completion finishes the whole save; with
                // one, each unit is counted and the next one is queued here.
                if (!owner.useFileDescriptor)
                    owner.finishSavingAll();
                else {
                    readAudioUnit();
                    owner.mainActivity.runOnUiThread(new ProgressUpdater(owner));

                    if (utteranceId.equals("saveToAudio"))
                        owner.saveNextSentence();
                    else if (utteranceId.equals("saveToAudioWithAlpha"))
                        owner.saveSegmentWithAlpha(owner.currentText);
                }
        }
    }

    // skips the audio already counted and adds the newly written bytes to the file offset
    private void readAudioUnit() {
        FileDescriptor fileDescriptor = owner.outputPfd.getFileDescriptor();
        InputStream stream = new FileInputStream(fileDescriptor);
        try {
            // The offset becomes the number of bytes actually skipped, which can be fewer than
            // asked.
            owner.audioFileOffset = stream.skip(owner.audioFileOffset);
            byte[] buffer = new byte[65536];
            while (true) {
                int read = stream.read(buffer);
                if (read == -1)
                    break;
                owner.audioFileOffset += (long) read;
            }
        } catch (Exception e) {
            Log.d(TtsController.logTag, "exception in readAudioUnit(): " + e.toString());
            String errMsg = owner.mainActivity.getString(R.string.create_audio_file_err);
            owner.themeController.showMessage(errMsg);
            owner.audioSaveFailed = true;
        }
    }

    @Override
    public void onRangeStart(String utteranceId, int start, int end, int frame) {
    }
}
