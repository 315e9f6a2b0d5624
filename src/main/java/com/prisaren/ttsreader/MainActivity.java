/*
 * Runs the reader's single screen. The base context is localized before onCreate. onCreate picks
 * the UI language, checks orientation and permissions, and then calls initController. initViews
 * builds every other controller, links them to each other, looks up their layout views and
 * attaches their listeners. Eight ActivityResultLauncher fields finish the system picker flows:
 * opening, saving (as text or audio) and deleting documents, choosing an alarm sound, and backing
 * up or restoring the pronunciation and skip-word lists. onStop saves those lists and the
 * recent-file names, onDestroy stops the engines, threads, receivers and billing connection, and
 * onKeyDown maps media and headset keys onto the reader controls.
 */
package com.prisaren.ttsreader;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.PowerManager;
import android.os.Vibrator;
import android.speech.RecognizerIntent;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import app.reader.NovelAdapter;
import app.reader.AdManager;
import app.reader.AlarmController;
import app.reader.ReadLongPressListener;
import app.reader.ResetTouchListener;
import app.reader.BillingHelper;
import app.reader.BillingSetupListener;
import app.reader.ReadingControlClickListener;
import app.reader.PanelClickListener;
import app.reader.SaveAudioTask;
import app.reader.DialogHelper;
import app.reader.WritingAdapter;
import app.reader.FindBarClickListener;
import app.reader.FindTextWatcher;
import app.reader.HeadsetPlugReceiver;
import app.reader.LayoutChangeListener;
import app.reader.LanguageData;
import app.reader.LayoutSizeListener;
import app.reader.NovelListAdapter;
import app.reader.VoiceListAdapter;
import app.reader.ScreenStateReceiver;
import app.reader.LongPressListener;
import app.reader.LongClickSelectListener;
import app.reader.SpeakTouchListener;
import app.reader.CountdownRunnable;
import app.reader.PermissionRequestListener;
import app.reader.PermissionMessage;
import app.reader.BookCatalog2;
import app.reader.PronunciationAdapter;
import app.reader.ProgressSeekListener;
import app.reader.ToasterThread;
import app.reader.ControlsHideThread;
import app.reader.ReaderPanel;
import app.reader.SoundMenuClickListener;
import app.reader.RecentFilesAdapter;
import app.reader.ThemeController;
import app.reader.ScrollChangeListener;
import app.reader.ScrollToSentenceRunnable;
import app.reader.TextChangeWatcher;
import app.reader.PrefsChangeListener;
import app.reader.SkipWordAdapter;
import app.reader.TimerController;
import app.reader.DocumentController;
import app.reader.SpeechRecognitionListener;
import app.reader.SystemUiVisibilityListener;
import app.reader.MenuClickListener;
import app.reader.TouchReleaseListener;
import app.reader.TtsController;
import app.reader.BookCatalog;

import com.android.billingclient.api.BillingClient;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;

/**
 * Most collaborator fields stay null until initViews runs (ttsController until initController). So
 * onDestroy, onStop, onNewIntent, onKeyDown and onResume check them for null before use.
 */
public class MainActivity extends AppCompatActivity {
    public static final String logTag = MainActivity.class.getSimpleName();

    /**
     * Static and set once per onCreate, either from the saved "curUiSupLang" or from the system
     * locale. initViews uses it to pick the row of text sizes.
     */
    public static String uiLanguage;
    /**
     * Taken in onCreate from the first locale of the activity's configuration. When no UI language
     * has been saved, onCreate uses it to work out uiLanguage.
     */
    public static Locale systemLocale;
    /**
     * Static and assigned in onCreate. initViews uses it for the display's scaledDensity when it
     * first converts the editor's text size.
     */
    public static Resources resources;

    /**
     * Created only in onCreate's branch where the orientation already matches. That branch and
     * onRequestPermissionsResult use it to build the text listing the missing permissions.
     */
    public PermissionMessage permissionChecker;
    /**
     * A partial wake lock created in onCreate. releaseWakeLock only releases it while it is held.
     */
    public PowerManager.WakeLock wakeLock;

    public AdManager adManager;
    public BillingHelper billingManager;
    public TtsController ttsController;
    public DocumentController documentController;
    public ReaderPanel readerView;
    public SkipWordAdapter skipWordManager;
    public PronunciationAdapter pronunManager;
    public TimerController sleepMonitor;
    public AlarmController alarmController;
    public ThemeController themeController;
    public WritingAdapter displayHelper;

    // settings
    public SharedPreferences prefs;
    /**
     * This one editor is handed to ReaderPanel, AlarmController, ThemeController and
     * DocumentController in initViews. Their writes to "ttsReaderSD" all go through it, and each
     * apply() commits whatever is pending on it.
     */
    public SharedPreferences.Editor prefsEditor;

    /**
     * Holds the settings-screen values read here, such as closeAppOnBack, hideMenuBtnOnFull and
     * displayPageInfo. settingsListener is registered on this store, not on prefs.
     */
    public SharedPreferences defaultPrefs;
    public SharedPreferences.Editor defaultPrefsEditor;

    /**
     * Kept in a field so that onDestroy can unregister the same instance onCreate registered.
     */
    public SharedPreferences.OnSharedPreferenceChangeListener settingsListener;

    // telephoneManager
    public TelephonyManager telephonyManager;

