/*
 * Ties the reader screen's editor, title and dialogs to file storage, speech output and speech
 * input. Text arrives from raw resources, from private recent-file copies, or from picked URIs.
 * Picked plain text is decoded as UTF-8 with an MS949 fallback, and PDF text is extracted with
 * PdfBox. loadDocument runs a fixed chain: stop speech, show the text, store the name in prefs,
 * write tmp.txt, add a recent entry, then post a LoadTextRunnable to the reader. The constructor
 * sets only activity, so prefs, prefsEditor, reader, highlighter, the views and the adapters must
 * be assigned before the methods that use them run. Saving and opening go through system document
 * pickers, each followed by an optional spoken guide.
 */
package app.reader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.provider.OpenableColumns;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.text.Editable;
import android.text.Spanned;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisaren.ttsreader.MainActivity;
import com.prisaren.ttsreader.R;
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.text.PDFTextStripper;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;

public class DocumentController {
    public static final String TAG = "x";

    public MainActivity activity;
    public TtsController reader;

    public TextView titleView;
    public EditText textEditor;
    public ReaderPanel readerPanel;
    public ImageView languageIcon, addSttStringIcon, recordIcon, pauseIcon, stopIcon, positionIcon;
    public Button readPauseButton, recentButton, saveButton, openButton, deleteButton;
    public ImageButton  menuButton;

    public Editable editableText;
    /**
     * Whole current text and its lower-case copy; updatePaging and openRecentFile's posted task
     * always set the two together.
     */
    public String textContent = "", lowerText = "";
    /**
     * Paging figures written by updatePaging; pageSize is -1 when the text fits on one screen, and
     * pageCount is then 1.
     */
    public int pageSize, pageCount, textLength, lineCount;

    public String outputFormat;
    /**
     * Set to false by loadDocument, openRecentFile, confirmClearText and deleteDocument before
     * they replace the text.
     */
    public boolean showSavePrompt = true;
    public boolean awaitingSave, isListening, isPaused = false;
    public int errorCount, retryCount, recognizerStatus;

    public ConstraintLayout sttLayout;
    public NovelAdapter novelAdapter;
    public NovelListAdapter novelListAdapter;
    public LanguageAdapter languageAdapter;
    public VoiceListAdapter voiceListAdapter;
    public ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    /**
     * prefs holds document state such as curFileName, from and alarmDaily; settingsPrefs holds
     * user options such as promptSave and voiceGuideOnFile.
     */
    public SharedPreferences prefs, settingsPrefs;
    public SharedPreferences.Editor prefsEditor;

    public ThemeController highlighter;
    public SpeechRecognizer speechRecognizer;
    public Intent recognizerIntent;
    public AlarmController alarmScheduler;
    public RecognitionListener recognitionListener;
    public RecentFilesAdapter recentFilesAdapter;

    /**
     * Chapter adapters keyed by the id built in addChapterList; adding an equal id replaces the
     * earlier adapter.
     */
    public HashMap<String, ChapterListAdapter> chapterLists = new HashMap<>();
    /**
     * Starts at 1009; startListening switches it to 1007.
     */
    public int requestCode = 1009;

    /**
     * The context must be a MainActivity; any other Context makes the cast throw
     * ClassCastException.
     */
    public DocumentController(Context context){
        super();
        this.activity = (MainActivity) context;
    }

    public void setFileNameWithCount(int count) {
        // Example: curFileName "story.txt" and count 12 give the title "story.txt (12)".
        String fileName = prefs.getString("curFileName", null);
        String title = String.format(Locale.ENGLISH,"%s (%d)", fileName, count);
        titleView.setText(title);
    }

    /**
     * Persists the current document so it can be restored: the name goes into prefs, the text into
     * the private file tmp.txt, and the reader position is saved last. newDocument clears the
     * first two.
     */
    public void rememberFile(String fileName, String data){
        prefsEditor.putString("curFileName", fileName);
        prefsEditor.apply();

        saveFile("tmp.txt", data);

        reader.savePosition();
    }

