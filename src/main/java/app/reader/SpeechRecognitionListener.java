/*
 * Feeds speech recognition results into the document editor and keeps listening. Each result
 * inserts the top candidate at the end of the text or, when insertFromCursor is set and the editor
 * has a real cursor, at that cursor, adding a newline if needed. The selection update is posted so
 * that it runs after the edit. Listening restarts after every result, and after no-match or speech
 * timeout only in request mode 1007. Other errors stop listening and are shown on the UI thread
 * while the record icon reappears.
 */
package app.reader;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;
import android.text.Editable;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.prisaren.ttsreader.R;

import java.util.ArrayList;

public class SpeechRecognitionListener implements RecognitionListener {
    public final DocumentController owner;

    public SpeechRecognitionListener(DocumentController host) {
        owner = host;
    }

    @Override
    public void onBeginningOfSpeech() {
        Log.d(DocumentController.TAG, "onBeginningOfSpeech()");
    }

    @Override
    public void onBufferReceived(byte[] arg0) {
    }

    @Override
    public void onEndOfSpeech() {
        Log.d(DocumentController.TAG, "onEndOfSpeech()");
    }

    @SuppressLint("SwitchIntDef")
    @Override
    public void onError(int error) {
        String msg;
        switch (error) {
            case SpeechRecognizer.ERROR_AUDIO:
                msg = "ERROR_AUDIO";
                break;
            case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
                msg = "ERROR_NETWORK_TIMEOUT";
                break;
            case SpeechRecognizer.ERROR_NETWORK:
                msg = owner.activity.getString(R.string.network_error_msg);
                break;
            case SpeechRecognizer.ERROR_NO_MATCH:
                Log.d(DocumentController.TAG, "ERROR_NO_MATCH");
                // In mode 1007 listening restarts with no message; in other modes it stops, also
                // with no message.
                if (owner.requestCode == 1007) {
                    owner.speechRecognizer.startListening(owner.recognizerIntent);
                }
                return;
            case SpeechRecognizer.ERROR_RECOGNIZER_BUSY:
                msg = "ERROR_RECOGNIZER_BUSY";
                break;
            case SpeechRecognizer.ERROR_SERVER:
                msg = "ERROR_SERVER";
                break;
            case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
                Log.d(DocumentController.TAG, "ERROR_SPEECH_TIMEOUT");
                if (owner.requestCode == 1007) {
                    owner.speechRecognizer.startListening(owner.recognizerIntent);
                }
                return;
            case SpeechRecognizer.ERROR_CLIENT:
                Log.d(DocumentController.TAG, "ERROR_CLIENT");
                // Client errors return with no message and no restart.
                return;
            case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
                msg = owner.activity.getString(R.string.permission_error);
                break;
            default:
                msg = "UNKNOWN ERROR";
                break;
        }
        // The toast and icon swap are posted through runOnUiThread: hiding the pause icon and
        // showing the record icon signals that listening has stopped.
        owner.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogHelper.showToastRepeated(owner.activity, msg, 1);
                owner.pauseIcon.setVisibility(View.INVISIBLE);
                owner.recordIcon.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onEvent(int arg0, Bundle arg1) {
        Log.d(DocumentController.TAG, "onEvent()");
    }

    @Override
    public void onPartialResults(Bundle arg0) {
        Log.d(DocumentController.TAG, "onPartialResults()");
    }

    @Override
    public void onReadyForSpeech(Bundle arg0) {
        Log.d(DocumentController.TAG, "onReadyForSpeech()");
    }

    @Override
    public void onResults(Bundle results) {
        Log.d(DocumentController.TAG, "onResults()");
        ArrayList<String> texts = results.getStringArrayList("results_recognition");
        int size = texts.size();
        if (size != 0) {
            // The candidates are alternatives for one utterance, most likely first; only that one
            // is inserted, so ["hello", "hollow"] gives "hello".
            String recognized = texts.get(0);
            Editable text = owner.textEditor.getText();
            boolean insertFromCursor = owner.prefs.getBoolean("insertFromCursor", false);
            // By default the text is appended; with 10 characters already present, insertAt is 10.
            int insertAt = text.length();
            if (insertFromCursor) {
                EditText editor = owner.textEditor;
                // getSelectionStart returns -1 when the editor has no selection.
                int selectionStart = editor.getSelectionStart();
                // a cursor at 0 without focus counts as no cursor, so the text is appended
                if (selectionStart == 0 && !editor.hasFocus()) {
                    selectionStart = -1;
                }
                if (selectionStart != -1) {
                    insertAt = selectionStart;
                }
            }
            // A trailing space or newline is kept; otherwise a newline is added, so "hello"
            // becomes "hello\n" and the next result starts on a new line.
            if (!recognized.endsWith(" ") && !recognized.endsWith("\n")) {
                recognized = recognized + "\n";
            }
            text.insert(insertAt, recognized);
            // Inserting "hello\n" (6 characters) at 10 gives end 16, so characters 10 to 16 are
            // highlighted.
            int end = recognized.length() + insertAt;
            // Posted to the editor's queue so scrolling and selection run after this callback
            // returns.
            owner.textEditor.post(new SelectionUpdateTask(owner, end, insertAt));
        }
        // Listening restarts after every result, including an empty list, so dictation continues.
        owner.speechRecognizer.startListening(owner.recognizerIntent);
    }

    @Override
    public void onRmsChanged(float rmsdB) {
    }
}
