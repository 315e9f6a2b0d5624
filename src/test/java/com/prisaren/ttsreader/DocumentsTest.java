/*
 * Robolectric tests that drive MainActivity's document menus end to end: opening, saving, audio
 * export, deletion, clearing and the recent list. Docs, a content provider backed by a per-test
 * temporary folder, stands in for the document store. pick answers each picker the app starts with
 * a Uri built by doc or gone. DeviceTts holds every API 30+ synthesis until the test calls
 * synthesize, so a test can act between sentences. setUp must run first, because it points Docs at
 * the folder, registers it and launches the activity. Results are checked in the store folder
 * (read), the app's private files (priv), the views, the preferences and the recent-files adapter.
 */
package com.prisaren.ttsreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.OpenableColumns;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import app.reader.DocumentController;
import app.reader.TtsController;
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;
import com.tom_roush.pdfbox.pdmodel.font.PDType1Font;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 19-25: documents opened, saved, exported, deleted and listed through the real pickers. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DocumentsTest.DeviceTts.class)
public class DocumentsTest {
    /**
     * Authority under which setUp registers Docs; every Uri built by doc and gone uses it, so the
     * app's resolver calls into Docs.
     */
    static final String AUTHORITY = "com.prisaren.ttsreader.test.documents";

    /**
     * Gives each test a fresh folder; setUp makes it Docs.dir, so documents written by one test
     * are never seen by another.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Launched anew in every setUp; dc is that activity's documentController, read only after
     * launch.
     */
    MainActivity a;
    DocumentController dc;

    /**
     * The device's document store: one folder, a document id is a file name in it. It answers the
     * calls the app makes: a name query, open in a mode, and DocumentsContract's delete call.
     */
    public static class Docs extends ContentProvider {
        /**
         * Static because Robolectric builds the provider instance itself; setUp assigns it before
         * the provider is created.
         */
        static File dir;

        /**
         * The document id is used as a path under dir, so the id "gone/notes.txt" lands in a
         * subfolder that does not exist.
         */
        static File file(Uri uri) {
            return new File(dir, DocumentsContract.getDocumentId(uri));
        }

        @Override public boolean onCreate() {
            return true;
        }

        /**
         * Ignores projection, selection and sort, and always returns one row with only
         * DISPLAY_NAME: the last path segment, so "gone/x" still reports the name "x".
         */
        @Override public Cursor query(Uri uri, String[] projection, String sel, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(new String[] {OpenableColumns.DISPLAY_NAME});
            c.addRow(new Object[] {file(uri).getName()});
            return c;
        }