    /**
     * Acts only when voiceGuideOnFile is on (default true) and the reader's autoFlag is set. A
     * reader that is not speaking has its engine stopped. A speaking reader rewinds sentenceEnd to
     * sentenceStart and speaks the current sentence again from its start.
     */
    public final void syncVoiceGuide(){
        // Resume speaking the local file
        if (settingsPrefs.getBoolean("voiceGuideOnFile", true)){
            if (!reader.speaking){
                if (reader.autoFlag)
                    reader.activeTts.stop();
            } else if (reader.autoFlag){
                reader.sentenceEnd = reader.sentenceStart;
                reader.setSpeaking();
                reader.speakCurrent();
            }
        }
    }

    public void setFileNameWithPage(int curPage, int pageCount) {
        String fileName = prefs.getString("curFileName", null);
        // Example: "story.txt", page 2 of 5 gives "story.txt (2/5)".
        String title = String.format(Locale.ENGLISH,"%s (%d/%d)", fileName, curPage, pageCount);
        titleView.setText(title);
    }

    public void highlightRange(int start, int end){
        Editable ed = textEditor.getText();

        // Setting a span object that is already attached moves it, so after this method
        // selectedSpan and boldStyle cover only start..end.
        ed.removeSpan(highlighter.navyS);
        ed.removeSpan(highlighter.goldS);
        ed.removeSpan(highlighter.boldStyle);

        // EXCLUSIVE_EXCLUSIVE keeps characters typed at either edge out of the highlight.
        ed.setSpan(highlighter.selectedSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ed.setSpan(highlighter.boldStyle, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Resets to an empty, untitled document. It stops speech, clears and focuses the editor, hands
     * the reader an empty text, and drops both the saved name and tmp.txt, so nothing is restored
     * on the next start.
     */
    public final void newDocument(){
        if (reader.speaking){
            reader.setNotSpeaking();
            reader.activeTts.stop();
        }

        String title = activity.getString(R.string.no_title);
        titleView.setText(title);

        textEditor.setText(null);
        textEditor.requestFocus();

        // Posting queues the reload on the text view's UI thread, so it runs after the editor
        // change above.
        reader.textView.post(new LoadTextRunnable(reader,""));

        // Clear the saved file name and data
        prefsEditor.putString("curFileName", null);
        prefsEditor.apply();

        activity.deleteFile("tmp.txt");
    }

    /**
     * Stops, then cancels, then destroys the recognizer; a destroyed instance cannot be reused, so
     * startListening always builds a new one.
     */
    public final void destroyRecognizer(){
        speechRecognizer.stopListening();
        Log.d(TAG, "mSpeechRecognizer stopped listening.");
        speechRecognizer.cancel();
        Log.d(TAG, "mSpeechRecognizer canceled.");
        speechRecognizer.destroy();
        Log.d(TAG, "mSpeechRecognizer destroyed.");
    }


    /**
     * Recomputes the cached text and the paging after the editor changes; a null string counts as
     * empty. It must run after the reader text view has been laid out, because getLayout() returns
     * null before that.
     */
    public void updatePaging(String s){
        if (s == null)
            s = "";

        editableText = textEditor.getText();
        textContent = s;
        lowerText = s.toLowerCase();

        textLength = s.length();
        lineCount = textEditor.getLineCount();

        int bottom = readerPanel.scrollView.getHeight();
        int lines = readerPanel.textContent.getLayout().getLineForVertical(bottom);

        pageSize = lines < lineCount - 1 ? lines + 1 : -1;
        pageCount = pageSize == -1 ? 1 : (lineCount - 1) / pageSize + 1;

        Log.d(TAG, String.format("mEd len = %d, mTotalTxt len = %d, mLen = %d, mLineCnt = %d, mPageSize = %d, mPageCnt = %d", editableText.length(), textContent.length(), textLength, lineCount, pageSize, pageCount));

    }

    /**
     * Returns false without showing anything when promptSave is off (default on), so the caller
     * carries on by itself. Otherwise it shows the dialog, returns true, and leaves the follow-up
     * to the dialog's buttons.
     */
    public boolean promptSaveBeforeAction(final int action) {
        boolean isPromptNeeded = settingsPrefs.getBoolean("promptSave", true);
        if (!isPromptNeeded)
            return false;

        String message = activity.getString(R.string.do_you_save_file);
        String neutralBtn = activity.getString(R.string.cancellation);
        String positiveBtn = activity.getString(R.string.yes);
        String negativeBtn = activity.getString(R.string.no);

        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Positive runs the pending action after restoring the reading position. Negative
                // opens the txt save picker and skips the action. The neutral button triggers
                // neither.
                boolean needSaving = which == DialogInterface.BUTTON_POSITIVE;
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    outputFormat = "txt";
                    launchCreateDocument("text/plain");
                }

                if (needSaving) {
                    awaitingSave = false;

                    // The position is reset to the stored "from" offset (0 when absent) and saved
                    // before the action runs.
                    reader.sentenceStart = prefs.getInt("from", 0);
                    reader.savePosition();

                    switch (action) { // Actions performed when not saving, but if saving, the user is redirected to the file saving location.
                        // Codes 1000 to 1004 map to recent files, open, clear text, orientation
                        // toggle and the quit dialog; any other code does nothing.
                        case 1000:
                            showRecentFiles();
                            break;
                        case 1001:
                            openDocument();
                            break;
                        case 1002:
                            confirmClearText();
                            break;
                        case 1003:
                            readerPanel.toggleOrientation();
                            break;
                        case 1004:
                            activity.showQuitDialog();
                            break;
                    }
                }
            }
        };
        DialogHelper.showDialog(activity, -1, null, message, null, neutralBtn,
                positiveBtn, negativeBtn,
                listener, 0.28f);
        return true;
    }