    /**
     * Handles the open-document picker. The file name picks the type passed to readFile2, and only
     * non-null text reaches loadDocument. A cancel or a missing intent returns after
     * syncVoiceGuide and loads nothing.
     */
    public ActivityResultLauncher<Intent> openFileLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    new ActivityResultCallback<ActivityResult>() {
                        @Override
                        public void onActivityResult(ActivityResult result) {
                            // Runs before the result checks, so it happens on a cancel as well as
                            // on success.
                            documentController.syncVoiceGuide();
                            if (result.getResultCode() != Activity.RESULT_OK) {
                                Log.d(DocumentController.TAG, "not Activity.RESULT_OK");
                                return;
                            }
                            Intent data = result.getData();
                            if (data == null) {
                                Log.d(DocumentController.TAG, "intent is null.");
                                return;
                            }
                            Uri uri = data.getData();
                            String filename = documentController.getFileName(uri);
                            // Holds the whole trimmed, lowercased name, not only its suffix. For
                            // example, "Story.TXT " becomes "story.txt", which ends with ".txt"
                            // and gives 1005. "a.PDF" gives 1006, and "a.epub" gives -1, which
                            // still goes to readFile2.
                            String extension = filename.trim().toLowerCase();
                            int type;
                            if (extension.endsWith(".txt")) {
                                type = 1005;
                            } else if (extension.endsWith((".pdf"))) {
                                type = 1006;
                            } else {
                                type = -1;
                            }
                            // A null result means the file could not be read as the given type.
                            // The method returns, and the current document stays loaded.
                            String text = documentController.readFile2(uri, type);
                            if (text == null) {
                                return;
                            }
                            documentController.loadDocument(filename, text);
                        }
                    });

    /**
     * Handles the save picker. It branches on documentController.outputFormat: "txt" writes
     * textContent, "mp3" and "wav" hand off to SaveAudioTask, and any other value does nothing
     * after syncVoiceGuide.
     */
    public ActivityResultLauncher<Intent> saveFileLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    new ActivityResultCallback<ActivityResult>() {
                        @Override
                        public void onActivityResult(ActivityResult result) {
                            documentController.syncVoiceGuide();
                            if (result.getResultCode() != Activity.RESULT_OK) {
                                Log.d(DocumentController.TAG, "not Activity.RESULT_OK.");
                                return;
                            }
                            Intent data = result.getData();
                            if (data == null) {
                                Log.d(DocumentController.TAG, "intent is null.");
                                return;
                            }
                            Uri uri = data.getData();
                            String filename = documentController.getFileName(uri);
                            // outputFormat is read when the picker returns, so it must still hold
                            // the format chosen before the picker was opened.
                            switch (documentController.outputFormat) {
                                case "txt":
                                    // A true result from validateFileName ends the save before
                                    // anything is written. The audio branch makes the same check
                                    // with outputFormat as the expected extension.
                                    if (documentController.validateFileName(filename, uri, "txt")) {
                                        return;
                                    }
                                    // A failed open or write stops here: the text stays unsaved,
                                    // and the title and recent list are left as they were.
                                    String rawText = documentController.textContent;
                                    // Mode "wt" opens for writing and truncates, so a shorter text
                                    // fully replaces a longer earlier file. Try-with-resources
                                    // closes the stream and then the descriptor, even when write
                                    // throws.
                                    try (ParcelFileDescriptor pfd = documentController.activity.getContentResolver().
                                                openFileDescriptor(uri, "wt");
                                         FileOutputStream fout = new FileOutputStream(pfd.getFileDescriptor())) {
                                        // getBytes() without a charset uses the platform default,
                                        // which is UTF-8 on Android.
                                        byte[] buf = rawText.getBytes();
                                        fout.write(buf);
                                    } catch (FileNotFoundException e) {
                                        Log.d(DocumentController.TAG, "exception in save(Uri uri): " +
                                                e.toString());
                                        return;
                                    } catch (IOException e2) {
                                        Log.d(DocumentController.TAG, "exception2 in save(Uri uri): " +
                                                e2.toString());
                                        return;
                                    }

                                    // These four steps run only after a write succeeded. Clearing
                                    // awaitingSave stops handleBackAction from prompting to save
                                    // this text again.
                                    documentController.awaitingSave = false;
                                    documentController.titleView.setText(filename);
                                    documentController.rememberFile(filename, rawText);
                                    documentController.recentFilesAdapter.addRecent(filename, rawText);
                                    break;
                                case "mp3":
                                case "wav":
                                    if (documentController.validateFileName(filename, uri,
                                            documentController.outputFormat)) {
                                        return;
                                    }
                                    // The controller is marked paused and not speaking, and only
                                    // then is the active engine stopped. The delayed SaveAudioTask
                                    // below then starts with reading halted.
                                    documentController.isPaused = true;
                                    documentController.reader.setNotSpeaking();
                                    documentController.reader.activeTts.stop();
                                    // The export starts 200 ms later on the main looper, after
                                    // stop() has been issued. SaveAudioTask receives the chosen
                                    // name and URI.
                                    new Handler(Looper.getMainLooper()).postDelayed(new SaveAudioTask(documentController, filename, uri), 200L);
                                    break;
                                default:
                                    break;
                            }

                        }
                    });

    /**
     * Handles the delete picker. On success it passes the chosen URI, its display name and true to
     * deleteDocument, and a cancel changes nothing.
     */
    public ActivityResultLauncher<Intent> deleteFileLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    new ActivityResultCallback<ActivityResult>() {
                        @Override
                        public void onActivityResult(ActivityResult result) {
                            documentController.syncVoiceGuide();
                            if (result.getResultCode() != Activity.RESULT_OK) {
                                Log.d(DocumentController.TAG, "not Activity.RESULT_OK");
                                return;
                            }
                            Intent data = result.getData();
                            if (data == null) {
                                Log.d(DocumentController.TAG, "intent is null.");
                                return;
                            }
                            Uri uri = data.getData();
                            String filename = documentController.getFileName(uri);
                            documentController.deleteDocument(uri, filename, true);
                        }
                    });

    /**
     * Handles the alarm-sound picker. Unlike the document pickers it does not call syncVoiceGuide,
     * and it logs under AlarmController.TAG.
     */
    public ActivityResultLauncher<Intent> selectFileLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    new ActivityResultCallback<ActivityResult>() {
                        @Override
                        public void onActivityResult(ActivityResult result) {
                            if (result.getResultCode() != Activity.RESULT_OK) {
                                Log.d(AlarmController.TAG, "not Activity.RESULT_OK.");
                                return;
                            }
                            Intent data = result.getData();
                            if (data == null) {
                                Log.d(AlarmController.TAG, "intent is null.");
                                return;
                            }
                            // The chained assignment stores the URI in
                            // alarmController.alarmSoundUri and in the local variable at once. The
                            // name shown in statusView comes from that same URI.
                            Uri uri = alarmController.alarmSoundUri = data.getData();
                            String filename = alarmController.documentController.getFileName(uri);
                            alarmController.statusView.setText(filename);
                        }
                    });

    /**
     * Backs up the pronunciation list to the chosen file. Every failure ends in showBackupError: a
     * cancel, a null intent, a null JSON string, or an open or write exception. Only a successful
     * write returns early, after its toast.
     */
    public ActivityResultLauncher<Intent> pronunBackupLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    new ActivityResultCallback<ActivityResult>() {
                        @Override
                        public void onActivityResult(ActivityResult result) {
                            int resultCode = result.getResultCode();
                            if (resultCode != Activity.RESULT_OK) {
                                Log.d(PronunciationAdapter.TAG, String.format("resBackup(): resCode is not OK: %d", resultCode));
                                pronunManager.showBackupError();
                                return;
                            }
                            Intent data = result.getData();
                            if (data == null) {
                                Log.d(PronunciationAdapter.TAG, "resBackup(): intent is null.");
                                pronunManager.showBackupError();
                                return;
                            }
                            Uri uri = data.getData();
                            String filename = pronunManager.documentController.getFileName(uri);
                            // A null JSON string from toJson counts as a failure here, so an empty
                            // list cannot be backed up.
                            String jsonStr = pronunManager.toJson();
                            if (jsonStr == null) {
                                Log.d(PronunciationAdapter.TAG, "resBackup(): pronunListStr is null.");
                                pronunManager.showBackupError();
                                return;
                            }
                            // The same "wt" truncating write as the text save. On an exception,
                            // control drops out of the catch block to the showBackupError call
                            // after it.
                            try (ParcelFileDescriptor pfd = pronunManager.mainActivity.getContentResolver()
                                        .openFileDescriptor(uri, "wt");
                                 FileOutputStream fout = new FileOutputStream(pfd.getFileDescriptor())) {
                                fout.write(jsonStr.getBytes());
                                String msg = String.format(pronunManager.mainActivity.getString(R.string.backup_success_msg), filename);
                                DialogHelper.showToastRepeated(pronunManager.mainActivity, msg, 1);
                                return;
                            } catch (FileNotFoundException e) {
                                Log.d(PronunciationAdapter.TAG, String.format("FileNotFoundException in saveAsTxtFile(): %s", e.toString()));
                            } catch (IOException e) {
                                Log.d(PronunciationAdapter.TAG, String.format("IOException in saveAsTxtFile(): %s", e.toString()));
                            }
                            // Reached only after one of the two exceptions, because the success
                            // path returns inside the try block.
                            pronunManager.showBackupError();
                        }
                    });

    /**
     * Restores the pronunciation list from a chosen file. A null read, a blank file and a
     * loadFromJson result of 10001 all fall through to showRestoreError. For example, a file
     * holding only "  \n" trims to length 0, so it is logged and reported as a failed restore.
     */
    public ActivityResultLauncher<Intent> pronunRestoreLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    new ActivityResultCallback<ActivityResult>() {
                        @Override
                        public void onActivityResult(ActivityResult result) {
                            if (result.getResultCode() != Activity.RESULT_OK) {
                                Log.d(PronunciationAdapter.TAG, "resRestore(): resCode is not OK.");
                                pronunManager.showRestoreError();
                                return;
                            }
                            Intent data = result.getData();
                            if (data == null) {
                                Log.d(PronunciationAdapter.TAG, "resRestore(): intent is null.");
                                pronunManager.showRestoreError();
                                return;
                            }
                            Uri uri = data.getData();
                            // Reads with type 1005, the same type the open picker uses for ".txt"
                            // names, whatever the picked file is called.
                            String jsonStr = pronunManager.documentController.readFile2(uri, 1005);
                            if (jsonStr == null) {
                                Log.d(PronunciationAdapter.TAG, "restore(): pronunListStr is null.");
                            } else if (jsonStr.trim().length() != 0) {
                                // 10001 marks a failed restore
                                if (pronunManager.loadFromJson(jsonStr) != 10001) {
                                    // Called only after loadFromJson succeeded, so the visible
                                    // list is redrawn from the restored entries.
                                    pronunManager.notifyDataSetChanged();
                                    String msg = pronunManager.mainActivity.getString(R.string.pronun_list_restored);
                                    DialogHelper.showToast(pronunManager.mainActivity, msg);
                                    return;
                                }
                            } else {
                                Log.d(PronunciationAdapter.TAG, "restore(): pronunListStr len is 0.");
                            }
                            pronunManager.showRestoreError();
                        }
                    });

    /**
     * Backs up the skip-word list the same way as the pronunciation backup. It uses
     * skipWordManager, showBackupFailed and backup_success_msg2, and any failure path ends in
     * showBackupFailed.
     */
    public ActivityResultLauncher<Intent> skipBackupLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    new ActivityResultCallback<ActivityResult>() {
                        @Override
                        public void onActivityResult(ActivityResult result) {
                            int resultCode = result.getResultCode();
                            if (resultCode != Activity.RESULT_OK) {
                                Log.d(SkipWordAdapter.TAG, String.format("resBackup(): resCode is not OK: %d", resultCode));
                                skipWordManager.showBackupFailed();
                                return;
                            }
                            Intent data = result.getData();
                            if (data == null) {
                                Log.d(SkipWordAdapter.TAG, "resBackup(): intent is null.");
                                skipWordManager.showBackupFailed();
                                return;
                            }
                            Uri uri = data.getData();
                            String filename = skipWordManager.documentController.getFileName(uri);
                            // A null string from toJson is treated as a failure, not as an empty
                            // backup.
                            String jsonStr = skipWordManager.toJson();
                            if (jsonStr == null) {
                                Log.d(SkipWordAdapter.TAG, "resBackup(): skipWordListStr is null.");
                                skipWordManager.showBackupFailed();
                                return;
                            }
                            try (ParcelFileDescriptor pfd = skipWordManager.activity.getContentResolver()
                                        .openFileDescriptor(uri, "wt");
                                 FileOutputStream fout = new FileOutputStream(pfd.getFileDescriptor())) {
                                fout.write(jsonStr.getBytes());
                                String msg = String.format(skipWordManager.activity.getString(R.string.backup_success_msg2), filename);
                                DialogHelper.showToastRepeated(skipWordManager.activity, msg, 1);
                                return;
                            } catch (FileNotFoundException e) {
                                Log.d(SkipWordAdapter.TAG, String.format("FileNotFoundException in saveAsTxtFile(): %s", e.toString()));
                            } catch (IOException e) {
                                Log.d(SkipWordAdapter.TAG, String.format("IOException in saveAsTxtFile(): %s", e.toString()));
                            }
                            skipWordManager.showBackupFailed();
                        }
                    });

    /**
     * Restores the skip-word list the same way as the pronunciation restore. A null read, a blank
     * file or a loadJson result of 10001 reaches showRestoreFailed.
     */
    public ActivityResultLauncher<Intent> skipRestoreLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    new ActivityResultCallback<ActivityResult>() {
                        @Override
                        public void onActivityResult(ActivityResult result) {
                            if (result.getResultCode() != Activity.RESULT_OK) {
                                Log.d(SkipWordAdapter.TAG, "resRestore(): resCode is not OK.");
                                skipWordManager.showRestoreFailed();
                                return;
                            }
                            Intent data = result.getData();
                            if (data == null) {
                                Log.d(SkipWordAdapter.TAG, "resRestore(): intent is null.");
                                skipWordManager.showRestoreFailed();
                                return;
                            }
                            Uri uri = data.getData();
                            // Read as type 1005, like a ".txt" open.
                            String jsonStr = skipWordManager.documentController.readFile2(uri, 1005);
                            if (jsonStr == null) {
                                Log.d(SkipWordAdapter.TAG, "restore(): skipWordListStr is null.");
                            } else if (jsonStr.trim().length() != 0) {
                                // 10001 marks a failed restore
                                if (skipWordManager.loadJson(jsonStr) != 10001) {
                                    skipWordManager.notifyDataSetChanged();
                                    String msg = skipWordManager.activity.getString(R.string.skip_word_list_restored);
                                    DialogHelper.showToast(skipWordManager.activity, msg);
                                    return;
                                }
                            } else {
                                Log.d(SkipWordAdapter.TAG, "restore(): skipWordListStr len is 0.");
                            }
                            skipWordManager.showRestoreFailed();
                        }
                    });

    /**
     * -1 means no pending code. handleResultCode sets it and updateMenuButton resets it.
     */
    public int pendingCode = -1;
    /**
     * Starts at -1. onNewIntent sets it to 1007 just before passing 1002 to
     * themeController.handleAction.
     */
    public int lastState = -1;

    /**
     * Set to true near the end of onDestroy, after all the teardown and just before
     * super.onDestroy().
     */
    public boolean destroyed = false;

    // helper functions

    @Override
    public void attachBaseContext(Context base) {
        // attachBaseContext runs before onCreate. Both stores and their editors are therefore
        // ready when onCreate reads "curUiSupLang" without creating anything.
        prefs = base.getSharedPreferences("ttsReaderSD", MODE_PRIVATE);
        prefsEditor = prefs.edit();
        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(base);
        defaultPrefsEditor = defaultPrefs.edit();
        // With no saved language the unchanged base context is attached, and onCreate later works
        // out uiLanguage from the system locale without saving it here.
        String lang = prefs.getString("curUiSupLang", null);
        if (lang != null) {
            base = createLocalizedContext(base, lang);
            // DialogHelper receives the localized resources so its strings follow the chosen
            // language. When no language is saved it keeps whatever it had.
            DialogHelper.resources = base.getResources();
        }

        super.attachBaseContext(base);
    }

    /**
     * Builds a context whose configuration carries the locale for lang. The base context's own
     * configuration is copied and left unchanged.
     */
    static public Context createLocalizedContext(Context base, String lang) {
        Resources resources = base.getResources();
        Configuration configuration = resources.getConfiguration();

        Configuration newConfiguration = new Configuration(configuration);
        Locale loc;
        // Only "zh_CN" and "zh_TW" get a region. For example, "zh_TW" becomes Locale("zh", "TW").
        switch (lang) {
            case "zh_CN":
                // China(Mainland)
                loc = new Locale("zh", "CN");
                break;
            case "zh_TW":
                // Taiwan
                loc = new Locale("zh", "TW");
                break;
            default:
                // Any other code becomes a language-only locale, for example "fr" becomes
                // Locale("fr") with no country.
                loc = new Locale(lang);
        }
        // This changes the JVM-wide default too. Later calls without an explicit Locale, such as
        // String.format or toLowerCase(), follow the chosen UI language.
        Locale.setDefault(loc);
        newConfiguration.setLocale(loc);

        // The caller must use the returned context. attachBaseContext passes it on to super and
        // takes DialogHelper's resources from it.
        return base.createConfigurationContext(newConfiguration);
    }

    /**
     * Returns "portrait" when nothing is stored. Any other stored string comes back unchanged, and
     * setOrientation then ignores it.
     */
    public String getOrientationPref() {
        String orient = prefs.getString("orientation", null);
        if (orient == null) {
            orient = "portrait";
        }
        return orient;
    }

    /**
     * True while the phone is ringing or a call is off-hook, and false when idle. telephonyManager
     * is set in onCreate, so this must not be called before then.
     */
    public boolean isCallActive() {
        int state = telephonyManager.getCallState();
        return (state == TelephonyManager.CALL_STATE_RINGING) ||
                (state == TelephonyManager.CALL_STATE_OFFHOOK);
    }

    /**
     * release() on a wake lock that is not held throws. The isHeld check lets this be called more
     * than once, or before any acquire.
     */
    public void releaseWakeLock() {
        if (!wakeLock.isHeld()) {
            return;
        }

        wakeLock.release();
        Log.d(logTag, "releaseLock done.");
    }

    /**
     * When a document has unsaved changes, promptSaveBeforeAction(1004) is offered first. If it
     * returns true the quit dialog is not shown. Before initViews, documentController is null and
     * the dialog is shown directly.
     */
    public void handleBackAction() {
        if ((documentController != null) && documentController.awaitingSave) {
            if (documentController.promptSaveBeforeAction(1004)) {
                return;
            }
        }

        showQuitDialog();
    }

    /**
     * Only "portrait" and "landscape" change the requested orientation, and any other value leaves
     * it as it is.
     */
    public void setOrientation(String orient) {
        int sc;
        if (orient.equals("portrait")) {
            sc = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        } else if (orient.equals("landscape")) {
            sc = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        } else {
            return;
        }
        setRequestedOrientation(sc);
    }

    /**
     * This undoes handleResultCode, and pendingCode always returns to -1. 1002 shows the menu
     * button unconditionally and 1003 re-enables btnReadPause. 1000, 1001, 1003, 1004, 1010 and 1011
     * restore the menu button according to hideMenuBtnOnFull. Other codes change nothing else.
     */
    public void updateMenuButton(int resultCode) {
        pendingCode = -1;
        // 1010 and 1011 skip the switch and go straight to the visibility rule below, as 1000,
        // 1001, 1003 and 1004 do after it.
        if (resultCode != 1010 && resultCode != 1011) {
            switch (resultCode) {
                case 1000:
                case 1001:
                case 1004:
                    break;
                case 1002:
                    themeController.menuButton.setVisibility(View.VISIBLE);
                    return;
                case 1003:
                    readerView.btnReadPause.setClickable(true);
                    break;
                default:
                    return;
            }
        }
        ImageButton button = themeController.menuButton;
        // When hideMenuBtnOnFull is set, the button becomes INVISIBLE rather than GONE, so it
        // keeps its space in the layout.
        if (!readerView.settingsPrefs.getBoolean("hideMenuBtnOnFull", false)) {
            button.setVisibility(View.VISIBLE);
        } else {
            button.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Records resultCode as pending and hides the menu button for 1000 to 1004, 1010 and 1011.
     * 1003 also makes btnReadPause unclickable until it is cleared. Other codes are stored but hide
     * nothing.
     */
    public void handleResultCode(int resultCode) {
        // A second call before updateMenuButton overwrites the earlier code, so only the latest
        // code is pending.
        pendingCode = resultCode;
        if (resultCode != 1010 && resultCode != 1011) {
            switch (resultCode) {
                case 1000:
                case 1001:
                case 1002:
                case 1004:
                    break;
                case 1003:
                    readerView.btnReadPause.setClickable(false);
                    break;
                default:
                    return;
            }
        }
        themeController.menuButton.setVisibility(View.INVISIBLE);
    }

    /**
     * The question text and the "no" and "yes" labels are passed to DialogHelper with 0.35f.
     */
    public void showQuitDialog() {
        DialogHelper.showTwoButtonDialogWithMargin(this, getString(R.string.do_you_quit_app),
                getString(R.string.no), getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int btn) {
                        // Only BUTTON_POSITIVE ends the task. Any other button leaves the activity
                        // running.
                        if (btn == DialogInterface.BUTTON_POSITIVE) {
                            finishAndRemoveTask();
                        }
                    }
                }, 0.35f);
    }

    /**
     * With closeAppOnBack set, the task ends at once: there is no save prompt and no quit dialog,
     * even if awaitingSave is true.
     */
    @Override
    public void onBackPressed() {
        if (defaultPrefs != null) {
            // The setting defaults to false, so the normal back path through handleBackAction
            // applies unless the user turned it on.
            boolean closeApp = defaultPrefs.getBoolean("closeAppOnBack", false);
            if (closeApp) {
                finishAndRemoveTask();
                return;
            }
        }
        handleBackAction();
    }

    /**
     * Only an intent whose "what" extra is 1000 does anything, and only once themeController
     * exists. Other intents are only logged. setIntent is not called, so getIntent() still returns
     * the intent that first started the activity.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);  //안드로이드 인텐트 객체
        Log.d(logTag, "onNewIntent()");
        // AlarmReceiver passes on the alarm's "what" 1000: the alarm document is read (1007).
        if (intent.getIntExtra("what", -1) == 1000 && themeController != null) {
            lastState = 1007;
            themeController.handleAction(1002);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.d(logTag, "onSaveInstanceState()");
        // Clearing the bundle after super drops even the state that super just wrote. A recreated
        // instance therefore starts from an empty bundle and rebuilds everything in onCreate.
        outState.clear();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(logTag, "onCreate()");

        // The action bar is hidden, and the layout's own top bar holds the title.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        // Read after attachBaseContext, so these resources belong to the possibly localized
        // context.
        resources = this.getResources();
        Configuration config = resources.getConfiguration();
        // Before Android N only the single Configuration.locale exists. From N on, the first entry
        // of getLocales() is used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            systemLocale = config.locale;
        } else {
            systemLocale = config.getLocales().get(0);
        }

        Log.d(logTag, String.format("sysLoc = %s", systemLocale.toString()));

        // initialize UI
        String guiLang = prefs.getString("curUiSupLang", null);
        // A saved language is always used as is. Without one, a Chinese locale is mapped to zh_CN
        // or zh_TW by region or script, and other locales fall through to the lookup below.
        if (guiLang == null) {
            Locale loc = systemLocale;
            String locStr = loc.toString();
            if (locStr.startsWith("zh_")) {
                // There are 3 types of Chinese locale, ex: zh_CN, zh_Hant_US, zh_Hans_US...
                int idx = locStr.indexOf("_", 3);
                // With no second underscore the whole string is the type. For example, "zh_CN"
                // gives "zh_CN". For "zh_US_#Hant" the next underscore is at index 5, so the type
                // is "zh_US".
                if (idx == -1) {
                    idx = locStr.length();
                }
                String type = locStr.substring(0, idx).trim();
                switch (type) {
                    case "zh_CN":
                    case "zh_TW":
                        guiLang = type;
                        break;
                    default:
                        // The script appears after "#" in Locale.toString(). "zh_US_#Hant"
                        // therefore maps to zh_TW, and "zh_SG_#Hans" to zh_CN. A plain "zh_HK" has
                        // neither script and goes to the lookup below.
                        if (locStr.contains("#Hans")) {
                            guiLang = "zh_CN";
                        } else if (locStr.contains("#Hant")) {
                            guiLang = "zh_TW";
                        } else {
                            guiLang = null;
                        }
                        break;
                }
            }

            // Reached for every non-Chinese locale and for Chinese ones without a recognised
            // region or script. The bare language code is used if LanguageData.uiLanguageCodes
            // lists it, otherwise English. For example, "fr_CA" is looked up as "fr".
            if (guiLang == null) {
                // For a Chinese locale that reached here, this language is "zh". Unless "zh" is in
                // uiLanguageCodes, it ends up as "en".
                String lang = loc.getLanguage();
                boolean found = false;
                for (String s : LanguageData.uiLanguageCodes) {
                    if (lang.equals(s)) {
                        found = true;
                        break;
                    }
                }
                if (found) {
                    guiLang = lang;
                }
                if (guiLang == null) {
                    guiLang = "en";
                }
            }
        }
        // Set whichever way guiLang was found. It is not written back to prefs here.
        uiLanguage = guiLang;

        // Registered before the orientation check, so it is active even when this pass only
        // requests a new orientation. onDestroy unregisters it.
        settingsListener = new PrefsChangeListener(this);
        defaultPrefs.registerOnSharedPreferenceChangeListener(settingsListener);
        Log.d(logTag, "mOnSettingChg registered.");

        //initialize telephoneManager
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        //initialize powerManager
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Only created here. Holding it is left to other code, and releaseWakeLock lets it go.
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "TTSReader::WakeLockTag");

        // keep screen on, show over the lock screen
        int windowFlags = WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        // Passing the same value as flags and as mask sets these four flags and leaves every other
        // window flag as it was.
        getWindow().setFlags(windowFlags, windowFlags);

        // Compares the saved orientation with the current one. On a mismatch this pass only
        // requests the saved orientation, and permission checks and initController are skipped.
        // For example, a saved "landscape" on a portrait screen calls setOrientation("landscape")
        // and stops there.
        String orient = getOrientationPref();
        Configuration config2 = resources.getConfiguration();
        // Stays null for an undefined orientation, which never equals the saved string, so
        // setOrientation is called.
        String sysOrient = null;
        switch (config2.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                sysOrient = "portrait";
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                sysOrient = "landscape";
                break;
        }
        Log.d(logTag, String.format("orient = %s, sysOrient = %s", orient, sysOrient));
        if (!orient.equals(sysOrient)) {
            // if the screen orientation isn't the same with seting
            setOrientation(orient);
        } else {
            // Three permissions are checked. Only those not yet granted are collected into
            // missing.
            ArrayList<String> list = new ArrayList<>();
            String[] permissions;
            permissionChecker = new PermissionMessage(this);
            list.add(Manifest.permission.READ_PHONE_STATE);
            list.add(Manifest.permission.INTERNET);
            list.add(Manifest.permission.RECORD_AUDIO);
            permissions = list.toArray(new String[list.size()]);

            // See if we have all the permissions
            ArrayList<String> missing = new ArrayList<>();
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(permissionChecker.activity, permission)
                        != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
            // permissions becomes null when nothing is missing, and otherwise holds only the
            // missing ones. For example, if only RECORD_AUDIO is denied, the array is
            // [RECORD_AUDIO].
            int size = missing.size();
            if (size != 0) {
                permissions = missing.toArray(new String[size]);
            } else {
                permissions = null;
            }
            if (permissions == null) {
                // We have all permissions, go ahead with init our view
                Log.d(logTag, "permission ok.");
                initController();
            } else {
                // "point" is seeded with 7200 only when the key is absent. initViews later reads
                // it into readerView.pointBalance, with 0 as its own default.
                if (!prefs.contains("point")) {
                    prefsEditor.putInt("point", 7200);
                    prefsEditor.apply();
                }
                // The dialog shows the missing permissions described by permissionChecker.
                // PermissionRequestListener receives the same array.
                String message = permissionChecker.describePermissions(permissions);
                DialogHelper.showConfirmDialogWithListener(this, message,
                        new PermissionRequestListener(this, permissions));
            }
        }
    }

    /**
     * Each block checks its field for null, because initViews may never have run: the orientation
     * was changed, or a permission was denied. The order is launchers, billing, the ad retry
     * thread, TTS engines, reader threads and receivers, the sleep timer, the toaster thread, the
     * recognizer and the settings listener.
     */
    @Override
    public void onDestroy() {
        Log.d(logTag, "onDestroy()");
        // unregister removes the launcher's callback from the activity result registry.
        if (openFileLauncher != null) {
            openFileLauncher.unregister();
            Log.d(logTag, "mOpen unregistered.");
        }
        if (saveFileLauncher != null) {
            saveFileLauncher.unregister();
            Log.d(logTag, "mSave unregistered.");
        }
        if (deleteFileLauncher != null) {
            deleteFileLauncher.unregister();
            Log.d(logTag, "mDel unregistered.");
        }
        if (selectFileLauncher != null) {
            selectFileLauncher.unregister();
            Log.d(logTag, "mSel unregistered.");
        }
        if (pronunBackupLauncher != null) {
            pronunBackupLauncher.unregister();
            Log.d(logTag, "mPronunBackup unregistered.");
        }
        if (pronunRestoreLauncher != null) {
            pronunRestoreLauncher.unregister();
            Log.d(logTag, "mPronunRestore unregistered.");
        }
        // The client exists only after the last step of initViews, so endConnection is called only
        // when a connection was started.
        if (billingManager != null) {
            if (billingManager.billingClient != null) {
                billingManager.billingClient.endConnection();
                Log.d(BillingHelper.logTag, "mBillingClient ended connection.");
            }
        }
        if (adManager != null) {
            // Each worker thread here is stopped the same way: its run flag is cleared first, then
            // the thread is interrupted to wake it from any wait.
            if (adManager.retryThread != null) {
                adManager.retryEnabled = false;
                adManager.retryThread.interrupt();
            }
        }
        // Each engine that was created is stopped and then shut down. Engines still null are
        // skipped.
        if (ttsController != null) {
            if (ttsController.baseTts != null) {
                ttsController.baseTts.stop();
                ttsController.baseTts.shutdown();
                Log.d(TtsController.logTag, "mBaseT shutdowned.");
            }
            if (ttsController.baseTtsAt != null) {
                ttsController.baseTtsAt.stop();
                ttsController.baseTtsAt.shutdown();
                Log.d(TtsController.logTag, "mBaseAT shutdowned.");
            }
            if (ttsController.alphaMaleTts != null) {
                ttsController.alphaMaleTts.stop();
                ttsController.alphaMaleTts.shutdown();
                Log.d(TtsController.logTag, "mAlphaMaleT shutdowned.");
            }
            if (ttsController.alphaFemaleTts != null) {
                ttsController.alphaFemaleTts.stop();
                ttsController.alphaFemaleTts.shutdown();
                Log.d(TtsController.logTag, "mAlphaFemaleT shutdowned.");
            }
            if (ttsController.alphaMaleAtTts != null) {
                ttsController.alphaMaleAtTts.stop();
                ttsController.alphaMaleAtTts.shutdown();
                Log.d(TtsController.logTag, "mAlphaMaleAT shutdowned.");
            }
            if (ttsController.alphaFemaleAtTts != null) {
                ttsController.alphaFemaleAtTts.stop();
                ttsController.alphaFemaleAtTts.shutdown();
                Log.d(TtsController.logTag, "mAlphaFemaleAT shutdowned.");
            }
        }
        // readerView is non-null only after initViews, which registered both receivers on these
        // same fields. unregisterReceiver throws for a receiver that was never registered.
        if (readerView != null) {
            readerView.hideThreadRunning = false;
            readerView.tickThread.interrupt();

            readerView.activity.unregisterReceiver(readerView.headsetPlugReceiver);
            Log.d(ReaderPanel.TAG, "mEarPhoneConReceiver unregistered.");
            readerView.activity.unregisterReceiver(readerView.screenStateReceiver);
            Log.d(ReaderPanel.TAG, "mLockReceiver unregistered.");
        }
        // The countdown thread started in initViews is ended with the same flag-then-interrupt
        // pattern.
        if (sleepMonitor != null) {
            sleepMonitor.enabled = false;
            sleepMonitor.thread.interrupt();
        }
        if (themeController != null) {
            themeController.toasterRunning = false;
            themeController.worker.interrupt();
        }
        // destroyRecognizer is called only when a recognizer exists.
        if (documentController != null) {
            if (documentController.speechRecognizer != null) {
                documentController.destroyRecognizer();
            }
        }
        // defaultPrefs and settingsListener are both set in every onCreate, so this pairs with
        // that registration.
        defaultPrefs.unregisterOnSharedPreferenceChangeListener(settingsListener);
        Log.d(logTag, "mOnSettingChg unregistered.");


        // Set after all the teardown above.
        destroyed = true;

        super.onDestroy();
    }

    /**
     * Saves three lists every time the activity stops. An empty or null list removes its key, and
     * the other case stores JSON. Each list is written through its own adapter's prefs and editor.
     */
    @Override
    public void onStop() {
        Log.d(logTag, "onStop()");
        // Before initViews, documentController is null and nothing is written for the recent list.
        if (documentController != null) {
            RecentFilesAdapter adapter = documentController.recentFilesAdapter;
            if (adapter != null) {
                int itemCount = adapter.getItemCount();
                if (itemCount == 0) {
                    if (adapter.prefs.contains("recentList")) {
                        adapter.prefsEditor.remove("recentList");
                        adapter.prefsEditor.apply();
                    }
                } else {
                    // Only the file names are stored, in adapter order, and not the texts. For
                    // example, two items "a.txt" and "b.txt" give ["a.txt","b.txt"].
                    JSONArray arr = new JSONArray();
                    for (int i = 0; i < itemCount; i++) {
                        arr.put(adapter.recentFiles.get(i).fileName);
                    }
                    String jsonStr = arr.toString();
                    adapter.prefsEditor.putString("recentList", jsonStr);
                    adapter.prefsEditor.apply();
                }
            }
        }
        // A null result from toJson removes "skipWordList", and any other string replaces it.
        if (skipWordManager != null) {
            String jsonStr = skipWordManager.toJson();
            if (jsonStr == null) {
                if (skipWordManager.prefs.contains("skipWordList")) {
                    skipWordManager.prefsEditor.remove("skipWordList");
                    skipWordManager.prefsEditor.apply();
                }
            } else {
                skipWordManager.prefsEditor.putString("skipWordList", jsonStr);
                skipWordManager.prefsEditor.apply();
            }
        }
        // Follows the same rule for "pronunList" through pronunManager's own editor.
        if (pronunManager != null) {
            String jsonStr = pronunManager.toJson();
            if (jsonStr == null) {
                if (pronunManager.prefs.contains("pronunList")) {
                    pronunManager.prefsEditor.remove("pronunList");
                    pronunManager.prefsEditor.apply();
                }
            } else {
                pronunManager.prefsEditor.putString("pronunList", jsonStr);
                pronunManager.prefsEditor.apply();
            }
        }

        super.onStop();
    }

    /**
     * All six engine-ready flags are cleared before initBaseT, so every engine starts as not
     * ready. No views are created here.
     */
    public final void initController() {
        // The controller gets only the activity here. Its links to the other controllers are set
        // later in initViews.
        ttsController = new TtsController(this);
        ttsController.baseTLocalesDone = false;
        ttsController.baseAtDone = false;
        ttsController.alphaMaleTDone = false;
        ttsController.alphaFemaleTDone = false;
        ttsController.alphaMaleAtDone = false;
        ttsController.alphaFemaleAtDone = false;
        ttsController.initBaseT();
    }

    public void initViews() {
        // The layout is set first, so every findViewById below finds its view.
        setContentView(R.layout.activity_main);

        // For allLevels languages, read textSizes
        String orient = getOrientationPref();
        // Any saved orientation other than "portrait" or "landscape" falls back to the portrait
        // table.
        float[][] txtSizes;
        if (orient.equals("portrait")) {
            txtSizes = LanguageData.portraitTextSizes;
        } else if (orient.equals("landscape")) {
            txtSizes = LanguageData.landscapeTextSizes;
        } else {
            txtSizes = null;
        }
        if (txtSizes == null) {
            txtSizes = LanguageData.portraitTextSizes;
        }
        String lang = uiLanguage;
        int idx = -1;
        // The row of txtSizes is chosen by uiLanguage's index in uiLanguageCodes, so the size
        // tables must list languages in the same order. A language not in the list uses row 6.
        for (int i = 0, len = LanguageData.uiLanguageCodes.length; i < len; i++) {
            String code = LanguageData.uiLanguageCodes[i];
            if (lang.equals(code)) {
                idx = i;
                break;
            }
        }
        // Text sizes are fixed for this instance's language, because ThemeController.textSizes is
        // a static field read by applyTextSize below.
        if (idx == -1) {
            ThemeController.textSizes = txtSizes[6];
        } else {
            ThemeController.textSizes = txtSizes[idx];
        }

        // skipWordManager and pronunManager receive ttsController in their constructors.
        // initController must therefore have run before initViews, or they get null.
        billingManager = new BillingHelper(this);
        adManager = new AdManager(this);
        skipWordManager = new SkipWordAdapter(this, ttsController);
        pronunManager = new PronunciationAdapter(this, ttsController);
        readerView = new ReaderPanel(this);
        // A static field of PhoneReceiver, so it always points to the panel from the latest
        // initViews call.
        PhoneReceiver.controller = readerView;
        sleepMonitor = new TimerController(this);
        alarmController = new AlarmController(this);
        themeController = new ThemeController(this);
        displayHelper = new WritingAdapter(this);
        documentController = new DocumentController(this);

        // cross reference
        billingManager.themeController = themeController;
        adManager.ttsController = ttsController;
        adManager.readerPanel = readerView;
        adManager.themeController = themeController;
        skipWordManager.documentController = documentController;
        pronunManager.documentController = documentController;
        ttsController.billingHelper = billingManager;
        ttsController.adManager = adManager;
        ttsController.skipWordAdapter = skipWordManager;
        ttsController.pronunciationAdapter = pronunManager;
        ttsController.readerPanel = readerView;
        ttsController.alarmController = alarmController;
        ttsController.themeController = themeController;
        ttsController.documentController = documentController;
        readerView.activity = this;
        readerView.billing = billingManager;
        readerView.adManager = adManager;
        readerView.ttsEngine = ttsController;
        readerView.timerController = sleepMonitor;
        readerView.alarmController = alarmController;
        readerView.highlighter = themeController;
        readerView.book = documentController;
        sleepMonitor.ttsController = ttsController;
        sleepMonitor.reader = readerView;
        sleepMonitor.themeController = themeController;
        alarmController.reader = ttsController;
        alarmController.readerPanel = readerView;
        alarmController.themeController = themeController;
        alarmController.documentController = documentController;
        themeController.activity = this;
        themeController.adManager = adManager;
        themeController.ttsController = ttsController;
        themeController.reader = readerView;
        themeController.alarmController = alarmController;
        themeController.documentController = documentController;
        documentController.reader = ttsController;
        // The reference is copied once. If ttsController later replaces languageAdapter,
        // documentController keeps the old one.
        documentController.languageAdapter = ttsController.languageAdapter;
        documentController.readerPanel = readerView;
        documentController.alarmScheduler = alarmController;
        documentController.highlighter = themeController;

        // initialize billing manager
        billingManager.layout = billingManager.activity.findViewById(R.id.top);

        // initialize adManager
        adManager.bannerView = adManager.activity.findViewById(R.id.avBannerAd);

        // initialize TTS-Read
        ttsController.textView = ttsController.mainActivity.findViewById(R.id.midEtArea);
        // midBtnMenu is the same view stored below as themeController.menuButton,
        // readerView.btnMenu and documentController.menuButton. handleResultCode and
        // updateMenuButton change its visibility.
        ttsController.toggleButton = ttsController.mainActivity.findViewById(R.id.midBtnMenu);
        ttsController.actionButton = ttsController.mainActivity.findViewById(R.id.dnBtnSndSet);

        // initialize ReaderPanel views
        readerView.tvTitle = readerView.activity.findViewById(R.id.topTvTitle);
        // Several controllers keep their own references to the same views. For example, midEtArea
        // is ttsController.textView, readerView.textContent, themeController.textView and
        // documentController.textEditor, so a change through one is seen by all.
        readerView.tvPageIndicator = readerView.activity.findViewById(R.id.topTvPage);
        readerView.pointLayout = readerView.activity.findViewById(R.id.topClPoint);
        readerView.tvTime = readerView.activity.findViewById(R.id.topTvPoint);
        readerView.progressBar = readerView.activity.findViewById(R.id.topPgPoint);
        readerView.tvStatus = readerView.activity.findViewById(R.id.topTvCharge);
        readerView.scrollView = readerView.activity.findViewById(R.id.midSvArea);
        readerView.textContent = readerView.activity.findViewById(R.id.midEtArea);
        readerView.btnMenu = readerView.activity.findViewById(R.id.midBtnMenu);
        readerView.findLayout = readerView.activity.findViewById(R.id.midFind);
        readerView.searchInput = readerView.activity.findViewById(R.id.etFind);
        readerView.btnFind = readerView.activity.findViewById(R.id.btnFind);
        readerView.btnDown = readerView.activity.findViewById(R.id.btnDown);
        readerView.btnUp = readerView.activity.findViewById(R.id.btnUp);
        readerView.btnBackToTop = readerView.activity.findViewById(R.id.btnBackToTop);
        readerView.btnReadOnFind = readerView.activity.findViewById(R.id.btnReadOnFind);
        readerView.btnCloseOnFind = readerView.activity.findViewById(R.id.btnCloseOnFind);
        readerView.btnReadPause = readerView.activity.findViewById(R.id.dnBtnReadPause);
        readerView.btnOpenFind = readerView.activity.findViewById(R.id.dnBtnFind);
        readerView.btnRepeat = readerView.activity.findViewById(R.id.dnBtnRepeat);
        readerView.btnMore = readerView.activity.findViewById(R.id.dnBtnMore);
        readerView.btnBack = readerView.activity.findViewById(R.id.midBtnBack);
        readerView.btnRead = readerView.activity.findViewById(R.id.midBtnRead);
        readerView.btnPause = readerView.activity.findViewById(R.id.midBtnPause);
        readerView.btnForward = readerView.activity.findViewById(R.id.midBtnForward);
        readerView.progressSeekBar = readerView.activity.findViewById(R.id.midSb);

        // initialize ThemeController views
        themeController.rootView = themeController.activity.getWindow().getDecorView();
        // rootView is the window's decor view, not a layout id. The system UI visibility listener
        // is attached to it at the end of this method.
        themeController.rootLayout = themeController.activity.findViewById(R.id.root);
        themeController.bannerLayout = themeController.activity.findViewById(R.id.clBannerAd);
        themeController.topLayout = themeController.activity.findViewById(R.id.top);
        themeController.titleView = themeController.activity.findViewById(R.id.topTvTitle);
        themeController.subtitleView = themeController.activity.findViewById(R.id.topTvPage);
        themeController.pointLayout = themeController.activity.findViewById(R.id.topClPoint);
        themeController.infoText = themeController.activity.findViewById(R.id.topTvPoint);
        themeController.progressBar = themeController.activity.findViewById(R.id.topPgPoint);
        themeController.statusText = themeController.activity.findViewById(R.id.topTvCharge);
        themeController.textContainer = themeController.activity.findViewById(R.id.mid);
        themeController.textView = themeController.activity.findViewById(R.id.midEtArea);
        themeController.menuButton = themeController.activity.findViewById(R.id.midBtnMenu);
        themeController.findLayout = themeController.activity.findViewById(R.id.midFind);
        // The find bar is drawn at 70% opacity over the text.
        themeController.findLayout.setAlpha(0.7f);
        themeController.backToTopButton = themeController.activity.findViewById(R.id.btnBackToTop);
        themeController.readOnFindButton = themeController.activity.findViewById(R.id.btnReadOnFind);
        themeController.closeOnFindButton = themeController.activity.findViewById(R.id.btnCloseOnFind);
        themeController.bottomLayout = themeController.activity.findViewById(R.id.dn);
        themeController.speakButton = themeController.activity.findViewById(R.id.dnBtnReadPause);
        themeController.sttLayout = themeController.activity.findViewById(R.id.clSttCtrl);
        themeController.sttLayout2 = themeController.activity.findViewById(R.id.clSttCtrl2);
        themeController.recentButton = themeController.activity.findViewById(R.id.dnBtnRecent);
        themeController.openButton = themeController.activity.findViewById(R.id.dnBtnOpen);
        themeController.saveButton = themeController.activity.findViewById(R.id.dnBtnSave);
        themeController.deleteButton = themeController.activity.findViewById(R.id.dnBtnDel);
        themeController.findButton = themeController.activity.findViewById(R.id.dnBtnFind);
        themeController.repeatButton = themeController.activity.findViewById(R.id.dnBtnRepeat);
        themeController.settingsButton = themeController.activity.findViewById(R.id.dnBtnSndSet);
        themeController.moreButton = themeController.activity.findViewById(R.id.dnBtnMore);
        themeController.backButton = themeController.activity.findViewById(R.id.midBtnBack);
        themeController.readButton = themeController.activity.findViewById(R.id.midBtnRead);
        themeController.pauseButton = themeController.activity.findViewById(R.id.midBtnPause);
        themeController.forwardButton = themeController.activity.findViewById(R.id.midBtnForward);
        themeController.seekBar = themeController.activity.findViewById(R.id.midSb);
        // Inflated with a null root, so the toast layout is not attached to the activity's view
        // tree.
        themeController.toastLayout = (ConstraintLayout) ((LayoutInflater) themeController.activity
                .getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.toast, null);
        themeController.toastText = themeController.toastLayout.findViewById(R.id.tvToast);

        // initialize DocumentController views
        documentController.titleView = documentController.activity.findViewById(R.id.topTvTitle);
        // These lookups reuse ids that other controllers looked up above, such as topTvTitle and
        // dnBtnReadPause.
        documentController.textEditor = documentController.activity.findViewById(R.id.midEtArea);
        documentController.menuButton = documentController.activity.findViewById(R.id.midBtnMenu);
        // recognizerStatus starts as the menu button's current image alpha.
        documentController.recognizerStatus = documentController.menuButton.getImageAlpha();
        documentController.readPauseButton = documentController.activity.findViewById(R.id.dnBtnReadPause);
        documentController.sttLayout = documentController.activity.findViewById(R.id.clSttCtrl);
        documentController.languageIcon = documentController.activity.findViewById(R.id.ivLanguage);
        documentController.addSttStringIcon = documentController.activity.findViewById(R.id.ivAddSttString);
        documentController.recordIcon = documentController.activity.findViewById(R.id.ivRecord);
        documentController.pauseIcon = documentController.activity.findViewById(R.id.ivPause3);
        documentController.stopIcon = documentController.activity.findViewById(R.id.ivStop);
        documentController.positionIcon = documentController.activity.findViewById(R.id.ivPos);
        documentController.recentButton = documentController.activity.findViewById(R.id.dnBtnRecent);
        documentController.openButton = documentController.activity.findViewById(R.id.dnBtnOpen);
        documentController.saveButton = documentController.activity.findViewById(R.id.dnBtnSave);
        documentController.deleteButton = documentController.activity.findViewById(R.id.dnBtnDel);

        // When "adType" was never stored, loadAttempts starts at 10000.
        adManager.loadAttempts = adManager.prefs.getInt("adType", 10000);

        // -1f marks a size that was never stored. On first run the editor's pixel size is divided
        // by scaledDensity and saved. For example, 42 px at a scaledDensity of 2.625 gives 16.0.
        ttsController.textSize = ttsController.prefs.getFloat("txtSize", -1f);
        if (ttsController.textSize == -1f) {
            ttsController.textSize = ttsController.textView.getTextSize();
            // Later runs find a saved value and skip this conversion, so later font-scale changes
            // do not alter the stored size.
            float fontScale = resources.getDisplayMetrics().scaledDensity;
            ttsController.textSize = ttsController.textSize / fontScale;
            ttsController.prefsEditor.putFloat("txtSize", ttsController.textSize);
            ttsController.prefsEditor.apply();
        }
        // The same sentinel applies here. The layout's line-spacing multiplier, for example 1.0,
        // is saved on first run.
        ttsController.lineSpacing = ttsController.prefs.getFloat("lineSp", -1f);
        if (ttsController.lineSpacing == -1f) {
            ttsController.lineSpacing = ttsController.textView.getLineSpacingMultiplier();
            ttsController.prefsEditor.putFloat("lineSp", ttsController.lineSpacing);
            ttsController.prefsEditor.apply();
        }

        // initialize ReaderPanel
        readerView.prefs = readerView.activity.prefs;
        // ReaderPanel shares the activity's app prefs and editor, and its settingsPrefs is the
        // default store that updateMenuButton reads hideMenuBtnOnFull from.
        readerView.prefsEditor = readerView.activity.prefsEditor;
        readerView.settingsPrefs = readerView.activity.defaultPrefs;
        readerView.vibrator = (Vibrator) readerView.activity.getSystemService(Context.VIBRATOR_SERVICE);
        // The top bar's maximum is fixed at 10800 before pointBalance is read and
        // updateProgressBar draws it.
        readerView.progressBar.setMax(10800);
        // Two tints are prepared for the progress bar, "#00FFFF" and "#F4511E".
        readerView.progressTintNormal = ColorStateList.valueOf(Color.parseColor("#00FFFF"));
        readerView.progressTintLow = ColorStateList.valueOf(Color.parseColor("#F4511E"));
        // Copied from the seek bar's maximum as set by the layout.
        readerView.maxProgress = readerView.progressSeekBar.getMax();
        readerView.pointBalance = readerView.prefs.getInt("point", 0);
        readerView.updateProgressBar();

        // Running a Thread
        readerView.tickThread = new Thread(new ControlsHideThread(readerView));
        // Started here and stopped in onDestroy by clearing hideThreadRunning and interrupting it.
        readerView.tickThread.start();

        // onDestroy unregisters both receivers through these same fields.
        readerView.headsetPlugReceiver = new HeadsetPlugReceiver(readerView);
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
        readerView.activity.registerReceiver(readerView.headsetPlugReceiver, intentFilter);
        Log.d(ReaderPanel.TAG, "mEarPhoneConReceiver registered.");

        // The second receiver listens for ACTION_USER_PRESENT, ACTION_SCREEN_OFF and
        // ACTION_SCREEN_ON. onDestroy unregisters it through screenStateReceiver.
        readerView.screenStateReceiver = new ScreenStateReceiver(readerView);
        IntentFilter autoFilter = new IntentFilter();
        autoFilter.addAction(Intent.ACTION_USER_PRESENT);
        autoFilter.addAction(Intent.ACTION_SCREEN_OFF);
        autoFilter.addAction(Intent.ACTION_SCREEN_ON);
        readerView.activity.registerReceiver(readerView.screenStateReceiver, autoFilter);
        Log.d(ReaderPanel.TAG, "mLockReceiver registered.");

        // onDestroy ends this thread by clearing sleepMonitor.enabled and interrupting it.
        sleepMonitor.thread = new Thread(new CountdownRunnable(sleepMonitor));
        sleepMonitor.thread.start();

        // AlarmController shares the activity's app prefs and editor. alarmEnabled starts from the
        // stored "alarmReg" flag, false when absent.
        alarmController.prefs = alarmController.activity.prefs;
        alarmController.prefsEditor = alarmController.activity.prefsEditor;
        alarmController.alarmManager = (AlarmManager) alarmController.activity.getSystemService(ALARM_SERVICE);
        alarmController.alarmEnabled = alarmController.prefs.getBoolean("alarmReg", false);
        alarmController.audioManager = (AudioManager) alarmController.activity.getSystemService(Context.AUDIO_SERVICE);

        themeController.prefs = themeController.activity.prefs;
        themeController.prefsEditor = themeController.activity.prefsEditor;
        themeController.defaultPrefs = themeController.activity.defaultPrefs;
        themeController.keyguardManager = (KeyguardManager) themeController.activity.getSystemService(KEYGUARD_SERVICE);
        // The theme comes from the app store's "dark" flag, not from the settings store, and
        // defaults to light.
        boolean isDark = themeController.prefs.getBoolean("dark", false);
        if (!isDark) {
            themeController.applyLightTheme();
        } else {
            themeController.applyDarkTheme();
        }
        // The second argument indexes the ThemeController.textSizes row chosen above. Index 3 is
        // not used in this method.
        ThemeController.applyTextSize(themeController.infoText, 0);
        ThemeController.applyTextSize(themeController.statusText, 1);
        ThemeController.applyTextSize(themeController.speakButton, 2);
        ThemeController.applyTextSize(themeController.recentButton, 4);
        ThemeController.applyTextSize(themeController.openButton, 5);
        ThemeController.applyTextSize(themeController.saveButton, 6);
        ThemeController.applyTextSize(themeController.deleteButton, 7);
        ThemeController.applyTextSize(themeController.findButton, 8);
        ThemeController.applyTextSize(themeController.repeatButton, 9);
        ThemeController.applyTextSize(themeController.settingsButton, 10);
        ThemeController.applyTextSize(themeController.moreButton, 11);
        ThemeController.applyTextSize(themeController.backToTopButton, 12);
        ThemeController.applyTextSize(themeController.readOnFindButton, 13);
        ThemeController.applyTextSize(themeController.closeOnFindButton, 14);
        // displayPageInfo defaults to true. When it is off, the page indicator becomes GONE and
        // gives up its space.
        if (!themeController.defaultPrefs.getBoolean("displayPageInfo", true)) {
            themeController.subtitleView.setVisibility(View.GONE);
        } else {
            themeController.subtitleView.setVisibility(View.VISIBLE);
        }

        // Stopped in onDestroy by clearing toasterRunning and interrupting it.
        themeController.worker = new Thread(new ToasterThread(themeController));
        themeController.worker.start();

        // Prefs are assigned before the adapters below are built with documentController.
        documentController.prefs = documentController.activity.prefs;
        documentController.prefsEditor = documentController.activity.prefsEditor;
        documentController.settingsPrefs = documentController.activity.defaultPrefs;

        // RecentFilesAdapter uses documentController.reader and highlighter. The cross-reference
        // block above has set both.
        documentController.recentFilesAdapter = new RecentFilesAdapter(documentController.activity,
                documentController.reader, documentController.highlighter, documentController);
        documentController.novelListAdapter = new NovelListAdapter(documentController.activity, documentController);
        documentController.novelAdapter = new NovelAdapter(documentController.activity, documentController);

        // titles and files are parallel arrays, matched by index. The VoiceListAdapter constructor
        // also receives 1000.
        String[] titles = {"간단한 영어표현 3000개", "미국드라마 단골표현 600개", "미국인이 가장 많이 쓰는 500문장",
                "상황별 기초대화", "영어회화 필수 100가지 표현"};
        int[] files = {R.raw.learning_eng_01, R.raw.learning_eng_02, R.raw.learning_eng_03,
                R.raw.learning_eng_04, R.raw.learning_eng_05};
        documentController.voiceListAdapter = new VoiceListAdapter(documentController.activity, documentController,
                titles, files, 1000);

        // allInfo, allChapters and allRawIds are read in parallel by index i. The final true marks
        // the Korean novels' chapter lists; false below marks the foreign novels'.
        for (int i = 0, len = BookCatalog2.allInfo.length; i < len; i++) {
            String[] listInfo = BookCatalog2.allInfo[i];
            String[] chapters = BookCatalog2.allChapters[i];
            int[] rawIds = BookCatalog2.allRawIds[i];
            documentController.addChapterList(listInfo, chapters, rawIds, true);
        }
        for (int i = 0, len = BookCatalog.allInfo.length; i < len; i++) {
            String[] listInfo = BookCatalog.allInfo[i];
            String[] chapters = BookCatalog.allParts[i];
            int[] rawIds = BookCatalog.allAudio[i];
            documentController.addChapterList(listInfo, chapters, rawIds, false);
        }

        // The layout size listener is attached only when the saved orientation is portrait. In
        // landscape no listener is added.
        if (documentController.activity.getOrientationPref().equals("portrait")) {
            documentController.layoutListener = new LayoutSizeListener(documentController);
            documentController.readPauseButton.getViewTreeObserver().addOnGlobalLayoutListener(documentController.layoutListener);
        }

        // Speech recognition uses an ACTION_WEB_SEARCH intent that names this package as the
        // caller.
        documentController.recognizerIntent = new Intent(RecognizerIntent.ACTION_WEB_SEARCH);
        documentController.recognizerIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, documentController.activity.getPackageName());
        // A saved "sttLocStr" is used as is. Otherwise a language code is taken from the reader's
        // current locale, and both paths go through setSpeechLanguage.
        String lang2 = documentController.prefs.getString("sttLocStr", null);
        if (lang2 == null) {
            lang2 = documentController.getLanguageCode(documentController.reader.locale);
            documentController.setSpeechLanguage(lang2);
        } else {
            documentController.setSpeechLanguage(lang2);
        }
        // Listeners are attached only now, after every view and controller link is set. Where one
        // instance serves several views, it tells them apart by the View passed to its callback.
        ttsController.actionButton.setOnClickListener(new SoundMenuClickListener(ttsController));
        readerView.scrollView.getViewTreeObserver().addOnScrollChangedListener(new ScrollChangeListener(readerView));
        readerView.textContent.setOnTouchListener(new SpeakTouchListener(readerView));
        readerView.textContent.setOnLongClickListener(new LongClickSelectListener(readerView));
        // btnBack and btnForward each get a touch, a long-click and a click listener. onKeyDown's
        // media keys reach them through performClick.
        ResetTouchListener resetTouchListener = new ResetTouchListener(readerView);
        readerView.btnBack.setOnTouchListener(resetTouchListener);
        readerView.btnForward.setOnTouchListener(resetTouchListener);
        ReadLongPressListener readLongPressListener = new ReadLongPressListener(readerView);
        readerView.btnBack.setOnLongClickListener(readLongPressListener);
        readerView.btnForward.setOnLongClickListener(readLongPressListener);
        ReadingControlClickListener controlClickListener = new ReadingControlClickListener(readerView);
        readerView.tvTitle.setOnClickListener(controlClickListener);
        readerView.tvPageIndicator.setOnClickListener(controlClickListener);
        readerView.tvTime.setOnClickListener(controlClickListener);
        readerView.progressBar.setOnClickListener(controlClickListener);
        readerView.tvStatus.setOnClickListener(controlClickListener);
        readerView.btnReadPause.setOnClickListener(controlClickListener);
        readerView.btnOpenFind.setOnClickListener(controlClickListener);
        readerView.btnRepeat.setOnClickListener(controlClickListener);
        readerView.btnMore.setOnClickListener(controlClickListener);
        readerView.btnBack.setOnClickListener(controlClickListener);
        readerView.btnRead.setOnClickListener(controlClickListener);
        readerView.btnPause.setOnClickListener(controlClickListener);
        readerView.btnForward.setOnClickListener(controlClickListener);
        // The seek bar's changes go to ProgressSeekListener, created with readerView like the
        // other reader listeners.
        readerView.progressSeekBar.setOnSeekBarChangeListener(new ProgressSeekListener(readerView));
        TouchReleaseListener touchReleaseListener = new TouchReleaseListener(readerView);
        readerView.btnDown.setOnTouchListener(touchReleaseListener);
        readerView.btnUp.setOnTouchListener(touchReleaseListener);
        LongPressListener longPressListener = new LongPressListener(readerView);
        readerView.btnDown.setOnLongClickListener(longPressListener);
        readerView.btnUp.setOnLongClickListener(longPressListener);
        // The find listener receives the views it needs at construction, and the same instance is
        // attached to six find-bar views.
        FindBarClickListener findBarClickListener = new FindBarClickListener(readerView, readerView.btnDown,
                readerView.btnUp, readerView.searchInput, readerView.btnFind);
        readerView.btnFind.setOnClickListener(findBarClickListener);
        readerView.btnDown.setOnClickListener(findBarClickListener);
        readerView.btnUp.setOnClickListener(findBarClickListener);
        readerView.btnBackToTop.setOnClickListener(findBarClickListener);
        readerView.btnReadOnFind.setOnClickListener(findBarClickListener);
        readerView.btnCloseOnFind.setOnClickListener(findBarClickListener);
        readerView.searchInput.addTextChangedListener(new FindTextWatcher(readerView));

        // System UI visibility changes on the decor view and layout changes of the text container
        // both go to ThemeController listeners.
        themeController.rootView.setOnSystemUiVisibilityChangeListener(new SystemUiVisibilityListener(themeController));
        themeController.textContainer.addOnLayoutChangeListener(new LayoutChangeListener(themeController));
        themeController.menuButton.setOnClickListener(new MenuClickListener(themeController));

        // The editor's text watcher is attached before the saved document is restored below, so
        // the restore's text changes reach it.
        documentController.textEditor.addTextChangedListener(new TextChangeWatcher(documentController));
        documentController.recognitionListener = new SpeechRecognitionListener(documentController);
        // One PanelClickListener serves six speech-panel icons and four bottom-bar buttons.
        PanelClickListener panelClickListener = new PanelClickListener(documentController);
        documentController.languageIcon.setOnClickListener(panelClickListener);
        documentController.addSttStringIcon.setOnClickListener(panelClickListener);
        documentController.recordIcon.setOnClickListener(panelClickListener);
        documentController.pauseIcon.setOnClickListener(panelClickListener);
        documentController.stopIcon.setOnClickListener(panelClickListener);
        documentController.positionIcon.setOnClickListener(panelClickListener);

        documentController.recentButton.setOnClickListener(panelClickListener);
        documentController.openButton.setOnClickListener(panelClickListener);
        documentController.saveButton.setOnClickListener(panelClickListener);
        documentController.deleteButton.setOnClickListener(panelClickListener);
        // Restores the last document from the "curFileName" key and the "tmp.txt" text. A name
        // with non-blank text is fully restored and added to the recent list. Blank text only sets
        // the title. Missing text, or a missing name with text, restores nothing.
        String savedName = documentController.prefs.getString("curFileName", null);
        String savedText = documentController.readTextFile("tmp.txt");
        // empty stays false when savedText is null, so a missing file never takes the title-only
        // branch.
        boolean empty = false;
        if (savedText != null) {
            empty = savedText.trim().isEmpty();
        }
        // For example, "notes.txt" with "Hello" restores the text with showSavePrompt off.
        // "notes.txt" with "   " only shows the title.
        if ((savedName != null) && (savedText != null) && !empty) {
            documentController.textContent = savedText;
            documentController.lowerText = savedText.toLowerCase();
            documentController.showSavePrompt = false;
            documentController.setDisplayText(savedName, savedText);
            documentController.recentFilesAdapter.addRecent(savedName, savedText);
        } else if (empty) {
            // savedName may be null here, and TextView shows null as an empty title.
            documentController.titleView.setText(savedName);
        }

        // This runs last, after every controller, view and listener is in place. Billing answers
        // under 1012: the purchase query saves the state found (BillingHelper.handleResponse).
        billingManager.billingClient = BillingClient.newBuilder(this).setListener(null).enablePendingPurchases().build();
        billingManager.billingClient.startConnection(new BillingSetupListener(billingManager, 1012));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key events are never consumed here. super.onKeyDown always runs afterwards, so the
        // default handling still follows. Before initViews has made the reader view, only the
        // default handling runs.
        if (readerView == null) return super.onKeyDown(keyCode, event);
        // Only five key codes act here, and every other key goes straight to super.onKeyDown.
        switch (keyCode) {
            case KeyEvent.KEYCODE_MEDIA_NEXT:
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                // Nothing happens until highlighter.isReady. The code 1002 while speaking, or 1001
                // otherwise, is given to showControls before the button's click runs.
                if (readerView.highlighter.isReady) {
                    ImageButton activeButton = readerView.btnForward;
                    boolean playing = readerView.ttsEngine.speaking;
                    int code = playing ? 1002 : 1001;
                    readerView.showControls(code);
                    // Next and fast-forward reuse btnForward's click handling; previous and
                    // rewind below reuse btnBack's.
                    activeButton.performClick();
                }
                break;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
            case KeyEvent.KEYCODE_MEDIA_REWIND:
                if (readerView.highlighter.isReady) {
                    ImageButton activeButton = readerView.btnBack;
                    boolean playing = readerView.ttsEngine.speaking;
                    int code = playing ? 1002 : 1001;
                    readerView.showControls(code);
                    activeButton.performClick();
                }
                break;
            // The hook key toggles speech. When ready, it hides the controls and either starts
            // speaking from the current sentence or stops the active engine.
            case KeyEvent.KEYCODE_HEADSETHOOK:
                if (!readerView.ttsEngine.speaking) {
                    if (readerView.highlighter.isReady) {
                        // pressed TTS_PLAY
                        readerView.hideControls();
                        // sentenceEnd is reset to sentenceStart before setSpeaking and
                        // speakCurrent, so speakCurrent works from the start of the current
                        // sentence.
                        readerView.ttsEngine.sentenceEnd = readerView.ttsEngine.sentenceStart;
                        readerView.ttsEngine.setSpeaking();
                        readerView.ttsEngine.speakCurrent();
                    } else {
                        // Before the highlighter is ready, the hook key acts as a tap on btnReadPause,
                        // whether or not speech is running.
                        readerView.btnReadPause.performClick();
                    }
                } else {
                    // Marks the engine as not speaking before stopping it, the same order the
                    // audio-export branch of saveFileLauncher uses.
                    if (readerView.highlighter.isReady) {
                        readerView.hideControls();
                        readerView.ttsEngine.setNotSpeaking();
                        readerView.ttsEngine.activeTts.stop();
                    } else {
                        readerView.btnReadPause.performClick();
                    }
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Only request code 1000 is handled. Any denied permission ends in a dialog that closes the
     * task on any click, and a full grant calls initController.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Other request codes only reach super.onRequestPermissionsResult.
        switch (requestCode) {
            case 1000: {
                ArrayList<String> denied = new ArrayList<>();
                // An empty grantResults array, from a cancelled request, skips this loop.
                // permissions then stays the original non-null array, so the denial dialog is
                // shown. For example, [GRANTED, DENIED, GRANTED] leaves only the second permission
                // in denied.
                if (grantResults != null && grantResults.length != 0) {
                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            denied.add(permissions[i]);
                        }
                    }
                    int size = denied.size();
                    if (size == 0) {
                        permissions = null;
                    } else {
                        permissions = denied.toArray(new String[size]);
                    }
                }
                // permissions is null only when every result was granted.
                if (permissions != null) {
                    String message = permissionChecker.describePermissions(permissions);
                    DialogHelper.showConfirmDialogWithListener(this, message,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finishAndRemoveTask();
                                }
                            });
                } else {
                    Log.d(logTag, "permission ok.");
                    initController();
                }
                break;
            }
        }
    }

    /**
     * When the activity returns while speech is running, the scroll to the current sentence is
     * posted to the text view. It then runs on the UI thread after the messages already queued.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.d(logTag, "onResume()");
        if (readerView != null) {
            if (readerView.textContent != null) {
                // Nothing is posted while stopped, or when readerView or its text view does not
                // exist yet.
                if (readerView.ttsEngine.speaking) {
                    readerView.textContent.post(new ScrollToSentenceRunnable(readerView));
                }
            }
        }
    }
}