        /**
         * parseMode turns the app's mode string into flags; opening a file in a missing folder
         * throws FileNotFoundException, which is how gone produces a failing location.
         */
        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode));
        }

        /**
         * DocumentsContract.deleteDocument arrives here as this method name with the document Uri
         * in EXTRA_URI; the boolean from delete is ignored, and the tests check that the file is
         * gone instead.
         */
        @Override public Bundle call(String method, String arg, Bundle extras) {
            if (method.equals("android:deleteDocument")) {
                file(extras.getParcelable(DocumentsContract.EXTRA_URI)).delete();
            }
            return null;
        }

        /**
         * The remaining abstract methods are not used by these tests and return null or 0.
         */
        @Override public String getType(Uri uri) {
            return null;
        }

        @Override public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override public int delete(Uri uri, String sel, String[] args) {
            return 0;
        }

        @Override public int update(Uri uri, ContentValues values, String sel, String[] args) {
            return 0;
        }
    }

    /**
     * The device's engine writing to a file descriptor (API 30+), which Robolectric does not play:
     * each synthesis waits until the test lets it run, then writes "[text]" and reports start and
     * done as the engine does.
     */
    @Implements(TextToSpeech.class)
    public static class DeviceTts extends ShadowTextToSpeech {
        /**
         * At most one queued synthesis; a new synthesizeToFile call replaces it, and setUp clears
         * it because it is static.
         */
        static Runnable pending;

        /**
         * minSdk 30 limits the override to the descriptor overload; below 30 the stock
         * ShadowTextToSpeech handles the File overload, and exportBelowApi30CancelThenCopyTmpAudio
         * relies on its recording.
         */
        @Implementation(minSdk = 30)
        protected int synthesizeToFile(CharSequence text, Bundle params, ParcelFileDescriptor pfd, String id) {
            // The listener in place at call time is captured, so the callbacks of this utterance
            // go to it even if another is set before synthesize runs.
            UtteranceProgressListener listener = getUtteranceProgressListener();
            pending = () -> {
                // Cleared before the callbacks, so a synthesis the app queues from onDone for the
                // next sentence survives instead of being wiped afterwards.
                pending = null;
                listener.onStart(id);
                try {
                    // The stream is not closed and shares the descriptor's offset, so each
                    // sentence follows the last in the same file: three runs give "[One fish.][Two
                    // fish.][Red fish.]".
                    new FileOutputStream(pfd.getFileDescriptor()).write(("[" + text + "]").getBytes(StandardCharsets.UTF_8));
                } catch (IOException e) {
                    // Wrapped so a failed write fails the test rather than being lost inside the
                    // Runnable.
                    throw new AssertionError(e);
                }
                listener.onDone(id);
            };
            // SUCCESS returns at once, as a queuing engine would; nothing is written until
            // synthesize runs the Runnable.
            return TextToSpeech.SUCCESS;
        }

        /**
         * Runs exactly one queued sentence and fails if none is queued; the idle call then lets
         * the app react, for example by queueing the next sentence, before the test inspects
         * anything.
         */
        static void synthesize() {
            assertNotNull("nothing being synthesized", pending);
            pending.run();
            AppRunner.idle();
        }
    }

    @Before
    public void setUp() {
        // Clears a synthesis left over from an earlier test, because the field is static.
        DeviceTts.pending = null;
        // Set before the provider is created and the activity launched, so every Uri resolves into
        // this test's folder.
        Docs.dir = tmp.getRoot();
        ProviderInfo info = new ProviderInfo();
        info.authority = AUTHORITY;
        // Registered exported under AUTHORITY, so the app's ContentResolver reaches this provider
        // for the test's Uris.
        info.exported = true;
        Robolectric.buildContentProvider(Docs.class).create(info);
        AppRunner.prepareDevice();
        // The device is prepared before launch; dc is read only after launch and idle, from the
        // running activity.
        a = AppRunner.launch().get();
        AppRunner.idle();
        dc = a.documentController;
    }

    // ---- helpers

    Uri doc(String name, byte[] bytes) throws IOException {
        // Writes the bytes under the given name and returns a Uri whose document id is that name,
        // so Docs maps it back to the same file; an empty array gives an empty save or export
        // target.
        Files.write(new File(tmp.getRoot(), name).toPath(), bytes);
        return DocumentsContract.buildDocumentUri(AUTHORITY, name);
    }

    /** A document in a folder that does not exist: it can't be opened for writing. */
    static Uri gone(String name) {
        // The id is prefixed with a folder that is never created: query still answers with the
        // name, but openFile throws.
        return DocumentsContract.buildDocumentUri(AUTHORITY, "gone/" + name);
    }

    String read(String name) throws IOException {
        // Reads the store copy as UTF-8 and throws if it does not exist; only gone locations are
        // expected to leave no file.
        return new String(Files.readAllBytes(new File(tmp.getRoot(), name).toPath()), StandardCharsets.UTF_8);
    }

    String priv(String name) throws IOException {
        // Reads the app's private copy, or returns null when the file is absent, so tests can
        // assert that a copy was never made or has been removed.
        File f = new File(a.getFilesDir(), name);
        return f.exists() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : null;
    }

    /** Clicks a bottom-bar button and the item of the popup menu it opens. */
    void menu(int buttonId, int itemId) {
        // Clicks the button and idles before fetching the latest popup window, so the popup the
        // click opened is the one searched.
        a.findViewById(buttonId).performClick();
        AppRunner.idle();
        PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = findList(w.getContentView());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Adapter items are MenuItem objects; the item is matched by menu id, and its position
            // and the adapter's item id are what get clicked.
            if (((android.view.MenuItem) list.getAdapter().getItem(i)).getItemId() == itemId) {
                list.performItemClick(null, i, list.getAdapter().getItemId(i));
                AppRunner.idle();
                return;
            }
        }
        // Reached only when no entry carries the id, so a missing menu item fails with its id.
        throw new AssertionError("no menu item " + itemId);
    }

    /**
     * Depth-first search that returns the first ListView inside v, or null when there is none.
     */
    static ListView findList(View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView l = findList(((ViewGroup) v).getChildAt(i));
                if (l != null) {
                    return l;
                }
            }
        }
        return null;
    }

    /** The system picker the app started, answered with the given document (null: cancelled). */
    Intent pick(Uri uri) {
        // Takes the next activity the app started for a result; if the app asked to save first,
        // nothing was started and the assertion fails.
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertNotNull("no picker started", started);
        // The started intent carries the real picker request in EXTRA_INTENT; it is returned so
        // tests can check its action and MIME type.
        Intent inner = started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        // A Uri answers RESULT_OK with the Uri as data; null answers RESULT_CANCELED with no data.
        shadowOf(a).receiveResult(started.intent, uri == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                uri == null ? null : new Intent().setData(uri));
        AppRunner.idle();
        return inner;
    }

    /**
     * which is an AlertDialog button constant; the cast fails if the dialog is not an androidx
     * AlertDialog.
     */
    static void click(Dialog d, int which) {
        ((AlertDialog) d).getButton(which).performClick();
        AppRunner.idle();
    }

    static String message(Dialog d) {
        // Text of the view with android.R.id.message, which AlertDialog and ProgressDialog use for
        // their message.
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    String title() {
        return AppRunner.text(a, R.id.topTvTitle);
    }

    String shown() {
        return AppRunner.text(a, R.id.midEtArea);
    }

    String curFileName() {
        // Null when the app has removed or never set the preference.
        return a.prefs.getString("curFileName", null);
    }

    /**
     * Shortcut for the file-open path; it answers no save prompt, so it works only while nothing
     * is awaiting save.
     */
    void open(Uri uri) {
        menu(R.id.dnBtnOpen, R.id.file);
        pick(uri);
    }

    // ---- job 19: open

    @Test
    public void openTxtUtf8AndMs949() throws IOException {
        menu(R.id.dnBtnOpen, R.id.file);
        Intent inner = pick(doc("story.txt", "Hello world. Second line.".getBytes(StandardCharsets.UTF_8)));
        // The inner request must be ACTION_OPEN_DOCUMENT; after the open, the title, editor,
        // preference, tmp.txt, the private copy and the list head all name or hold the document.
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, inner.getAction());
        assertEquals("story.txt", title());
        assertEquals("Hello world. Second line.", shown());
        assertEquals("story.txt", curFileName());
        assertEquals("Hello world. Second line.", priv("tmp.txt"));
        assertEquals("Hello world. Second line.", priv("story.txt"));
        assertEquals("story.txt", dc.recentFilesAdapter.recentFiles.get(0).fileName);

        String korean = "안녕하세요. 한국어 문서입니다.";
        // The bytes are MS949, not UTF-8; the shown text and textContent must still equal the
        // original string.
        open(doc("korean.txt", korean.getBytes(Charset.forName("MS949"))));
        assertEquals("korean.txt", title());
        assertEquals(korean, shown());
        assertEquals(korean, dc.textContent);
        assertEquals("korean.txt", dc.recentFilesAdapter.recentFiles.get(0).fileName);
        // Two different documents give two recent entries, with the latest at position 0.
        assertEquals(2, dc.recentFilesAdapter.getItemCount());
    }

    /**
     * The PDF is built with pdfbox-android itself, so PDF text extraction is what the open path
     * must undo.
     */
    @Test
    public void openPdfThroughPdfBoxAndRefuseOtherTypes() throws IOException {
        // The library's own set-up writes the test PDF; then it is undone, as in a new process.
        PDFBoxResourceLoader.init(a);
        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        try (PDDocument d = new PDDocument()) {
            PDPage page = new PDPage();
            d.addPage(page);
            try (PDPageContentStream cs = new PDPageContentStream(d, page)) {
                cs.beginText();
                cs.setFont(PDType1Font.HELVETICA, 12);
                cs.newLineAtOffset(72, 700);
                cs.showText("Text from a PDF page.");
                cs.endText();
            }
            d.save(pdf);
        }
        // Clearing ASSET_MANAGER makes isReady false again, so the assertion after open proves
        // that the app's open path initialises the library.
        ReflectionHelpers.setStaticField(PDFBoxResourceLoader.class, "ASSET_MANAGER", null);

        open(doc("paper.pdf", pdf.toByteArray()));
        assertTrue("the open path initialises pdfbox-android", PDFBoxResourceLoader.isReady());
        assertEquals("paper.pdf", title());
        // Extracted text is trimmed because whitespace may surround it; the private copy must
        // equal the shown text exactly.
        assertEquals("Text from a PDF page.", shown().trim());
        assertEquals("paper.pdf", curFileName());
        assertEquals(shown(), priv("paper.pdf"));

        // Neither .txt nor .pdf: nothing is read, the open document stays.
        open(doc("photo.png", new byte[] {(byte) 0x89, 'P', 'N', 'G'}));
        // With the PNG refused, the title, preference and the single recent entry stay as
        // paper.pdf, and no copy is made under the PNG's name.
        assertEquals("paper.pdf", title());
        assertEquals("paper.pdf", curFileName());
        assertEquals(1, dc.recentFilesAdapter.getItemCount());
        assertNull(priv("photo.png"));
    }

    // ---- job 20: save as .txt

    @Test
    public void saveAsTxtAndRefuseNameWithoutTxt() throws IOException {
        ((EditText) a.findViewById(R.id.midEtArea)).setText("Typed words. More words.");
        AppRunner.idle();
        // Typing alone marks the editor as awaiting save.
        assertTrue(dc.awaitingSave);

        menu(R.id.dnBtnSave, R.id.txt);
        // The created document is named "notes", without .txt, which the app must refuse.
        Intent inner = pick(doc("notes", new byte[0]));
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, inner.getAction());
        assertEquals("text/plain", inner.getType());
        // Advances the main looper's clock by 250 ms so that delayed work posted after the picker
        // result has run before the checks.
        ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
        assertEquals(a.getString(R.string.enter_in_txt_file_format), message(ShadowDialog.getLatestDialog()));
        // The refused save leaves the target empty and the text still awaiting save.
        assertEquals("", read("notes"));
        assertTrue(dc.awaitingSave);

        // A location that can't be opened for writing: nothing is marked saved.
        String before = title();
        menu(R.id.dnBtnSave, R.id.txt);
        // The save target cannot be opened: the title stays, the flag stays set and the recent
        // list stays empty.
        pick(gone("notes.txt"));
        assertEquals(before, title());
        assertTrue(dc.awaitingSave);
        assertEquals(0, dc.recentFilesAdapter.getItemCount());

        menu(R.id.dnBtnSave, R.id.txt);
        // The target already holds longer text; the result must be exactly the typed text with no
        // leftover tail, so the file is truncated, not overwritten in place.
        pick(doc("notes.txt", "older and longer content".getBytes(StandardCharsets.UTF_8)));
        assertEquals("Typed words. More words.", read("notes.txt"));
        assertEquals("notes.txt", title());
        assertEquals("notes.txt", curFileName());
        assertEquals("Typed words. More words.", priv("tmp.txt"));
        assertEquals("Typed words. More words.", priv("notes.txt"));
        assertEquals("notes.txt", dc.recentFilesAdapter.recentFiles.get(0).fileName);
        // A successful save updates title, preference, tmp.txt, the private copy and the list
        // head, and clears awaitingSave.
        assertFalse(dc.awaitingSave);
    }

    // ---- job 21: export audio (API 30+ branch: sentence by sentence into the file descriptor)

    void startExport(int item, String name) throws IOException {
        // Writes an empty target named name, then continues with the Uri overload.
        startExport(item, doc(name, new byte[0]));
    }

    void startExport(int item, Uri uri) throws IOException {
        // Always exports the three-sentence fish.txt, so the expected output has three bracketed
        // sentences.
        open(doc("fish.txt", "One fish. Two fish. Red fish.".getBytes(StandardCharsets.UTF_8)));
        menu(R.id.dnBtnSave, item);
        Intent inner = pick(uri);
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, inner.getAction());
        // The same 250 ms advance as in the save test, so the export has started or failed before
        // the caller checks.
        ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
    }

    /**
     * Covers the API 30+ path, where DeviceTts writes each sentence into the picked document's
     * descriptor.
     */
    @Test
    public void exportMp3WritesEverySentence() throws IOException {
        // A location that can't be opened: an error, and no dialog or synthesis.
        startExport(R.id.mp3, gone("fish.mp3"));
        // A failed open queues no synthesis, leaves saveDialog null and shows only the error
        // toast.
        assertNull(DeviceTts.pending);
        assertNull(dc.reader.saveDialog);
        assertEquals(a.getString(R.string.create_audio_file_err), ShadowToast.getTextOfLatestToast());

        startExport(R.id.mp3, "fish.mp3");
        TtsController r = dc.reader;
        assertTrue(r.saveDialog.isShowing());
        // Each onDone lets the app queue the next sentence, so the loop ends when no sentence is
        // left: three iterations here.
        while (DeviceTts.pending != null) {
            DeviceTts.synthesize();
        }
        assertEquals("[One fish.][Two fish.][Red fish.]", read("fish.mp3"));
        // When the export finishes, progress equals the text length, the dialog is closed and the
        // saved toast names the file.
        assertEquals(dc.textLength, r.progressBar.getProgress());
        assertFalse(r.saveDialog.isShowing());
        assertEquals(String.format(a.getString(R.string.some_file_saved), "fish.mp3"),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exportWavPauseContinueAndSaveUpToNow() throws IOException {
        startExport(R.id.wav, "fish.wav");
        TtsController r = dc.reader;
        // btnCP toggles between pause and continue.
        Button pause = r.saveDialog.findViewById(R.id.btnCP);
        assertEquals(a.getString(R.string.pause), pause.getText().toString());
        pause.performClick();
        AppRunner.idle();
        assertEquals(a.getString(R.string._continue), pause.getText().toString());
        // The sentence queued before the pause still runs; the pause stops only the next one from
        // being queued.
        DeviceTts.synthesize();
        assertNull("paused after the sentence", DeviceTts.pending);
        assertEquals("[One fish.]", read("fish.wav"));
        assertTrue(pause.isEnabled());
        assertEquals("One fish.", ((EditText) r.saveDialog.findViewById(R.id.etUnit)).getText().toString());
        ProgressBar bar = r.saveDialog.findViewById(R.id.pgSaveAudio);
        // Progress is the start of the next sentence: "One fish. " is 10 characters, so
        // indexOf("Two") is 10.
        assertEquals(dc.textContent.indexOf("Two"), bar.getProgress());

        pause.performClick();
        AppRunner.idle();
        assertEquals(a.getString(R.string.pause), pause.getText().toString());
        // Continue queues the second sentence straight away.
        assertNotNull(DeviceTts.pending);
        // The positive button asks whether to stop and keep what was written so far.
        click(r.saveDialog, AlertDialog.BUTTON_POSITIVE);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.do_quit_save_up_to_now), message(ask));
        click(ask, AlertDialog.BUTTON_POSITIVE);
        // The sentence already queued still completes after the confirmation, and nothing further
        // is queued, so the file ends after "[Two fish.]".
        DeviceTts.synthesize();
        assertNull(DeviceTts.pending);
        assertEquals("[One fish.][Two fish.]", read("fish.wav"));
        assertFalse(r.saveDialog.isShowing());
        // The toast for a partial export appends the save-up-to-now text in parentheses.
        assertEquals(String.format(a.getString(R.string.some_file_saved), "fish.wav") + "("
                + a.getString(R.string.save_up_to_now) + ")", ShadowToast.getTextOfLatestToast());
    }

    // ---- job 21, the branch below API 30: the whole text into files/tmpAudio, then copied to the Uri

    @Test
    public void exportBelowApi30CancelThenCopyTmpAudio() throws IOException {
        // SDK_INT is forced to 29 to take the older path and restored in finally, even when an
        // assertion fails.
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 29);
        try {
            // Uses the stock shadow's records of synthesizeToFile, because DeviceTts overrides
            // only the API 30+ overload.
            ShadowTextToSpeech engine = shadowOf(dc.reader.activeTts);
            File tmpAudio = new File(a.getFilesDir(), "tmpAudio");
            startExport(R.id.wav, "fish.wav");
            ProgressDialog d = dc.reader.progressDialog;
            assertTrue(d.isShowing());
            assertEquals(ProgressDialog.STYLE_SPINNER, shadowOf(d).getProgressStyle());
            assertEquals(String.format(a.getString(R.string.some_file_saveing), "fish.wav"),
                    shadowOf(d).getMessage().toString());
            // Below API 30 the whole text goes in a single call, and its output goes to
            // files/tmpAudio instead of the picked Uri.
            assertEquals("One fish. Two fish. Red fish.", engine.getLastSynthesizeToFileText());
            assertEquals(tmpAudio, engine.getLastSynthesizeToFile());
            assertTrue(tmpAudio.exists());
            // Cancel while the engine works: stopped, temp file gone, nothing copied.
            Button cancel = d.getButton(Dialog.BUTTON_POSITIVE);
            // The cancel action sits in the positive slot of the progress dialog.
            assertEquals(a.getString(R.string.cancellation), cancel.getText().toString());
            cancel.performClick();
            AppRunner.idle();
            assertFalse(d.isShowing());
            // Cancelling stops the engine and removes tmpAudio; the picked document keeps its
            // empty content.
            assertTrue(engine.isStopped());
            assertFalse(tmpAudio.exists());
            assertEquals("", read("fish.wav"));
            assertEquals(a.getString(R.string.cancel_save_file), ShadowToast.getTextOfLatestToast());

            // The engine writes the file and reports done: its bytes are copied to the Uri.
            engine.simulateSynthesizeToFileResult(TextToSpeech.SUCCESS);
            // After simulateSynthesizeToFileResult(SUCCESS), the expected copy is the text
            // followed by System.lineSeparator(), as the stock shadow writes it to tmpAudio;
            // equality proves those bytes were copied to the Uri unchanged.
            menu(R.id.dnBtnSave, R.id.mp3);
            pick(doc("fish.mp3", new byte[0]));
            ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
            assertEquals(tmpAudio, engine.getLastSynthesizeToFile());
            assertEquals("One fish. Two fish. Red fish." + System.lineSeparator(), read("fish.mp3"));
            // After the copy, tmpAudio is removed and the spinner is closed.
            assertFalse(tmpAudio.exists());
            assertFalse(dc.reader.progressDialog.isShowing());
            assertEquals(String.format(a.getString(R.string.some_file_saved), "fish.mp3"),
                    ShadowToast.getTextOfLatestToast());

            // The Uri can't be opened for the copy: an error, not "saved".
            menu(R.id.dnBtnSave, R.id.mp3);
            // The copy target cannot be opened, so the error toast appears instead of the saved
            // one.
            pick(gone("fish.mp3"));
            ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
            assertEquals(a.getString(R.string.create_audio_file_err), ShadowToast.getTextOfLatestToast());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    // ---- job 22: delete a document

    @Test
    public void deleteOpenDocumentThroughDocumentsContract() throws IOException {
        Uri uri = doc("gone.txt", "Bye now.".getBytes(StandardCharsets.UTF_8));
        open(uri);
        menu(R.id.dnBtnDel, R.id.delete_file);
        // The delete picker is answered with the open document's Uri, so the deletion reaches
        // Docs.call.
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick(uri).getAction());
        assertFalse(new File(tmp.getRoot(), "gone.txt").exists());
        assertEquals(String.format(a.getString(R.string.some_file_deleted), "gone.txt"),
                ShadowToast.getTextOfLatestToast());
        // Deleting the open document resets the screen as a new document, removes tmp.txt and its
        // private copy, and empties the recent list.
        assertEquals(a.getString(R.string.no_title), title());
        assertEquals("", shown());
        assertNull(curFileName());
        assertNull(priv("tmp.txt"));
        assertNull(priv("gone.txt"));
        assertEquals(0, dc.recentFilesAdapter.getItemCount());
    }

    // ---- job 23: clear the screen / new document

    @Test
    public void clearScreenAsksThenStartsNewDocument() throws IOException {
        open(doc("a.txt", "Some text.".getBytes(StandardCharsets.UTF_8)));
        menu(R.id.dnBtnDel, R.id.clear_screen);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.do_you_clear_txt), message(ask));
        // Negative declines, and the text stays.
        click(ask, AlertDialog.BUTTON_NEGATIVE);
        assertEquals("Some text.", shown());

        menu(R.id.dnBtnDel, R.id.clear_screen);
        click(ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(a.getString(R.string.no_title), title());
        assertEquals("", shown());
        assertNull(curFileName());
        assertNull(priv("tmp.txt"));
        // Clearing removes tmp.txt and the preference, but, unlike deletion, keeps the private
        // copy a.txt.
        assertEquals("Some text.", priv("a.txt"));

        // An empty screen has nothing to clear: no dialog.
        Dialog last = ShadowDialog.getLatestDialog();
        menu(R.id.dnBtnDel, R.id.clear_screen);
        // Identity comparison: with an empty editor no new dialog appears, so the latest dialog is
        // unchanged.
        assertTrue(last == ShadowDialog.getLatestDialog());
    }

    // ---- job 24: the save-before-action prompt

    @Test
    public void savePromptCancelYesAndNo() throws IOException {
        EditText editor = a.findViewById(R.id.midEtArea);
        editor.setText("Unsaved draft.");
        AppRunner.idle();
        menu(R.id.dnBtnOpen, R.id.file);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.do_you_save_file), message(ask));

        // Neutral cancels the prompt: no picker starts and the draft still awaits save.
        click(ask, AlertDialog.BUTTON_NEUTRAL);
        assertNull(shadowOf(a).getNextStartedActivityForResult());
        assertTrue(dc.awaitingSave);

        // "Yes" (in the negative slot) saves to a .txt first.
        menu(R.id.dnBtnOpen, R.id.file);
        ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // The button labelled "yes" is in the negative slot, so the negative click means save.
        assertEquals(a.getString(R.string.yes), ask.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        click(ask, AlertDialog.BUTTON_NEGATIVE);
        // Saving first asks for a new document; the draft is written there and the flag is
        // cleared.
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, pick(doc("draft.txt", new byte[0])).getAction());
        assertEquals("Unsaved draft.", read("draft.txt"));
        assertFalse(dc.awaitingSave);

        // "No" drops the edit and goes on to open.
        editor.append(" More.");
        AppRunner.idle();
        menu(R.id.dnBtnOpen, R.id.file);
        // The positive slot means "no": the edit is dropped and the open picker follows.
        click(ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE);
        assertFalse(dc.awaitingSave);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick(doc("next.txt", "Next.".getBytes(StandardCharsets.UTF_8))).getAction());
        assertEquals("Next.", shown());
        // draft.txt still holds the earlier text, so the appended edit was never saved.
        assertEquals("Unsaved draft.", read("draft.txt"));
    }

    // ---- job 25: recent documents

    static View row(RecyclerView rv, String name) {
        // Exact 800 by 1200 measure and layout bind the few rows as children; the row is found by
        // its tvFileName text, and a row that is not bound fails.
        rv.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 800, 1200);
        for (int i = 0; i < rv.getChildCount(); i++) {
            View v = rv.getChildAt(i);
            if (((TextView) v.findViewById(R.id.tvFileName)).getText().toString().equals(name)) {
                return v;
            }
        }
        throw new AssertionError("no row " + name);
    }

    AlertDialog showRecent() {
        // Returns the latest dialog, which is an older one when the click shows none; the final
        // assertion of the recent test relies on that.
        a.findViewById(R.id.dnBtnRecent).performClick();
        AppRunner.idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void recentFilesOpenDeleteModeDeleteOneAndAll() throws IOException {
        open(doc("one.txt", "First.".getBytes(StandardCharsets.UTF_8)));
        open(doc("two.txt", "Second.".getBytes(StandardCharsets.UTF_8)));
        open(doc("three.txt", "Third.".getBytes(StandardCharsets.UTF_8)));
        // An entry whose stored copy is gone leaves the list and its row.
        new File(a.getFilesDir(), "three.txt").delete();
        // three.txt is the newest entry but its private copy was deleted, so clicking it removes
        // the entry instead of opening it.
        AlertDialog d = showRecent();
        RecyclerView rv = d.findViewById(R.id.rvRecent);
        row(rv, "three.txt").performClick();
        assertEquals(2, dc.recentFilesAdapter.getItemCount());
        // A second layout brings the view holders in line with the shortened list, whose head is
        // now two.txt.
        rv.layout(0, 0, 800, 1200);
        assertEquals("two.txt", ((TextView) rv.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.tvFileName)).getText().toString());
        // Advances 150 ms so delayed work from the click has run before the dialog is shown again.
        ShadowLooper.idleMainLooper(150, TimeUnit.MILLISECONDS);

        d = showRecent();
        rv = d.findViewById(R.id.rvRecent);
        // Opening one.txt closes the dialog, loads its text and moves it to the head of the list.
        row(rv, "one.txt").performClick();
        ShadowLooper.idleMainLooper(150, TimeUnit.MILLISECONDS);
        assertFalse(d.isShowing());
        assertEquals("one.txt", title());
        assertEquals("First.", shown());
        assertEquals("one.txt", curFileName());
        assertEquals("one.txt", dc.recentFilesAdapter.recentFiles.get(0).fileName);

        // Delete mode shows each row's delete button; one tap removes that entry and its copy.
        d = showRecent();
        rv = d.findViewById(R.id.rvRecent);
        assertEquals(View.GONE, row(rv, "two.txt").findViewById(R.id.btnDel).getVisibility());
        // The negative button turns on delete mode, which shows every row's delete button.
        click(d, AlertDialog.BUTTON_NEGATIVE);
        View del = row(rv, "two.txt").findViewById(R.id.btnDel);
        assertEquals(View.VISIBLE, del.getVisibility());
        del.performClick();
        // Two taps before idling must remove only one entry: of one.txt and two.txt, one entry
        // remains and the copy of two.txt is gone.
        del.performClick(); // a quick second tap finds the row already being removed
        AppRunner.idle();
        assertEquals(1, dc.recentFilesAdapter.getItemCount());
        assertNull(priv("two.txt"));
        // A long press toggles one row.
        row(rv, "one.txt").performLongClick();
        // In delete mode, a long press hides that row's button again.
        assertEquals(View.GONE, row(rv, "one.txt").findViewById(R.id.btnDel).getVisibility());

        // Delete all, after its confirmation.
        click(d, AlertDialog.BUTTON_NEUTRAL);
        // The neutral button asks for confirmation before everything is deleted.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.do_you_delete_all_recent), message(confirm));
        click(confirm, AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, dc.recentFilesAdapter.getItemCount());
        assertNull(priv("one.txt"));
        // Deleting all also removes the private copies, closes the list dialog and shows a toast.
        assertFalse(d.isShowing());
        assertEquals(a.getString(R.string.all_recent_deleted), ShadowToast.getTextOfLatestToast());
        // An empty list opens no dialog.
        assertTrue(confirm == showRecent());
    }
}