    /**
     * Reads the raw resource in full (readTextStream closes the stream) and loads it under the
     * given name.
     */
    public void loadRawResource(String fileName, int rawId) {
        Resources res = activity.getResources();
        InputStream is = res.openRawResource(rawId);
        String content = readTextStream(is);
        loadDocument(fileName, content);
    }

    /**
     * Speech is stopped before the text changes. The text is then shown, persisted, added to
     * recent files, and finally posted to the reader for loading.
     */
    public final void loadDocument(String fileName, String content) {
        reader.setNotSpeaking();
        reader.activeTts.stop();
        showSavePrompt = false;

        setDisplayText(fileName, content);
        rememberFile(fileName, content);
        recentFilesAdapter.addRecent(fileName, content);
        reader.textView.post(new LoadTextRunnable(reader, content));
    }

    public final void confirmClearText() {
        String message = activity.getString(R.string.do_you_clear_txt);
        String negativeBtn = activity.getString(R.string.no);
        String positiveBtn = activity.getString(R.string.yes);

        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which){
                // Yes clears the document without the save prompt; No only dismisses the dialog.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    showSavePrompt = false;
                    newDocument();
                }
                else if (which == DialogInterface.BUTTON_NEGATIVE){
                    dialog.dismiss();
                }
            }
        };
        DialogHelper.showTwoButtonDialogWithMargin(activity, message, negativeBtn, positiveBtn, listener, 0.30f);
    }

    /**
     * Speaks guide once after delay milliseconds and shows the turn-off hint toast at once; both
     * are skipped when voiceGuideOnFile is off. new Handler() binds to the calling thread's
     * Looper, so this must run on a thread that has one, such as the UI thread.
     */
    public final void showGuide(final String guide, long delay) {
        boolean onFileVoiceGuide = settingsPrefs.getBoolean("voiceGuideOnFile", true);
        if (!onFileVoiceGuide) return;

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                reader.speakOnce(guide);
            }
        }, delay);
        String msg = DialogHelper.turnOffVoiceMessage(activity);
        DialogHelper.showToastRepeated(activity, msg, 2);
    }

    /**
     * Does nothing when highlighter.blockIfLocked() returns true. outputFormat must be set before
     * the call, since a switch on a null String throws NullPointerException. Formats other than
     * txt, wav and mp3 give an empty guide.
     */
    public final void launchCreateDocument(String mimeType){
        if (highlighter.blockIfLocked()) {
            return;
        }

        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(mimeType);
        activity.saveFileLauncher.launch(Intent.createChooser(intent, null));
        String msg = "";
        switch (outputFormat) {
            case "txt":
                msg = activity.getString(R.string.save_to_txt_guide);
                break;
            case "wav":
            case "mp3":
                msg = activity.getString(R.string.save_to_audio_guide);
                break;
        }
        showGuide(msg, 0);
    }

    /**
     * Overwrites fileName in app-private storage, and a write failure is only logged. getBytes()
     * uses the platform default charset, which is UTF-8 on Android.
     */
    public void saveFile(String fileName, String content){
        try (FileOutputStream fos = activity.openFileOutput(fileName, Context.MODE_PRIVATE)) {
            fos.write(content.getBytes());
        }catch (IOException e) {
            Log.d(TAG, "exception in save(): " + e.toString());
        }
    }

    /**
     * Text size, in sp, and the line-spacing multiplier are taken from the reader's settings on
     * every call.
     */
    public void setDisplayText(String fileName, String data) {
        titleView.setText(fileName);
        textEditor.setText(data);
        textEditor.setTextSize(TypedValue.COMPLEX_UNIT_SP, reader.textSize);
        textEditor.setLineSpacing(0.0f, reader.lineSpacing);
    }

    /**
     * Restores the bare file name as the title, without any page or count suffix.
     */
    public void finishReading(){
        String fileName = prefs.getString("curFileName", null);
        titleView.setText(fileName);
    }

    /**
     * setFocusable(false) also turns off focus in touch mode, so only the true case needs the
     * second call.
     */
    public void setEditable(boolean editable){
        textEditor.setFocusable(editable);

        if (editable)
            textEditor.setFocusableInTouchMode(editable);
    }

    /**
     * Shows the shared recentFilesAdapter in a dialog; the adapter keeps the dialog so a row
     * click, or emptying the list, can dismiss it.
     */
    public final void showRecentFiles(){
        String title = activity.getString(R.string.recently_opened_doc);

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup layout = (ConstraintLayout) inflater.inflate(R.layout.recent, null);

        String neutralBtn = activity.getString(R.string.delete_all);
        String negativeBtn = activity.getString(R.string.delete);
        String positiveBtn = activity.getString(R.string.to_close);

        AlertDialog dialog = DialogHelper.createDialogWithListener(activity, title, layout, neutralBtn, negativeBtn, positiveBtn, null);

        RecyclerView rvRecent = layout.findViewById(R.id.rvRecent);
        rvRecent.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(layout.getContext(), DividerItemDecoration.VERTICAL);
        rvRecent.addItemDecoration(dividerItemDecoration);

        recentFilesAdapter.dialog = dialog;
        // Each showing starts with the delete flags off.
        recentFilesAdapter.setDeleteFlags(false);
        rvRecent.setAdapter(recentFilesAdapter);


        dialog.show();
        // The buttons are wired after show(), because an AlertDialog's buttons are not available
        // before it is shown.
        DialogHelper.setButtonIds(dialog, new RecentMenuClickListener(this, dialog));
    }

    /**
     * Opens a stored copy from private storage; a missing or unreadable file returns without
     * changing anything. Display and persistence happen at once, and the rest waits for the text
     * view's next UI pass.
     */
    public void openRecentFile(final int code, final String fileName) {
        final String content = readTextFile(fileName);
        if (content == null) return;

        showSavePrompt = false;
        setDisplayText(fileName, content);
        rememberFile(fileName, content);
        recentFilesAdapter.addRecent(fileName, content);

        textEditor.post(new Runnable() {
            @Override
            public void run() {
                // Code 1008 forwards 1000 and code 1009 forwards 1003 to the activity; other codes
                // forward nothing.
                switch (code){
                    case 1008:
                        activity.handleResultCode(1000);
                        break;
                    case 1009:
                        activity.handleResultCode(1003);
                        break;
                }

                lowerText = (textContent = content).toLowerCase();
                // Unless the daily alarm is on, the alarm prefs are cleared and reading restarts
                // from offset 0.
                if (!prefs.getBoolean("alarmDaily", false)){
                    alarmScheduler.clearAlarmPrefs();
                    reader.sentenceStart = 0;
                }

                highlighter.animatePanelOut();
                // In full screen the panel is already out; a layout pass still starts the read.
                highlighter.textContainer.requestLayout();
            }
        });

    }


    public final void openDocument() {
        if (highlighter.blockIfLocked()) return;

        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, MIME_OPEN_TYPES);
        activity.openFileLauncher.launch(Intent.createChooser(intent, null));

        String guide = activity.getString(R.string.open_msg);
        showGuide(guide,500);
    }

    public static final String[] MIME_TEXT_TYPES =
        { "text/plain" };

    public static final String[] MIME_OPEN_TYPES =
        { "text/plain", "application/pdf" };

    /**
     * Tries strict UTF-8 first; its decoder reports malformed bytes rather than replacing them. On
     * failure it tries MS949, and if that also fails it decodes as UTF-8 with replacement
     * characters, so a normal return is never null.
     */
    public String decodeBytes(byte[] bytes){
        String content = null;
        try {
            CharsetDecoder ud8Decoder = StandardCharsets.UTF_8.newDecoder();
            content = ud8Decoder.decode(ByteBuffer.wrap(bytes)).toString();
        } catch (CharacterCodingException e){
            Log.d(TAG, "exception in decode(byte[] b): " + e.toString());
            try {
                CharsetDecoder msDecoder = Charset.forName("MS949").newDecoder();
                content = msDecoder.decode(ByteBuffer.wrap(bytes)).toString();
            } catch (CharacterCodingException e2){
                Log.d(TAG, "exception in decode2(byte[] b): " + e2.toString());
                content = new String(bytes, StandardCharsets.UTF_8);
            }
        }

        return content;
    }

    /**
     * Reads in 64 KiB chunks and closes is. Empty input gives "" and an IOException gives null.
     */
    public final String readTextStream(InputStream is) {

        String text = null;
        try (BufferedInputStream reader = new BufferedInputStream(is)) {
            int BUFFER = 64*1024;
            byte[] buffer = new byte[BUFFER];
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int read = -1;
            // read returns -1 only at end of stream, and each pass appends only the bytes actually
            // read.
            while ((read = reader.read(buffer)) != -1) {
                baos.write(buffer, 0, read);
            }
            if (baos.size() > 0) {
                baos.flush();
                byte[] bytes = baos.toByteArray();
                baos.close();
                text = decodeBytes(bytes);
            } else {
                baos.close();
                text = "";
            }
        } catch (IOException e) {
            Log.d(TAG, "exception in readTxtFile(InputStream in): " + e.toString());
        }
        return text;
    }

    /**
     * A missing file is a FileNotFoundException, which is caught here as an IOException and gives
     * null, as does a read failure inside readTextStream.
     */
    public String readTextFile(String fileName){
        String data;
        try {
            InputStream in = activity.openFileInput(fileName);
            data = readTextStream(in);
        } catch (IOException e){
            Log.d(TAG, "exception in readTxtFile(String fileName): " + e.toString());
            data = null;
        }

        return data;
    }

    /**
     * Type 1005 decodes the stream as text and 1006 extracts PDF text. Any other type, a PDF parse
     * failure or an open failure returns null. The outer try closes the URI stream in every case.
     */
    public String readFile2(Uri uri, int fileDataType) {
        try (InputStream is = activity.getContentResolver().openInputStream(uri)) {
            String data = null;
            if (fileDataType == 1005) {
                data = readTextStream(is);
            } else if (fileDataType == 1006) {
                // PdfBox-Android needs its resource loader initialised with a Context before a
                // document is loaded.
                PDFBoxResourceLoader.init(activity);
                try (PDDocument document = PDDocument.load(is)) {
                    PDFTextStripper stripper = new PDFTextStripper();
                    data = stripper.getText(document);
                } catch (IOException e) {
                    Log.d(TAG, "exception in readPdfFile(InputStream in): " + e.toString());
                }
            }
            return data;
        } catch (IOException e) {
            Log.d(TAG, "exception in readFile(Uri uri, int fileType): " + e.toString());
            return null;
        }
    }

    /**
     * Updates the language that the next startListening passes to the recognizer.
     */
    public final void setSpeechLanguage(String language){
        if (recognizerIntent.hasExtra(RecognizerIntent.EXTRA_LANGUAGE)) {
            recognizerIntent.removeExtra(RecognizerIntent.EXTRA_LANGUAGE);
        }
        // Specify zh-TW-#Hant instead of zh-HK-#Hant
        if (language.equals("zh-HK-#Hant")){
            language = "zh-TW-#Hant";
        }
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE,language);
    }

    /**
     * Joins language and country with "-": ko and KR give "ko-KR", and an empty country gives just
     * "en".
     */
    public final String getLanguageCode(Locale locale) {
        String language = locale.getLanguage();
        String country = locale.getCountry();
        String tag = String.format("%s%s", language, country.trim().equals("") ? "" : String.format("-%s", country));
        // Chinese locales also get the script appended
        if (language.equals("zh")) {
            String script = "";
            // zh-CN gives "zh-CN-#Hans" and zh-TW gives "zh-TW-#Hant". zh-HK gets #Hans only when
            // the locale string carries #Hans and not #Hant, otherwise #Hant. Any other zh country
            // gets no suffix.
            switch (country) {
                case "CN":
                    script = "-#Hans";
                    break;
                case "HK":
                    String localeName = locale.toString();
                    if (!localeName.contains("#Hant") && localeName.contains("#Hans")) {
                        script = "-#Hans";
                    } else {
                        script = "-#Hant";
                    }
                    break;
                case "TW":
                    script = "-#Hant";
                    break;
            }
            tag = String.format("%s%s", tag, script);
        }
        return tag;
    }

    @SuppressLint("Recycle")
    public String getFileName(Uri uri) {
        String result = null;
        if (uri.getScheme().equals("content")) {
            try (Cursor cursor = activity.getContentResolver().query(uri, null, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                }
            }
        }
        return result;
    }

    /**
     * Deletes a picked document through its provider. When toast is false it returns right after
     * the delete, so the toast, the reset of the current document and the removal of the recent
     * entry and its stored copy run only when toast is true. A FileNotFoundException is logged and
     * stops everything.
     */
    public void deleteDocument(Uri uri, String fileName, boolean toast) {
        try {
            DocumentsContract.deleteDocument(activity.getContentResolver(), uri);
            if (!toast) return;

            String msg = String.format(activity.getString(R.string.some_file_deleted), fileName);
            DialogHelper.showToast(activity, msg);
        } catch (FileNotFoundException e){
            Log.d(TAG, "exception in del(Uri uri): " + e.toString());
            return;
        }
        String curFileName = prefs.getString("curFileName","");
        // The editor is reset only when the deleted file is the one currently loaded.
        if (fileName.equals(curFileName)){
            showSavePrompt = false;
            newDocument();
            prefsEditor.putString("curFileName", null);
            prefsEditor.apply();
            activity.deleteFile("tmp.txt");
        }

        // Remove the entry from the recent files list and delete its stored copy
        RecentFilesAdapter adapter = recentFilesAdapter;
        // findRecent returns null when the name is not in the list, and the list is then left
        // unchanged.
        RecentFilesAdapter.RecentItem temp = adapter.findRecent(fileName);
        if (temp != null) {
            adapter.recentFiles.remove(temp);
            adapter.activity.deleteFile(fileName);
        }
    }

    /**
     * Returns false when the trimmed name is accepted. Otherwise it returns true and, 200 ms later
     * on the main thread, shows a format hint. For txt, "notes.txt" passes. ".txt" and names
     * containing "(invalid)" fail, and the created document is deleted. "notes.mp3" fails but the
     * document is kept.
     */
    public final boolean validateFileName(final String alertFileName, final Uri uri, final String outputType){
        Log.d(TAG,String.format("fileName(alertFileName) = %s", alertFileName));

        String message = null;
        String fileName = alertFileName.trim();
        String invalidName = "(invalid)";
        boolean hasError = fileName.contains(invalidName);
        String emptyWithExtension = "." + outputType; // for empty input
        // True when the trimmed name ends with the extension.
        boolean missingExtension = fileName.endsWith(emptyWithExtension);
        boolean emptyName = fileName.equals(emptyWithExtension);
        if (hasError || !missingExtension || emptyName) {
            if (hasError || emptyName){
                deleteDocument(uri, fileName, false);
            }

            // Any outputType other than txt, mp3 or wav leaves the message null.
            switch (outputType) {
                case "txt":
                    message = activity.getString(R.string.enter_in_txt_file_format);
                    break;
                case "mp3":
                    message = activity.getString(R.string.enter_in_mp3_file_format);
                    break;
                case "wav":
                    message = activity.getString(R.string.enter_in_wav_file_format);
                    break;
            }

            final String finalMessage = message;
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    DialogHelper.showConfirmDialog(activity, finalMessage);
                }
            }, 200);
            return true;
        }
        return false;
    }

    public final void addChapterList(String[] info, String[] chapters, int[] rawIds, boolean isKorean){
        // Only info[0] and info[1] form the key: "A" and "B" give "A(B)".
        String id = String.format("%s(%s)", info[0],info[1]);
        ChapterListAdapter adapter;

        // isKorean selects listType 1000 with the novelListAdapter listener. Otherwise listType 1001 with
        // the novelAdapter listener is used.
        if (isKorean){
            adapter = new ChapterListAdapter(activity, this, info, chapters, rawIds);

            adapter.koListener = novelListAdapter;
            adapter.listType = 1000;
        } else {
            adapter = new ChapterListAdapter(activity, this, info, chapters, rawIds);
            adapter.foListener = novelAdapter;
            adapter.listType = 1001;
        }
        chapterLists.put(id,adapter);
    }

    /**
     * Records request code 1007 and stops any speech. It destroys a previous recognizer, so at
     * most one exists, then creates, wires and starts a new one, and sets the menu button's alpha
     * to 64 of 255. recognitionListener and recognizerIntent must be set first.
     */
    public final void startListening() {
        requestCode = 1007;
        if (reader.speaking) {
            reader.setNotSpeaking();
            reader.activeTts.stop();
        }

        if (speechRecognizer != null)
            destroyRecognizer();

        speechRecognizer = SpeechRecognizer.createSpeechRecognizer(activity);
        speechRecognizer.setRecognitionListener(recognitionListener);
        speechRecognizer.startListening(recognizerIntent);
        menuButton.setImageAlpha(64);
        String message = activity.getString(R.string.listening);
        DialogHelper.showToastRepeated(activity, message, 1);
    }
}
