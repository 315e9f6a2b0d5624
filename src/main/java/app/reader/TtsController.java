/*
 * Speaks the document one sentence at a time and can also synthesize it to an audio file. It uses
 * a native engine pair (baseTts to speak, baseTtsAt to write files) and four alpha engines set to
 * US English that read runs of ASCII letters. The engines start in a fixed chain: each onInit runs
 * an init*2 step that sets up its engine and creates the next one, from initBaseT2, which builds
 * the language and voice lists, to initAlphaFemaleAT2, which attaches the progress listener.
 * Reading moves the [sentenceStart, sentenceEnd) window with findSentenceBoundary, and saving
 * moves wordStart and wordEnd the same way. Every stop() call goes through activeTts, so each path
 * sets it before it starts an utterance.
 */
package app.reader;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.prisaren.ttsreader.MainActivity;
import com.prisaren.ttsreader.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads and saves text with six TextToSpeech engines. baseTts and the alpha *Tts engines speak
 * aloud; baseTtsAt and the alpha *AtTts engines synthesize to files. Positions are char offsets
 * into documentController.textContent.
 */
public class TtsController {

    /**
     * Tag for most Log.d calls in this class; a few calls pass an empty tag instead.
     */
    public static final String logTag;
    /**
     * Default break tokens, which selectBreakTokens copies into breakTokens for every locale
     * except th_TH. Each token is one character, and findSentenceBoundary depends on that when it
     * compares single-character substrings with them.
     */
    public static final String[] breakChars;
    /**
     * For th_TH a space is the only break token, so each run of text between spaces becomes its
     * own sentence.
     */
    public static final String[] thaiBreakChars;
    /**
     * Default skipTokens: the break characters plus closing quotes and brackets.
     * skipTrailingTokens lets a sentence keep these after its break, so a closing quote stays with
     * the sentence it ends.
     */
    public static final String[] breakEndChars;
    public static final String[] thaiIgnoredChars;
    /**
     * Two-character runs that preprocessText deletes before speaking or saving. replace removes
     * non-overlapping matches from the left, so "..." becomes "." and "???" becomes "?".
     */
    public static final String[] ignoredMarks;
    /**
     * preprocessText keeps or drops each of these characters one at a time, based on the
     * characters on either side.
     */
    public static final String[] tildeMarks;

    /**
     * File-synthesis voices of the two alpha file engines, picked by position from the en_US voice
     * list in initBaseT2.
     */
    public Voice alphaMaleATVoice;
    public Voice alphaFemaleATVoice;
    /**
     * Maps each code in LanguageData.uiLanguageCodes to a locale that languageAdapter lists. Built
     * near the end of initBaseT2 and used there to map the system language to a reader locale.
     */
    public HashMap<String, Locale> langByName;
    /**
     * Reader locale, chosen in initBaseT2 from the locStr preference, the system locale or US
     * English. It filters skip words and pronunciations, picks the break tokens and decides alpha
     * splitting.
     */
    public Locale locale;
    /**
     * Filled by selectBreakTokens. findSentenceBoundary reads breakTokens and isSkipToken reads
     * skipTokens, so selectBreakTokens must run before any boundary search.
     */
    public String[] breakTokens;
    public String[] skipTokens;
    /**
     * Name of the voice set on baseTts, saved as the vName preference. selectAlphaTts looks for it
     * in voiceAdapter.voices.
     */
    public String voiceName;
    /**
     * Rate and pitch range from 0.1 to 3 and volume from 0.1 to 1, as checked by canAdjustValue
     * and shown in showValueDialog.
     */
    public float speechRate;
    public float volume;
    public float pitch;
    public EditText textView;
    public ImageButton toggleButton;
    public Button actionButton;
    /**
     * Trimmed text of the sentence most recently passed to speakSentence by speakCurrent,
     * previousSentence or nextSentence.
     */
    public String lastSpokenText;
    /**
     * Set by setSpeaking and cleared by setNotSpeaking. previousSentence, nextSentence, setVoice
     * and onSettingChanged restart speech only while it is true.
     */
    public boolean speaking;
    /**
     * Reading range in documentController.textContent: start inclusive, end exclusive.
     */
    public int sentenceStart;
    public int sentenceEnd;
    public boolean isPaused;
    public float textSize;
    public float lineSpacing;
    /**
     * speakCurrent stamps lastStartTime at each sentence. updateRemainingTime stamps lastTickTime
     * and charges the whole seconds between the two.
     */
    public long lastStartTime;
    public long lastTickTime;
    /**
     * The saving counterpart of the sentence window: saveNextSentence moves [wordStart, wordEnd)
     * forward over documentController.textContent.
     */
    public int wordStart;
    public int wordEnd;
    /**
     * Trimmed text of the sentence being saved. saveNextSentence sets it before the text is split
     * or synthesized.
     */
    public String currentText;
    public String fileName;
    /**
     * Destination in copy mode (useFileDescriptor false): finishSaving copies the private file
     * tmpAudio to this URI.
     */
    public Uri outputUri;
    /**
     * Selects how finishSaving completes a save and which dialogs dismissSaveDialogs closes.
     */
    public boolean useFileDescriptor;
    public File outputFile;
    public BillingHelper billingHelper;
    /**
     * Output passed to synthesizeToFile from API 30 on; finishSaving closes it in descriptor mode.
     */
    public ParcelFileDescriptor outputPfd;
    /**
     * Bytes of outputPfd already counted by the progress listener; reset when a new
     * file-descriptor save starts.
     */
    public long audioFileOffset;
    public boolean audioSaveFailed;
    public Handler saveHandler;
    public AdManager adManager;
    /**
     * Checked at the start of each saveNextSentence step. When it is set, the save loop ends and
     * EnableButtonRunnable runs on the UI thread; finishSaving is not called.
     */
    public boolean stopRequested;
    public SkipWordAdapter skipWordAdapter;
    /**
     * When set, the next saveNextSentence step ends the save through finishSavingUpToNow, which
     * keeps the audio written so far.
     */
    public boolean saveUpToNow;
    public PronunciationAdapter pronunciationAdapter;
    /**
     * Dismissed by dismissSaveDialogs in copy mode; saveDialog and saveDialog2 are dismissed in
     * descriptor mode.
     */
    public ProgressDialog progressDialog;
    public ReaderPanel readerPanel;
    public AlertDialog saveDialog;
    public AlarmController alarmController;
    public ProgressBar progressBar;
    public ThemeController themeController;
    public Button cancelButton;
    public DocumentController documentController;
    public EditText pageInput;
    public LanguageAdapter languageAdapter;
    public AlertDialog saveDialog2;
    public VoiceAdapter voiceAdapter;
    public long pauseStartTime;
    /**
     * Native engine for speaking. initBaseT2 sets its language, voice, rate and pitch, and
     * activeTts goes back to it after alpha segments and after a save.
     */
    public TextToSpeech baseTts;
    public Voice baseTVoice;
    /**
     * Native engine for file synthesis. initBaseAT2 copies baseTts's voice, rate and pitch into
     * it, and setVoice keeps the two voices the same.
     */
    public TextToSpeech baseTtsAt;
    public Voice baseAtVoice;
    /**
     * Alpha engine for speaking runs of ASCII letters. Its language is defaultLocale and its voice
     * is alphaMaleTVoice.
     */
    public TextToSpeech alphaMaleTts;
    /**
     * Bounds of the current segment inside the sentence text, not the document. Used by
     * speakSegmentWithAlpha and saveSegmentWithAlpha.
     */
    public int segmentStart;
    public TextToSpeech alphaFemaleTts;
    public int segmentEnd;
    public TextToSpeech alphaMaleAtTts;
    /**
     * Kind of the next segment: true means it runs from ASCII letters and goes to an alpha engine.
     * It flips after each segment.
     */
    public boolean useAlphaVoice;
    public TextToSpeech alphaFemaleAtTts;
    /**
     * Language of all four alpha engines: the locale of the en_US item.
     */
    public Locale defaultLocale;
    /**
     * The engine chosen most recently. Every stop() goes to it, so it must name the engine that is
     * speaking or saving at that moment.
     */
    public TextToSpeech activeTts;
    public Voice alphaMaleTVoice;
    public Voice alphaFemaleTVoice;
    /**
     * Locales from LanguageData.localeCodes that baseTts reports as available, sorted with
     * LocaleComparator. They are the starting list of languageAdapter.
     */
    public ArrayList<Locale> availableLocales = new ArrayList<>();
    /**
     * Locales from LanguageData.extraLanguageTags that baseTts reports as available. They are
     * inserted into languageAdapter.items before the zh_TW item when that item exists.
     */
    public ArrayList<Locale> availableVoiceLocales = new ArrayList<>();
    /**
     * Country code to priority, from LanguageData.countryPriorities. An extra locale whose country
     * has no entry gets priority -1.
     */
    public HashMap<String, Integer> langPriority = new HashMap<>();
    /**
     * Bundle passed to every speak and synthesizeToFile call. Only the volume is stored in it,
     * because this class sets rate and pitch directly on the engines.
     */
    public Bundle speakParams = new Bundle();
    public boolean autoFlag = false;
    /**
     * Flag arrays keyed by locale.toString(). selectAlphaTts indexes one by the current voice's
     * position to choose the male or female alpha engine.
     */
    public HashMap<String, int[]> voiceFlags = new HashMap<>();
    public boolean toastRepeatDone = false;
    public ArrayList<Locale> sortedLocales = new ArrayList<>();
    /**
     * Display names of sortedLocales with the lang_select prompt at index 0, so languageNames[i +
     * 1] describes sortedLocales[i].
     */
    public ArrayList<String> languageNames = new ArrayList<>();
    /**
     * Empty until initBaseT2 fills it with one label per languageAdapter item.
     */
    public ArrayList<String> voiceNames = new ArrayList<>();
    /**
     * Each *Done flag lets its init*2 step run only once, even if that step is called again for
     * the same engine.
     */
    public boolean baseTLocalesDone = false;
    public boolean baseAtDone = false;
    public boolean alphaMaleTDone = false;
    public boolean alphaFemaleTDone = false;
    public boolean alphaMaleAtDone = false;
    public boolean alphaFemaleAtDone = false;
    public int initStage = 1;
    public MainActivity mainActivity;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    /**
     * Default preferences of the activity. englishToNative is read from here before each sentence
     * is spoken or saved.
     */
    public SharedPreferences settingsPrefs;

    static {
        logTag = "g2";
        breakChars = new String[]{".", "?", "!", "\u3002", "\u055e", "\u061f", ";", "\u06d4", "\u0964", "\u17d4"};
        thaiBreakChars = new String[]{" "};
        breakEndChars = new String[]{".", "?", "!", "\u3002", "\u055e", "\u061f", ";", "\u06d4", "\u0964", "\u17d4",
                "\"", "\u201d", "\u2033", "\u3003", "\u02dd", "\uff02", "\uf07e", "'", "\u2019", "\u2032", "\u00b4",
                "\uff07", "\u300f", "\u300d", ")", "}", "]"};
        thaiIgnoredChars = new String[]{" "};
        ignoredMarks = new String[]{"..", "##", "==", "--", "**", "??", "~~"};
        tildeMarks = new String[]{"~", "\uff5e"};
    }

    /**
     * The context must be the MainActivity, or the cast throws ClassCastException. Only the
     * preferences are taken here; the engines and the language and voice adapters are created
     * later by the init chain.
     */
    public TtsController(Context context) {
        MainActivity activity = (MainActivity) context;
        mainActivity = activity;
        prefs = activity.prefs;
        prefsEditor = activity.prefsEditor;
        settingsPrefs = activity.defaultPrefs;
    }

    /**
     * Updates one key in the JSON object stored under locStr_<engName>, after creating the
     * preference with languageAdapter.initDefaultPrefs if it is missing. Example: tag "rate" with
     * speechRate 1.5 puts "rate":1.5 and writes the whole string back. An unknown tag stores -1
     * under that tag. If parsing throws, json stays null and nothing is written.
     */
    public static void saveVoiceSetting(TtsController k, String engName, String tag) {
        String key = "locStr_" + engName;
        if (!k.prefs.contains(key)) {
            k.languageAdapter.initDefaultPrefs(key, engName);
        }

        String prev = k.prefs.getString(key, null);
        JSONObject json = null;
        try {
            json = new JSONObject(prev);
            float value = -1f;
            switch (tag) {
                case "rate":
                    value = k.speechRate;
                    break;
                case "volume":
                    value = k.volume;
                    break;
                case "pitch":
                    value = k.pitch;
                    break;
            }
            json.put(tag, value);
        } catch (JSONException e) {
            Log.d(logTag,
                    String.format("Exception in saveSndFVal(): %s", e.toString()));
        }
        if (json == null) {
            return;
        }

        String str = json.toString();
        k.prefsEditor.putString(key, str);
        k.prefsEditor.apply();
    }

    // Retries the initialization of the engine named by tag after a delay.
    public static void scheduleInitRetry(TtsController k, long interval, String tag) {
        // Each call starts a new thread. The tags passed in from the init methods are the same
        // strings that getTts accepts.
        new Thread(new TtsInitTask(k, interval, tag)).start();
    }

    /**
     * Status 1001 shows the read icon and label, and 1002 the pause icon and label; setSpeaking
     * and setNotSpeaking post these calls to the UI thread. The icon goes to the left of the text
     * in portrait and above it in landscape. With any other orientation value the drawables are
     * not touched, but the text is still set.
     */
    public static void updateReadButton(TtsController k, int status) {
        Button btn = k.readerPanel.btnReadPause;

        int drawableId = -1;
        String str = null;
        switch (status) {
            case 1001:
                drawableId = R.drawable.read1;
                str = k.mainActivity.getString(R.string.read);
                break;
            case 1002:
                drawableId = R.drawable.pause1;
                str = k.mainActivity.getString(R.string.pause);
                break;
        }

        Drawable drawable =
            ContextCompat.getDrawable(k.mainActivity, drawableId);

        String orientation = k.mainActivity.getOrientationPref();
        if (orientation.equals("portrait")) {
            btn.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null,
                    null);
        }
        else if (orientation.equals("landscape")) {
            btn.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null,
                    null);
        }

        btn.setText(str);
    }

    // Returns true if the value of tag can still be changed by the pressed button.
    public static boolean canAdjustValue(TtsController k, String tag, View v) {
        // minValue stays at 0.1 except for txtSize, which raises it to 3; the maxima match the
        // hints in showValueDialog. Example: rate 3.0 with btnIncre returns false and rate 2.9
        // returns true. A view that is neither button returns false.
        float newValue, minValue = 0.1f, target;
        switch (tag) {
            case "txtSize":
                newValue = k.textSize;
                minValue = 3f;
                target = 300f;
                break;
            case "lineSp":
                newValue = k.lineSpacing;
                target = 10f;
                break;
            case "volume":
                newValue = k.volume;
                target = 1f;
                break;
            case "rate":
                newValue = k.speechRate;
                target = 3f;
                break;
            case "pitch":
                newValue = k.pitch;
                target = 3f;
                break;
            default:
                return false;
        }

        int id = v.getId();
        if (id == R.id.btnDecre) {
            return !(newValue <= minValue);
        }

        if (id == R.id.btnIncre) {
            return !(newValue >= target);
        }

        return false;
    }

    /**
     * Creates the alpha male file engine on the engine package named below. onInit arrives later
     * and runs initAlphaMaleAT2, which continues the chain. If the field is still null when the
     * callback runs, for instance because the callback came before the constructor's result was
     * stored, the whole step is retried after 1400 ms.
     */
    public final void initAlphaMaleAT() {
        Log.d(logTag, "initAlphaMaleAT()");
        MainActivity a = mainActivity;
        // Once the activity is destroyed the chain stops here, so the engines that come later are
        // never created.
        if (a.destroyed) {
            Log.d(logTag, "App destroyed. initAlphaMaleAT stopped.");
            return;
        }

        alphaMaleAtTts = new TextToSpeech(a,
            new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    if (alphaMaleAtTts == null) {
                        TtsController.scheduleInitRetry(TtsController.this, 1400L, "alphaMaleAT");
                        return;
                    }
                    initAlphaMaleAT2();
                }
            }, "com.google.android.tts");
    }

    /**
     * Creates the alpha male speaking engine. Its onInit leads to initAlphaMaleT2, and a null
     * field at callback time schedules a retry after 1400 ms.
     */
    public final void initAlphaMaleT() {
        Log.d(logTag, "initAlphaMaleT()");
        MainActivity a = mainActivity;
        if (a.destroyed) {
            Log.d(logTag, "App destroyed. initAlphaMaleT stopped.");
            return;
        }

        alphaMaleTts = new TextToSpeech(a,
            new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    if (alphaMaleTts == null) {
                        TtsController.scheduleInitRetry(TtsController.this, 1400L, "alphaMaleT");
                        return;
                    }
                    initAlphaMaleT2();
                }
            }, "com.google.android.tts");
    }

    /**
     * Creates the native file engine. Its onInit leads to initBaseAT2; the native engines wait
     * 3000 ms before a retry, longer than the alpha engines.
     */
    public final void initBaseAT() {
        Log.d(logTag, "initBaseAT()");
        MainActivity a = mainActivity;
        if (a.destroyed) {
            Log.d(logTag, "App destroyed. initBaseAT stopped.");
            return;
        }

        Log.d(logTag, "initBaseAT...");
        baseTtsAt = new TextToSpeech(a, // context
            new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    if (baseTtsAt == null) {
                        TtsController.scheduleInitRetry(TtsController.this, 3000L, "baseAT");
                        return;
                    }

                    initBaseAT2();
                }
            },
            "com.google.android.tts" // engine
        );
    }

    /**
     * Creates the native speaking engine, which starts the whole init chain. Its onInit runs
     * initBaseT2, and a null field at callback time retries after 3000 ms.
     */
    public final void initBaseT() {
        Log.d(logTag, "initBaseT()");
        MainActivity a = mainActivity;
        if (a.destroyed) {
            Log.d(logTag, "App destroyed. initBaseT stopped.");
            return;
        }

        Log.d(logTag, "initBaseT...");
        baseTts = new TextToSpeech(a, // context
                new TextToSpeech.OnInitListener() {
                    @Override
                    public void onInit(int status) {
                        if (baseTts == null) {
                            TtsController.scheduleInitRetry(TtsController.this, 3000L, "baseT");
                            return;
                        }
                        initBaseT2();
                    }
                }, "com.google.android.tts" // engine
        );
    }

    /**
     * Builds the language list, the voice lists and their labels, picks the reader locale and
     * voice, loads rate, volume and pitch, and starts the next engine. Later steps read
     * languageAdapter, voiceNames, defaultLocale and the alpha voices, so this step has to finish
     * before any of them.
     */
    public final void initBaseT2() {
        Log.d(logTag, "initBaseT2()");

        // The guard keeps the lists from being built twice if this method is called again, for
        // example after a retry.
        if (baseTLocalesDone) {
            Log.d(logTag, "mInitBaseT2Done is true.");
            return;
        }

        baseTLocalesDone = true;
        Log.d(logTag, "initBaseT2...");
        availableLocales.clear();
        // Each localeCodes entry is "ll" or "ll_CC". For a supported locale, the flag row at the
        // same index is stored under the original code string, which equals locale.toString() for
        // these forms.
        String[] locales = LanguageData.localeCodes;
        int arrLen = locales.length;

        int[][] flags = LanguageData.voiceTypeFlags;
        for (int i = 0; i < arrLen; i++) {
            String languageTag = locales[i];
            Locale loc;
            if (!languageTag.contains("_")) {
                String language = languageTag.trim();
                loc = new Locale(language);
            }
            else {
                String[] strArr = languageTag.split("_");
                String language = strArr[0].trim();
                String country = strArr[1].trim();
                loc = new Locale(language, country);
            }

            // -1: LANG_MISSING_DATA, -2: LANG_NOT_SUPPORTED
            int n = baseTts.isLanguageAvailable(loc);
            // Any non-negative result means the language, country or variant is available, so the
            // locale is kept.
            if (n != -1 && n != -2) {
                availableLocales.add(loc);
                Log.d("", loc.toString());
                int[] values = flags[i];
                voiceFlags.put(languageTag, values);
            }
        }

        int size = availableLocales.size();
        if (size != 0) {
            Collections.sort(availableLocales, new LocaleComparator(this));
        }

        availableVoiceLocales.clear();
        String[] tags = LanguageData.extraLanguageTags;
        arrLen = tags.length;
        // All extra locales share this one array. Under selectAlphaTts, voices at positions 2, 4,
        // 8 and 10 hold 1004 and get the male engine, the other positions up to 10 get the female
        // engine, and positions from 11 on get male because the array ends there.
        int[] extraValues = new int[] {1005, 1005, 1004, 1005, 1004, 1005, 1005, 1005, 1004, 1005, 1004};
        for (int i = 0; i < arrLen; i++) {
            Locale loc = Locale.forLanguageTag(tags[i]);
            int n = baseTts.isLanguageAvailable(loc);
            if (n != -1 && n != -2) {
                availableVoiceLocales.add(loc);
                // Stored under toString() rather than the language tag, because that is the key
                // selectAlphaTts builds from locale.
                String key = loc.toString();
                Log.d("", key);
                voiceFlags.put(key, extraValues);
            }
        }

        String[] countries = LanguageData.countryCodes;
        arrLen = countries.length;
        int[] priorities = LanguageData.countryPriorities;
        for (int i = 0; i < arrLen; i++) {
            String country = countries[i];
            int n = priorities[i];
            langPriority.put(country, n);
        }

        // The adapter starts from availableLocales. Each extra locale becomes a LocaleItem
        // inserted at the current index of zh_TW, or appended if there is none. Because that index
        // is looked up again each time, the extras keep their order and all end up just before
        // zh_TW.
        LanguageAdapter adapter = new LanguageAdapter(mainActivity, this, availableLocales);
        languageAdapter = adapter;
        ArrayList<Locale> extraLocales = availableVoiceLocales;
        size = extraLocales.size();
        HashMap<String, Integer> priorityMap = adapter.controller.langPriority;
        for (int i = 0; i < size; i++) {
            Locale loc = extraLocales.get(i);
            Integer priority = priorityMap.get(loc.getCountry());
            int value = priority == null ? -1 : priority.intValue();
            String displayName = adapter.formatLocaleName(loc);
            String displayCountry = loc.getDisplayCountry();
            LanguageAdapter.LocaleItem item = adapter.new LocaleItem(loc, value, displayName, displayCountry);
            int index = adapter.indexOfItem("zh", "TW");
            if (index == -1) {
                adapter.items.add(item);
            }
            else {
                adapter.items.add(index, item);
            }
        }

        LanguageAdapter manager = languageAdapter;
        int itemCount = manager.items.size();
        for (int i = 0; i < itemCount; i++) {
            LanguageAdapter.LocaleItem item = manager.items.get(i);
            // Gives every item a non-null list so the voice loop below can add to it.
            if (item.voices == null) {
                item.voices = new ArrayList<>();
            }
        }

        // Attach every engine voice to the item of its locale.
        for (Voice voice : manager.controller.baseTts.getVoices()) {
            String name = voice.getName();
            Locale voiceLocale = voice.getLocale();
            // A new Voice with the same name and locale, fixed quality 500 and latency 300, no
            // network requirement and null features. The ordering below therefore looks only at
            // names.
            Voice copy = new Voice(name, voiceLocale, 500, 300, false, null);
            int count = manager.items.size();
            String key = copy.getLocale().toString();
            // Only the first item whose locale string matches exactly gets the voice. A voice
            // whose locale matches no item is dropped.
            for (int i = 0; i < count; i++) {
                LanguageAdapter.LocaleItem item = manager.items.get(i);
                if (key.equals(item.locale.toString())) {
                    item.voices.add(copy);
                    break;
                }
            }
        }

        // Extra languages without voices borrow the Cantonese, Taiwanese or US English voices.
        String[] extraTags = LanguageData.extraLanguageTags;
        // Fallback order is yue_HK, then zh_TW, then en_US; one of them must be listed for get to
        // succeed.
        int fallbackIndex = manager.indexOfItem("yue", "HK");
        if (fallbackIndex == -1) {
            fallbackIndex = manager.indexOfItem("zh", "TW");
        }
        if (fallbackIndex == -1) {
            fallbackIndex = manager.indexOfItem("en", "US");
        }
        ArrayList<Voice> fallbackVoices = manager.items.get(fallbackIndex).voices;
        // Extra items are matched by BCP 47 tag, the form used in extraLanguageTags. An item with
        // no voices gets the fallback list by reference, so the ordering below reorders that
        // shared list in place.
        for (String tag : extraTags) {
            int count = manager.items.size();
            int index = -1;
            for (int i = 0; i < count; i++) {
                if (tag.equals(manager.items.get(i).locale.toLanguageTag())) {
                    index = i;
                    break;
                }
            }
            if (index != -1) {
                LanguageAdapter.LocaleItem item = manager.items.get(index);
                if (item.voices == null) {
                    item.voices = new ArrayList<>();
                }
                if (item.voices.size() == 0) {
                    item.voices = fallbackVoices;
                }
            }
        }

        itemCount = manager.items.size();
        // Any item still without voices shares the en_US list. After this no item is empty unless
        // the en_US list itself is empty.
        int englishIndex = manager.indexOfItem("en", "US");
        ArrayList<Voice> usVoices = manager.items.get(englishIndex).voices;
        for (int i = 0; i < itemCount; i++) {
            LanguageAdapter.LocaleItem item = manager.items.get(i);
            if (item.voices.size() == 0) {
                item.voices = usVoices;
            }
        }

        // Order voices: network first, then others, then local.
        itemCount = manager.items.size();
        // "network" is tested first, so a name containing both markers counts as network. Example:
        // names a-network, b-local and c give the order a-network, c, b-local, each group sorted
        // by sortVoices.
        for (int i = 0; i < itemCount; i++) {
            ArrayList<Voice> voices = manager.items.get(i).voices;
            ArrayList<Voice> networkVoices = new ArrayList<>();
            ArrayList<Voice> localVoices = new ArrayList<>();
            ArrayList<Voice> otherVoices = new ArrayList<>();
            if (voices != null) {
                int count = voices.size();
                if (count != 0) {
                    for (int j = 0; j < count; j++) {
                        Voice voice = voices.get(j);
                        String name = voice.getName();
                        if (name.contains("network")) {
                            networkVoices.add(voice);
                        }
                        else if (name.contains("local")) {
                            localVoices.add(voice);
                        }
                        else {
                            otherVoices.add(voice);
                        }
                    }
                    manager.sortVoices(networkVoices);
                    manager.sortVoices(otherVoices);
                    manager.sortVoices(localVoices);
                    voices.clear();
                    voices.addAll(networkVoices);
                    voices.addAll(otherVoices);
                    voices.addAll(localVoices);
                }
            }
        }

        // For a Korean UI, swapVoices runs on these four name pairs. It runs after the ordering
        // above, so that ordering does not undo it.
        if (MainActivity.uiLanguage.equals("ko") && manager.indexOfItem("ko", "KR") != -1) {
            ArrayList<Voice> koreanVoices = manager.findItemByLanguage("ko", "KR").voices;
            manager.swapVoices(koreanVoices, "ko-kr-x-koc-network", "ko-kr-x-kob-network");
            manager.swapVoices(koreanVoices, "ko-kr-x-ism-network", "ko-kr-x-kod-network");
            manager.swapVoices(koreanVoices, "ko-kr-x-koc-local", "ko-kr-x-kob-local");
            manager.swapVoices(koreanVoices, "ko-kr-x-ism-local", "ko-kr-x-kod-local");
        }

        // Labels are the voice2 string, the 1-based position and, for network voices, the online
        // string in parentheses. Example: the third voice of a list, with "network" in its name,
        // is labelled voice2 + "3" + "(online)". Labels are cached by voice name in nameCache.
        itemCount = manager.items.size();
        for (int i = 0; i < itemCount; i++) {
            ArrayList<Voice> voices = manager.items.get(i).voices;
            int count = voices.size();
            int j = 0;
            // j is raised before it is formatted, so numbering starts at 1.
            while (j < count) {
                String name = voices.get(j).getName();
                String voiceLabel = manager.activity.getString(R.string.voice2);
                String online = name.contains("network")
                        ? String.format("(%s)", manager.activity.getString(R.string.online)) : "";
                j++;
                String label = String.format("%s%d%s", voiceLabel, j, online);
                manager.nameCache.put(name, label);
            }
        }

        // Serbian uses the Croatian voices.
        LanguageAdapter.LocaleItem serbian = manager.findLocaleItem("sr");
        if (serbian != null) {
            if (serbian.voices == null) {
                serbian.voices = new ArrayList<>();
            }
            LanguageAdapter.LocaleItem croatian = manager.findLocaleItem("hr_HR");
            // Serbian takes the Croatian list only when both items exist and the Croatian list is
            // non-null. Otherwise it keeps its own list, which may be empty.
            if (croatian != null) {
                ArrayList<Voice> croatianVoices = croatian.voices;
                if (croatianVoices != null) {
                    serbian.voices = croatianVoices;
                }
            }
        }

        ArrayList<String> names = new ArrayList<>();
        itemCount = languageAdapter.items.size();
        for (int i = 0; i < itemCount; i++) {
            // voiceNames[i] names languageAdapter.items[i]. findLocaleByName and the dialog spinners
            // depend on this.
            names.add(languageAdapter.formatLocaleLabel(languageAdapter.items.get(i)));
        }
        voiceNames = names;

        // Pairs uiLanguageCodes[i] with uiLocaleCodes[i]. Codes whose locale languageAdapter
        // cannot find are left out of langByName.
        HashMap<String, Locale> localeMap = new HashMap<>();
        String[] uiCodes = LanguageData.uiLanguageCodes;
        arrLen = uiCodes.length;
        String[] uiLocales = LanguageData.uiLocaleCodes;
        for (int i = 0; i < arrLen; i++) {
            String code = uiCodes[i];
            Locale loc = languageAdapter.findLocale(uiLocales[i]);
            if (loc != null) {
                localeMap.put(code, loc);
            }
        }
        langByName = localeMap;

        // MainActivity.uiLanguage is static, so this fallback to en changes the UI language seen
        // everywhere in the app.
        if (!localeMap.containsKey(MainActivity.uiLanguage)) {
            MainActivity.uiLanguage = "en";
        }

        // zh_CN and zh_TW keep their looked-up locales, because new Locale("zh_CN") would treat
        // the whole code as a language name. Every other code becomes a language-only locale.
        ArrayList<Locale> items = new ArrayList<>();
        for (String code : LanguageData.uiLanguageCodes) {
            if (langByName.containsKey(code)) {
                Locale loc;
                switch (code) {
                    case "zh_CN":
                    case "zh_TW":
                        loc = langByName.get(code);
                        break;
                    default:
                        loc = new Locale(code);
                        break;
                }
                items.add(loc);
            }
        }

        Collections.sort(items, new LocaleComparator2(this));
        sortedLocales = items;
        ArrayList<String> language = new ArrayList<>();
        arrLen = items.size();
        for (int i = 0; i < arrLen; i++) {
            Locale loc = items.get(i);
            String languageTag = loc.toString();
            LanguageAdapter.LocaleItem l;
            // Chinese entries take the language field of the zh_HK Hans or Hant item when that
            // item exists, and otherwise keep the raw code as their label. Every other entry uses
            // its display language in the default locale.
            switch (languageTag) {
                case "zh_CN":
                    l = languageAdapter.findLocaleItem("zh_HK_#Hans");
                    if (l != null) {
                        languageTag = l.language;
                    }
                    break;
                case "zh_TW":
                    l = languageAdapter.findLocaleItem("zh_HK_#Hant");
                    if (l != null) {
                        languageTag = l.language;
                    }
                    break;
                default:
                    languageTag = loc.getDisplayLanguage();
                    break;
            }
            language.add(languageTag);
        }
        // The prompt is inserted last at index 0, after sorting, so it is never moved by the sort.
        language.add(0, mainActivity.getString(R.string.lang_select));
        languageNames = language;

        // A saved locStr that languageAdapter.findLocale resolves is used as is; otherwise the
        // fallbacks below choose the locale.
        String savedLocale = prefs.getString("locStr", null);
        if (savedLocale != null) {
            locale = languageAdapter.findLocale(savedLocale);
        }

        // Fallback order: the exact system locale (zh_HK skips this and goes to the mapping), then
        // a language-level lookup in langByName, then the en_US item, then a newly built en_US
        // locale. The result is saved as locStr, so the next start takes the first branch.
        if (locale == null) {
            String systemTag = MainActivity.systemLocale.toString();
            Locale loc;
            if (systemTag.startsWith("zh_HK")) {
                loc = null;
            }
            else {
                loc = languageAdapter.findLocale(systemTag);
            }

            if (loc == null) {
                LanguageAdapter l = languageAdapter;
                // Example: system tag zh_TW_#Hant is cut at the underscore found from index 3,
                // giving zh_TW, which is looked up in langByName. zh_HK and zh_MO map to yue_HK.
                // Any other zh_ tag, or a failed lookup, falls back to the plain language code zh.
                if (systemTag.startsWith("zh_")) {
                    int n = systemTag.indexOf("_", 3);
                    int endIndex = (n == -1) ? systemTag.length() : n;
                    String key = systemTag.substring(0, endIndex).trim();
                    HashMap<String, Locale> map = l.controller.langByName;
                    switch (key) {
                        case "zh_CN":
                        case "zh_TW":
                            loc = map.get(key);
                            break;
                        case "zh_HK":
                        case "zh_MO":
                            loc = l.findLocale("yue_HK");
                            break;
                        default:
                            loc = null;
                            break;
                    }

                    if (loc == null) {
                        n = systemTag.indexOf("_");
                        endIndex = (n == -1) ? systemTag.length() : n;
                        key = systemTag.substring(0, endIndex).trim();
                        loc = l.controller.langByName.get(key);
                    }
                }
                else {
                    // Example: de_AT is cut at its first underscore, giving de, which is looked up
                    // in langByName.
                    int n = systemTag.indexOf("_");
                    int endIndex =
                        n == -1 ? systemTag.length() : n;
                    String key = systemTag.substring(0, endIndex).trim();
                    loc = l.controller.langByName.get(key);
                }
            }

            if (loc == null) {
                LanguageAdapter.LocaleItem l =
                    languageAdapter.findItemByLanguage("en", "US");
                loc = (l == null) ? null : l.locale;
            }
            if (loc == null)
                loc = new Locale("en", "US");
            locale = loc;
            String languageTag = locale.toString();
            prefsEditor.putString("locStr", languageTag);
            prefsEditor.apply();
        }

        // setVoice is called after setLanguage, so the chosen voice is the one that stays on the
        // engine.
        baseTts.setLanguage(locale);
        Voice voice;

        // A saved vName is looked up by name; without one, the default voice of the locale is
        // used. voiceName is then rewritten from the voice actually chosen.
        voiceName = prefs.getString("vName", null);
        if (voiceName == null) {
            voice = languageAdapter.getVoice(locale);
        }
        else {
            voice = languageAdapter.findVoiceByName(voiceName);
        }
        voiceName = voice.getName();
        baseTts.setVoice(voice);

        // Defaults are rate 1, volume 0.7 and pitch 1. Volume goes into speakParams instead of an
        // engine setter and travels with every utterance.
        float rate = prefs.getFloat("rate", 1f);
        speechRate = rate;
        baseTts.setSpeechRate(rate);

        float volume = prefs.getFloat("volume", 0.7f);
        this.volume = volume;
        speakParams.putFloat("volume", volume);

        float pitch = prefs.getFloat("pitch", 1f);
        this.pitch = pitch;
        baseTts.setPitch(pitch);

        // Has to come after the locale is chosen, because selectBreakTokens reads locale.
        selectBreakTokens();

        voiceAdapter = new VoiceAdapter(mainActivity, this, languageAdapter);
        voiceAdapter.loadVoices(locale);

        // The alpha engines speak Latin-letter parts with US English voices.
        LanguageAdapter.LocaleItem english =
                languageAdapter.findItemByLanguage("en", "US");
        defaultLocale = english.locale;
        ArrayList<Voice> englishVoices = english.voices;

        // Alpha voices are taken by position in the ordered en_US list: 0 for female speaking, 2
        // for male speaking, 8 for female file and 11 for male file, each falling back to 0 when
        // the list is shorter. Example: 9 voices give 2, 0, 8 and 0 (male file). With no English
        // voices, all four use baseTts's current voice.
        Voice voiceDefault = baseTts.getVoice();
        if (englishVoices != null && englishVoices.size() != 0) {
            int count = englishVoices.size();
            alphaMaleTVoice = count > 2 ? englishVoices.get(2) : englishVoices.get(0);
            alphaFemaleTVoice = englishVoices.get(0);
            alphaMaleATVoice = count > 11 ? englishVoices.get(11) : englishVoices.get(0);
            alphaFemaleATVoice = count > 8 ? englishVoices.get(8) : englishVoices.get(0);
        }
        else {
            alphaMaleTVoice = voiceDefault;
            alphaFemaleTVoice = voiceDefault;
            alphaMaleATVoice = voiceDefault;
            alphaFemaleATVoice = voiceDefault;
        }

        // Next link of the chain: baseTtsAt's onInit leads to initBaseAT2.
        initBaseAT();
    }

    // Saves the next sentence to the audio file.
    public void saveNextSentence() {
        // Stops the previous utterance on the engine that produced it, before this step decides
        // what comes next.
        activeTts.stop();

        // The stop request is checked before the up-to-now request, and both before the end of the
        // text.
        if (stopRequested) {
            mainActivity.runOnUiThread(new EnableButtonRunnable(this));
            return;
        }

        if (saveUpToNow) {
            finishSavingUpToNow();
            return;
        }

        // Example: with text of length 100 and wordEnd 40, wordStart becomes 40 and the sentence
        // end is searched from there. Once wordStart reaches 100, the save ends through
        // finishSavingAll.
        wordStart = wordEnd;
        String text = documentController.textContent;

        if (wordStart >= text.length()) {
            text = null;
        }
        else {
            wordEnd = findSentenceBoundary(text, wordStart, 1003);
            text = text.substring(wordStart, wordEnd).trim();
        }

        if (text == null) {
            finishSavingAll();
            return;
        }

        currentText = text;
        // Each sentence starts on the native file engine; saveSegmentWithAlpha may switch engines
        // for each segment.
        activeTts = baseTtsAt;
        boolean englishToNative =
            settingsPrefs.getBoolean("englishToNative", true);
        String uiLanguage = MainActivity.uiLanguage;
        if (uiLanguage.startsWith("zh_")) {
            uiLanguage = "zh";
        }

        // Alpha splitting needs all of these: the UI language and the reader locale both listed
        // (isLatinScript false), englishToNative on (default true), and an ASCII letter in the text.
        // zh_CN and zh_TW are first reduced to zh.
        boolean alphaByUiLanguage = isLatinScript(new Locale(uiLanguage)) ? false : englishToNative;
        boolean splitAlpha =
                alphaByUiLanguage && !isLatinScript(locale);
        if (splitAlpha) {
            boolean b = containsAlpha(text);
            if (!b) {
                splitAlpha = false;
            }
        }

        if (!splitAlpha) {
            saveToAudio(text, "saveToAudio");
        }
        else {
            // startsWithAlpha decides whether the first segment goes to an alpha engine or the
            // native one.
            useAlphaVoice = startsWithAlpha(text);
            segmentStart = 0;
            saveSegmentWithAlpha(text);
        }
    }

    /**
     * Saves one segment of the sentence; segmentStart and useAlphaVoice carry the position to the
     * next call. When the segments are used up, activeTts goes back to baseTtsAt and the next
     * sentence begins.
     */
    public final void saveSegmentWithAlpha(String text) {
        if (segmentStart >= text.length()) {
            activeTts = baseTtsAt;
            saveNextSentence();
            return;
        }
        activeTts.stop();

        if (useAlphaVoice) {
            selectAlphaTts("saveToAudioWithAlpha");
        }
        else {
            activeTts = baseTtsAt;
        }
        // A native segment ends at the first ASCII letter. If that is not the end of the text,
        // findSegmentStartBackward pulls the end back to just after the last native letter, so
        // spaces and punctuation before the Latin run go with the Latin segment. An alpha segment
        // ends at the first non-ASCII letter, with no pull-back.
        segmentEnd = findSegmentEnd(text, segmentStart, useAlphaVoice);
        int len = text.length();
        if (!useAlphaVoice && segmentEnd < len) {
            segmentEnd = findSegmentStartBackward(text, segmentEnd - 1, useAlphaVoice);
        }

        text = text.substring(segmentStart, segmentEnd).trim();
        Log.d(logTag, String.format("txtA(withAlpha) = %s", text));
        useAlphaVoice = !useAlphaVoice;
        segmentStart = segmentEnd;
        saveToAudio(text, "saveToAudioWithAlpha");
    }

    /**
     * One SpeechProgressListener object serves all six engines, so callbacks from any engine reach
     * the same object. The utterance ids used in this class are speak, speakOnce, speakWithAlpha,
     * saveToAudio and saveToAudioWithAlpha. All six engines must exist first, which is why
     * initAlphaFemaleAT2 calls this.
     */
    public final void setProgressListeners() {
        SpeechProgressListener listener = new SpeechProgressListener(this);
        baseTts.setOnUtteranceProgressListener(listener);
        baseTtsAt.setOnUtteranceProgressListener(listener);
        alphaMaleTts.setOnUtteranceProgressListener(listener);
        alphaFemaleTts.setOnUtteranceProgressListener(listener);
        alphaMaleAtTts.setOnUtteranceProgressListener(listener);
        alphaFemaleAtTts.setOnUtteranceProgressListener(listener);
    }

    /**
     * Volume only updates speakParams and takes effect from the next utterance. Rate and pitch are
     * pushed to all six engines. Text size and line spacing stop any speech and return without
     * restarting it.
     */
    public final void onSettingChanged(String tag) {
        switch (tag) {
            case "volume":
                speakParams.putFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME, volume);
                break;
            case "rate":
                setSpeechRateAll(speechRate);
                break;
            case "pitch":
                setPitchAll(pitch);
                break;
            case "txtSize":
                if (speaking) {
                    setNotSpeaking();
                    activeTts.stop();
                }

                mainActivity.handleResultCode(1005);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                        textSize);
                return;
            case "lineSp":
                if (speaking) {
                    setNotSpeaking();
                    activeTts.stop();
                }

                mainActivity.handleResultCode(1006);
                textView.setLineSpacing(0, lineSpacing);
                return;
        }

        // Restart the current sentence with the new value.
        if (speaking) {
            // Equal start and end make speakCurrent begin the same sentence again.
            sentenceEnd = sentenceStart;
            speakCurrent();
        }
    }

    /**
     * Moves the window back one sentence. At offset 0 it stops reading if speech is on and
     * otherwise does nothing. While speaking, it stops the engine and interrupts readerPanel's
     * tick thread with isRunning set.
     */
    public void previousSentence() {
        boolean wasSpeakingBefore = speaking;

        if (sentenceStart <= 0) {
            if (wasSpeakingBefore) {
                readerPanel.stopThread();
                stopReading();
            }
            return;
        }

        if (wasSpeakingBefore) {
            activeTts.stop();

            readerPanel.isRunning = true;
            readerPanel.tickThread.interrupt();
        }

        String text = documentController.textContent;
        // The old start becomes the new end, and the new start is searched backward from one
        // character before it. Example: on "One. Two. Three." with window [10, 16), the new window
        // is [5, 10), "Two. ".
        sentenceStart = findSentenceBoundary(text, (sentenceEnd = sentenceStart) - 1, 1000);
        savePositionAndNotify();
        readerPanel.scrollToLine(sentenceStart, -0.6f);
        themeController.applyHighlight(documentController.editableText, sentenceStart, sentenceEnd);
        if (!wasSpeakingBefore) {
            return;
        }

        text = text.substring(sentenceStart, sentenceEnd).trim();
        // A single character with no numeric value, such as a lone quote mark, is skipped by
        // moving back again. Letters and digits have numeric values, so a one-letter sentence is
        // still spoken.
        if (text.length() == 1 && Character.getNumericValue(text.charAt(0)) == -1) {
            previousSentence();
            return;
        }

        lastSpokenText = text;
        speakSentence(text);
    }

    /**
     * Saves the voice as vName and sets it on both native engines; the alpha engines keep their
     * English voices. While speaking, the current sentence starts again with the new voice.
     */
    public void setVoice(Voice voice) {
        voiceName = voice.getName();
        prefsEditor.putString("vName", voiceName);
        prefsEditor.apply();

        this.baseTts.setVoice(voice);
        baseTtsAt.setVoice(voice);

        if (!speaking) {
            return;
        }

        sentenceEnd = sentenceStart;
        speakCurrent();
    }

    public void showPronunDialog(int p) {
        String title = null;
        String sameLangWithTtsEngine = null;

        // p == -1 means the dialog adds a new entry; any other value edits the entry at that
        // index.
        if (p == -1) {
            title = mainActivity.getString(R.string.add_pronun_correction);
        }
        else {
            title = mainActivity.getString(R.string.edit);
        }

        ConstraintLayout dialogPanel = (ConstraintLayout)
        mainActivity.getLayoutInflater().inflate(R.layout.chg_pronun2, null);

        EditText target = dialogPanel.findViewById(R.id.etTarget);
        int ttsDisplayLangSelected = -1;
        String pronun = null;
        boolean matchWholeWord = false, areCaseSensitive;
        // p is -1 for a new entry, otherwise an index into pronunciationAdapter.entries. A new entry
        // defaults to the reader locale, whole-word matching and no case sensitivity.
        if (p == -1) {
            ttsDisplayLangSelected = indexOfLocale(locale);
            matchWholeWord = true;
            areCaseSensitive = false;
        }
        else {
            PronunciationAdapter.PronunEntry entry =
                pronunciationAdapter.entries.get(p);

            sameLangWithTtsEngine = entry.target;
            pronun = entry.pronun;
            ttsDisplayLangSelected = indexOfLocale(entry.loc);
            matchWholeWord = entry.wholeWordMatch;
            areCaseSensitive = entry.matchCase;
        }

        target.setText(sameLangWithTtsEngine);

        EditText etPronun = dialogPanel.findViewById(R.id.etPronun);
        etPronun.setText(pronun);
        // Focus moves to the pronunciation field only when an existing entry with a pronunciation
        // is being edited.
        if (pronun != null) {
            etPronun.requestFocus();
            etPronun.setSelection(etPronun.length());
        }

        CheckBox checkbox = dialogPanel.findViewById(R.id.cbMatchWholeWord);
        checkbox.setChecked(matchWholeWord);

        checkbox = dialogPanel.findViewById(R.id.cbAreCaseSensitive);
        checkbox.setChecked(areCaseSensitive);

        Spinner dropdown = dialogPanel.findViewById(R.id.spTtsDisplayLang);
        ArrayAdapter a = new ArrayAdapter(
        mainActivity, android.R.layout.simple_spinner_dropdown_item, voiceNames);
        dropdown.setAdapter(a);
        // Spinner positions equal languageAdapter.items positions, because voiceNames is built in
        // that order. A locale without an item selects position 0.
        dropdown.setSelection((ttsDisplayLangSelected != -1) ?
                ttsDisplayLangSelected : 0);

        String positiveBtnText = mainActivity.getString(R.string.apply);
        String negativeBtnText = mainActivity.getString(R.string.cancellation);
        AlertDialog dialog = DialogHelper.createDialogWithTwoButtons(mainActivity, title,
        dialogPanel, null, positiveBtnText, negativeBtnText);

        dialog.show();
        // Button listeners are attached after show(), because an AlertDialog creates its buttons
        // when it is shown.
        DialogHelper.setButtonIds(dialog, new WordEditClickListener(
                this, dialogPanel, dialog, p));
    }

    /**
     * Same layout logic as showPronunDialog, without a pronunciation field; the entry comes from
     * skipWordAdapter.
     */
    public void showSkipWordDialog(int p) {
        String title = null;
        String sameLangWithTtsEngine = null;

        MainActivity a = mainActivity;
        if (p == -1) {
            title = a.getString(R.string.add_skip_word);
        }
        else {
            title = a.getString(R.string.edit);
        }

        ConstraintLayout dialogPanel =
                (ConstraintLayout) a.getLayoutInflater().inflate(R.layout.skip_word2, null);

        EditText target = dialogPanel.findViewById(R.id.etTarget);
        int selection = -1;
        boolean matchWholeWord = false, caseSensitive;
        // Same rules as showPronunDialog, applied to skipWordAdapter.
        if (p == -1) {
            selection = indexOfLocale(locale);
            matchWholeWord = true;
            caseSensitive = false;
        }
        else {
            SkipWordAdapter.SkipWordEntry entry =
                skipWordAdapter.entries.get(p);

            sameLangWithTtsEngine = entry.target;
            selection = indexOfLocale(entry.locale);
            matchWholeWord = entry.matchWholeWord;
            caseSensitive = entry.caseSensitive;
        }

        target.setText(sameLangWithTtsEngine);

        CheckBox checkbox = dialogPanel.findViewById(R.id.cbMatchWholeWord);
        checkbox.setChecked(matchWholeWord);

        checkbox = dialogPanel.findViewById(R.id.cbAreCaseSensitive);
        checkbox.setChecked(caseSensitive);

        Spinner dropdown = dialogPanel.findViewById(R.id.spTtsDisplayLang);
        ArrayAdapter arr = new ArrayAdapter(
                a, android.R.layout.simple_spinner_dropdown_item, voiceNames);
        dropdown.setAdapter(arr);
        dropdown.setSelection((selection != -1) ? selection : 0);

        String positiveBtnText = a.getString(R.string.apply);
        String negativeBtnText = a.getString(R.string.cancellation);
        AlertDialog dialog = DialogHelper.createDialogWithTwoButtons(a, title,
                dialogPanel, null, positiveBtnText, negativeBtnText);

        dialog.show();
        // Attached after show(), as in showPronunDialog.
        DialogHelper.setButtonIds(dialog, new WordDialogClickListener(
                this, dialogPanel, dialog, p));
    }

    /**
     * Builds the numeric dialog for one setting tag, with step buttons, a text field and three
     * buttons. SettingDialogListener receives the tag and the value the dialog opened with.
     */
    @SuppressLint("ClickableViewAccessibility")
    public final void showValueDialog(String title, String tag, float origValue, String strValue) {
        LayoutInflater li = (LayoutInflater) mainActivity.getSystemService
                                                (Context.LAYOUT_INFLATER_SERVICE);
        ConstraintLayout panel = null;

        String orientation = mainActivity.getOrientationPref();
        int layout = -1;
        if (orientation.equals("portrait")) {
            layout = R.layout.val_set;
        } else if (orientation.equals("landscape")) {
            layout = R.layout.val_set_land;
        }
        panel = (ConstraintLayout) li.inflate(layout, null);

        ImageButton btnIncre =
            panel.findViewById(R.id.btnIncre);
        ImageButton btnDecre =
                panel.findViewById(R.id.btnDecre);
        EditText etVal =
                panel.findViewById(R.id.etVal);
        Locale l = locale;
        // The hint uses the reader locale's number format. Example: rate in a French locale shows
        // "0,1 ~ 3,0", while bn and ar use English formatting.
        l = toSupportedLocale(l);
        // Keep these ranges in step with canAdjustValue.
        float maxValue = -1f, minValue = 0.1f;
        String str;
        switch (tag) {
            case "txtSize": // (3~300)
                minValue = 3f; maxValue = 300f;
                str = String.format(l, "%.1f ~ %.1f", minValue, maxValue);
                break;
            case "lineSp": // (0.1~10)
                maxValue = 10f;
                str = String.format(l, "%.1f ~ %.1f", minValue, maxValue);
                break;
            case "volume": // (0.1~1.0)
                maxValue = 1f;
                str = String.format(l, "%.1f ~ %.1f", minValue, maxValue);
                break;
            case "rate": // (0.1~3.0)
                maxValue = 3f;
                str = String.format(l, "%.1f ~ %.1f", minValue, maxValue);
                break;
            case "pitch": // (0.1~3.0)
                maxValue = 3f;
                str = String.format(l, "%.1f ~ %.1f", minValue, maxValue);
                break;
            default:
                str = null;
                break;
        }
        etVal.setHint(str);

        themeController.styleStepButtons(btnIncre, btnDecre);
        etVal.setText(strValue);
        etVal.requestFocus();
        etVal.setSelection(etVal.length());
        // The same listener objects are attached to both step buttons.
        TouchReleaseListener3 touchListener = new TouchReleaseListener3(this);
        btnIncre.setOnTouchListener(touchListener);
        btnDecre.setOnTouchListener(touchListener);
        WordLongClickListener longClickListener = new WordLongClickListener(this, tag);
        btnIncre.setOnLongClickListener(longClickListener);
        btnDecre.setOnLongClickListener(longClickListener);
        FontSizeClickListener clickListener = new FontSizeClickListener(this, tag, etVal);
        btnIncre.setOnClickListener(clickListener);
        btnDecre.setOnClickListener(clickListener);

        etVal.addTextChangedListener(new NumberInputWatcher(this, tag));

        String neutralBtnText = mainActivity.getString(R.string.apply_as_default);
        String positiveBtnText = mainActivity.getString(R.string.apply);
        String negativeBtnText = mainActivity.getString(R.string.cancellation);
        SettingDialogListener listener = new SettingDialogListener(this, tag, origValue);
        AlertDialog dialog = DialogHelper.createDialogWithMargin(mainActivity, title,
                panel, neutralBtnText, positiveBtnText, negativeBtnText,
                listener, -1f);

        dialog.show();
    }

    /**
     * Moves the window to the next sentence and speaks it, and handles repeats at the end of the
     * text. While access is limited and the point balance has run out, it speaks nothing.
     */
    public void speakCurrent() {
        lastStartTime = System.currentTimeMillis();
        boolean accessInvalid = false;

        // The balance is clamped to 0 and saved, then StopPlaybackRunnable runs on the UI thread.
        if (isLimited() && readerPanel.pointBalance <= 0) {
            readerPanel.pointBalance = 0;
            readerPanel.updateProgressBar();
            readerPanel.savePoints();
            mainActivity.runOnUiThread(new StopPlaybackRunnable(this));
            accessInvalid = true;
        }
        if (accessInvalid == true)
            return;

        // Stops the current engine, which may be an alpha engine left over from the previous
        // sentence.
        activeTts.stop();

        // The old end becomes the new start. Example: window [40, 80) becomes [80, e), where e is
        // the next sentence end after 80. Callers that want to start at offset x set both bounds
        // to x first, as setPosition does.
        sentenceStart = sentenceEnd;
        String text = documentController.textContent;

        if (sentenceStart >= text.length()) {
            text = null;
        }
        else {
            sentenceEnd = findSentenceBoundary(text, sentenceStart, 1003);
            text = text.substring(sentenceStart, sentenceEnd).trim();
            Log.d(logTag, String.format("s = %s", text));
        }

        if (text == null) {
            // End of the text: stop, then repeat if a repeat mode is set.
            mainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ReaderPanel r = readerPanel;
                    if (r.controlsVisible) {
                        r.stopThread();
                        readerPanel.hideControls();
                    }
                    setNotSpeaking();
                    activeTts.stop();
                    // resetPosition sets both bounds to 0 and saves them, so a repeat starts from
                    // the top of the text.
                    resetPosition();
                    readerPanel.scrollToLine(0, 0.0f);

                    // -1 means no repeat, and reading finishes. 1000 repeats without limit,
                    // counting passes. Any other value repeats until currentRepeat goes past it.
                    // Example: limit 3 with currentRepeat 1 restarts at 2 and 3; the next end
                    // raises it to 4, which resets it to 1 and finishes.
                    int repeatLimit = readerPanel.repeatCount;
                    if (repeatLimit == -1) {
                        documentController.finishReading();
                        if (!readerPanel.autoSpeak) {
                            mainActivity.releaseWakeLock();
                        }
                        return;
                    }

                    int repeatCount = ++readerPanel.currentRepeat;
                    if (repeatLimit == 1000) {
                        documentController.setFileNameWithCount(repeatCount);
                    }
                    else {
                        if (repeatCount > repeatLimit) {
                            readerPanel.currentRepeat = 1;
                            documentController.finishReading();
                            if (!readerPanel.autoSpeak) {
                                mainActivity.releaseWakeLock();
                            }
                            return;
                        }

                        documentController.setFileNameWithPage(repeatCount, repeatLimit);
                    }

                    // setSpeaking runs first so the button shows pause, then speakCurrent starts
                    // again from offset 0.
                    setSpeaking();
                    speakCurrent();
                }
            });
            return;
        }

        lastSpokenText = text;
        speakSentence(text);
    }

    /**
     * Completes a save. In copy mode it copies tmpAudio to outputUri; in descriptor mode it closes
     * outputPfd. It then dismisses the dialogs, shows finishMsg and switches activeTts back to the
     * speaking engine.
     */
    public final void finishSaving(String finishMsg) {
        if (!useFileDescriptor) {
            // Copy the temporary audio file to the chosen destination.
            try {
                // Mode "wt" opens the destination for writing and truncates it, so an older file
                // at that URI is overwritten instead of partly kept.
                InputStream fIn = mainActivity.openFileInput("tmpAudio");
                ParcelFileDescriptor pfd =
                mainActivity.getContentResolver().openFileDescriptor(outputUri, "wt");
                OutputStream fOut =
                        new FileOutputStream(pfd.getFileDescriptor());

                try {
                    // Copies in 64 KiB chunks until read returns -1.
                    byte[] data = new byte[65536];
                    int bytesRead;
                    while ((bytesRead = fIn.read(data)) != -1) {
                        fOut.write(data, 0, bytesRead);
                        Log.d(logTag, String.format("%d bytes transferred.", bytesRead));
                    }
                    fOut.close();
                    fIn.close();
                } catch (Exception e) {
                    Log.d(logTag, "exception in transfer(InputStream fIn, OutputStream fOut): " + e.toString());
                    finishMsg = mainActivity.getString(R.string.create_audio_file_err);
                }
            } catch (Exception e) {
                Log.d(logTag, "exception in transferToExt(): " + e.toString());
                finishMsg = mainActivity.getString(R.string.create_audio_file_err);
            }

            // The temporary file is deleted whether or not the copy succeeded; a failed copy shows
            // the error in place of finishMsg.
            mainActivity.deleteFile("tmpAudio");

        }
        else {
            try {
                outputPfd.close();
            } catch (IOException e) {
                Log.d(logTag, "exception in closePfd(): " + e.toString());
            }
        }

        dismissSaveDialogs();

        // Back to baseTts, so a later stop() goes to the speaking engine.
        activeTts = baseTts;
        ThemeController theme = themeController;
        theme.showMessage(finishMsg);
        Log.d(logTag, String.format("%s saved.", fileName));

        if (!readerPanel.autoSpeak) {
            mainActivity.releaseWakeLock();
        }
        documentController.isPaused = false;
    }

    /**
     * Uses the same split rule as saveNextSentence, but for speaking. Unsplit text is cleaned and
     * spoken at once with QUEUE_FLUSH, which drops anything still queued on baseTts.
     */
    public final void speakSentence(String text) {
        activeTts = baseTts;
        boolean splitAlpha = true;
        boolean englishToNative =
                settingsPrefs.getBoolean("englishToNative", true);
        String uiLanguage = MainActivity.uiLanguage;
        if (uiLanguage.startsWith("zh_")) {
            uiLanguage = "zh";
        }

        boolean alphaByUiLanguage = isLatinScript(new Locale(uiLanguage)) ? false : englishToNative;
        splitAlpha =
                alphaByUiLanguage && !isLatinScript(locale);
        if (splitAlpha) {
            boolean b = containsAlpha(text);
            if (!b) {
                splitAlpha = false;
            }
        }

        if (!splitAlpha) {
            text = preprocessText(text, "speak");
            activeTts.speak(
                text,
                TextToSpeech.QUEUE_FLUSH,
                speakParams,
                "speak"
            );
        }
        else {
            useAlphaVoice = startsWithAlpha(text);
            segmentStart = 0;
            // isSearching is cleared before segments begin. The runnable is posted to the UI
            // thread while the first segment starts here.
            readerPanel.isSearching = false;
            mainActivity.runOnUiThread(new LayoutRefreshTask(this));
            speakSegmentWithAlpha(text);
        }
    }

    public void scrollToLine(int line) {
        line--;
        int offset = (line * documentController.pageSize) - 1;
        if (offset < 0) {
            offset = 0;
        } else {
            offset =
            textView.getLayout().getLineEnd(offset);
        }

        readerPanel.scrollToLine(offset, 0);
    }

    /**
     * At the end of the text it stops (if speaking), resets to offset 0 and scrolls to the top.
     * Otherwise it moves the window forward, saving the position and updating the highlight
     * whether or not speech is on.
     */
    public void nextSentence() {
        String text =
                documentController.textContent;

        boolean wasSpeakingBefore = speaking;
        if (sentenceEnd >= text.length()) {
            if (wasSpeakingBefore) {
                readerPanel.stopThread();
                stopReading();
            }

            resetPosition();
            readerPanel.scrollToLine(0, 0.0f);
            return;
        }

        if (wasSpeakingBefore) {
            activeTts.stop();

            ReaderPanel r = readerPanel;
            r.isRunning = true;
            r.tickThread.interrupt();
        }

        sentenceStart = sentenceEnd;
        sentenceEnd = findSentenceBoundary(text, sentenceStart, 1003);
        savePositionAndNotify();
        ReaderPanel readerPanel = this.readerPanel;
        float val = -0.6f;
        readerPanel.scrollToLine(sentenceStart, val);
        themeController.applyHighlight(
                documentController.editableText,
                sentenceStart, sentenceEnd);

        if (!wasSpeakingBefore) {
            return;
        }

        text = text.substring(sentenceStart, sentenceEnd).trim();
        // Same skip rule as previousSentence: a lone character with no numeric value is skipped by
        // moving forward again.
        if (text.length() == 1 && Character.getNumericValue(text.charAt(0)) == -1) {
            nextSentence();
            return;
        }

        lastSpokenText = text;
        speakSentence(text);
    }

    /**
     * Speaks text at once on baseTts. The speakOnce tag makes preprocessText skip the skip-word
     * and pronunciation lists but still remove marks. The sentence window is not touched.
     */
    public void speakOnce(String text) {
        activeTts.stop();

        activeTts = baseTts;
        text = preprocessText(text, "speakOnce");
        activeTts.speak(
                text,
                TextToSpeech.QUEUE_FLUSH,
                speakParams,
                "speakOnce"
        );
    }

    // Speaks the sentence in segments, switching between the native and the alpha engines.
    public final void speakSegmentWithAlpha(String text) {
        // When the segments are used up, activeTts goes back to baseTts and speakCurrent reads the
        // next sentence.
        if (segmentStart >= text.length()) {
            activeTts = baseTts;
            speakCurrent();
            return;
        }
        activeTts.stop();

        if (useAlphaVoice) {
            selectAlphaTts("speakWithAlpha");
        }
        else {
            activeTts = baseTts;
        }
        // Same bounds as in saveSegmentWithAlpha. Example: in "안녕, Hello 세계" the native segment is
        // "안녕", the alpha segment is ", Hello " and the last native segment is "세계".
        segmentEnd =
        findSegmentEnd(text, segmentStart, useAlphaVoice);
        int len = text.length();
        if (!useAlphaVoice && segmentEnd < len) {
            segmentEnd =
            findSegmentStartBackward(text, segmentEnd - 1, useAlphaVoice);
        }

        Log.d(logTag, String.format("mStart = %d, mEnd = %d", segmentStart, segmentEnd));
        String txtAlpha = text.substring(segmentStart, segmentEnd).trim();
        Log.d(logTag, String.format("txt(withAlpha) = %s", txtAlpha));

        useAlphaVoice = !useAlphaVoice;
        segmentStart = segmentEnd;
        speakText(txtAlpha, "speakWithAlpha");
    }

    // Mode 1000 searches the start of the previous sentence, mode 1003 the end of the current one.
    public final int findSentenceBoundary(String text, int last, int byChosen) {
        int pos = -1;

        // Backward mode first bounds the search. It walks back over at most two earlier line
        // breaks that have non-blank text before them, and pos becomes the first non-blank index
        // after the second one. If fewer exist, pos is 0.
        if (byChosen == 1000) {
            // Go back up to two non-blank lines to bound the search.
            int offset = last;
            int count = 0;
            while (true) {
                if (count >= 2) {
                    pos = findParagraphEnd(text, offset);
                    break;
                }

                int lineBreak = text.lastIndexOf("\n", offset);
                int lineEnd = 0;
                if (lineBreak != -1) {
                    while (--lineBreak >= 0) {
                        int next = lineBreak + 1;
                        if (text.substring(lineBreak, next).trim().length() != 0) {
                            lineEnd = next;
                            break;
                        }
                    }
                }

                if (lineEnd == 0) {
                    pos = 0;
                    break;
                }

                offset = lineEnd - 1;
                count++;
            }

            // Two passes. The first finds the break just before last, which ends the previous
            // sentence. The second steps back over blanks and skip tokens and finds the break
            // before that. The result is the index just after that break and its trailing tokens.
            for (int n = 0; n < 2; n++) {
                if (n > 0) {
                    // Moves last back over blanks and skip tokens. If this passes pos, the search
                    // stops and pos is returned.
                    while (true) {
                        if (last < pos) {
                            last = -1;
                            break;
                        }

                        String compact = text.substring(last, last + 1).trim();
                        int len = compact.length();
                        if (!isSkipToken(compact) && len != 0) {
                            break;
                        }
                        last--;
                    }
                }

                // For each token, finds the last usable occurrence at or before last and not
                // before pos. The largest of these is the break for this pass.
                ArrayList<Integer> list = new ArrayList<>();
                int breakTokensLen = breakTokens.length;
                for (int i = 0; i < breakTokensLen; i++) {
                    String breakToken = breakTokens[i];
                    int label = text.length();
                    int index = last;

                    while (true) {
                        index = text.lastIndexOf(breakToken, index);
                        if (index != -1 && index >= pos) {
                            // A dot between letters or digits is stepped over and the search goes
                            // on.
                            if (isInWordDot(text, breakToken, index, label)) {
                                index--;
                                continue;
                            }

                            // A break covered by a skip word or a pronunciation entry ends the
                            // search for this token, and the next token is tried.
                            if (!skipWordAdapter.hasMatch(text, index, breakToken, pos, 1000)
                                    && !pronunciationAdapter.hasPronunMatch(text, index, breakToken, pos, 1000)) {
                                int scale = index - 1;
                                if (scale >= 0) {
                                    String s = text.substring(scale, scale + 1).trim();
                                    boolean flag = false;
                                    for (String token : breakTokens) {
                                        if (s.equals(token)) {
                                            flag = true;
                                            break;
                                        }
                                    }

                                    // A break right after another break token, or a period that
                                    // isSentenceEndPeriod rejects, is stepped over. A break at
                                    // index 0 has no character before it and is not used.
                                    if (!flag && isSentenceEndPeriod(text, index)) {
                                        break;
                                    }
                                    index--;
                                    continue;
                                }
                            }
                        }
                        index = -1;
                        break;
                    }
                    if (index != -1) {
                        list.add(index);
                    }
                }

                int size = list.size();
                if (size == 0) {
                    last = -1;
                }
                else {
                    Collections.sort(list);
                    last = list.get(size - 1);
                }
                // If a pass finds no break, the paragraph start found above is the answer.
                if (last == -1) {
                    return pos;
                }
                last--;
            }

            // Example: "One. Two. Three." with last 9 finds the dot at 8 in the first pass and the
            // dot at 3 in the second, and skipTrailingTokens turns 3 into 5, the start of "Two.".
            return skipTrailingTokens(text, last + 1, text.length());
        }

        if (byChosen == 1003) {
            // Forward mode: the paragraph end bounds the search and is returned if no token gives
            // an end.
            pos = findParagraphEnd(text, last);

            int breakTokensLen = breakTokens.length;
            ArrayList<Integer> list = new ArrayList<>();
            for (int i = 0; i < breakTokensLen; i++) {
                String breakToken = breakTokens[i];
                int label = text.length();
                int findChar = last;
                int end;

                while (true) {
                    int index = text.indexOf(breakToken, findChar);
                    if (index != -1 && index <= pos) {
                        // Periods that do not end a sentence are stepped over, and the search goes
                        // on after them. Example: in "Chapter 1. Start" the dot follows a digit
                        // and is passed.
                        if (!isSentenceEndPeriod(text, index) || isInWordDot(text, breakToken, index, label)) {
                            findChar = index + 1;
                            continue;
                        }

                        if (!skipWordAdapter.hasMatch(text, index, breakToken, pos, 1003)
                                && !pronunciationAdapter.hasPronunMatch(text, index, breakToken, pos, 1003)) {
                            // The end lies past the break and the closing tokens that follow it.
                            // Example: 'Hi." Yo' from 0 gives 5, so the sentence keeps its quote.
                            end = skipTrailingTokens(text, index, label);
                            break;
                        }
                    }
                    end = -1;
                    break;
                }
                if (end != -1) {
                    list.add(end);
                }
            }

            // The smallest end over all tokens wins. Example: "One. Two." from 0 returns 5, giving
            // the window "One. ".
            if (list.size() != 0) {
                Collections.sort(list);
                pos = list.get(0);
            }
        }

        return pos;
    }

    /**
     * Charges the whole seconds since lastStartTime, flooring the balance at 0, but only while
     * access is limited. Example: start at 10000 ms and tick at 12900 ms take 2 points.
     */
    public void updateRemainingTime() {
        lastTickTime = System.currentTimeMillis();
        int secDelta = (int) ((lastTickTime - lastStartTime) / 1000);

        ReaderPanel readerPanel = this.readerPanel;
        boolean accessBlocked = readerPanel.ttsEngine.isLimited();
        if (accessBlocked == false) {
            return;
        }
        readerPanel.pointBalance -= secDelta;
        if (readerPanel.pointBalance < 0) {
            readerPanel.pointBalance = 0;
        }

        readerPanel.updateProgressBar();
        readerPanel.savePoints();
    }

    // Picks the alpha engine (male or female) that fits the current voice.
    public final void selectAlphaTts(String tag) {
        baseTts.getVoice();

        String key = locale.toString();
        boolean useMale;

        // voiceFlags is keyed by locale.toString(). The position of the current voice in
        // voiceAdapter.voices picks a flag: 1004 selects the male engine, any other flag the
        // female one. Male is also used when the locale has no flags, the voice is not in the
        // list, or the flags are too few.
        int[] values = voiceFlags.get(key);
        if (values != null) {
            VoiceAdapter adapter = voiceAdapter;
            int size = adapter.voices.size();
            int index = -1;
            for (int i = 0; i < size; i++) {
                if (voiceName.equals(adapter.voices.get(i).voice.getName())) {
                    index = i;
                    break;
                }
            }

            // Example: an extra locale, flagged 1005, 1005, 1004 and so on, with the current voice
            // at position 2 picks male, at position 1 female, and at position 11 or later male.
            useMale = index == -1 || values.length <= index || values[index] == 1004;
        }
        else {
            useMale = true;
        }

        // A tag other than the two below leaves activeTts unchanged.
        if (useMale) {
            if (tag.equals("speakWithAlpha")) {
                activeTts = alphaMaleTts;
            }
            else if (tag.equals("saveToAudioWithAlpha")) {
                activeTts = alphaMaleAtTts;
            }
        }
        else {
            if (tag.equals("speakWithAlpha")) {
                activeTts = alphaFemaleTts;
            }
            else if (tag.equals("saveToAudioWithAlpha")) {
                activeTts = alphaFemaleAtTts;
            }
        }
    }

    // Applies skip words and pronunciation corrections, then removes marks the engine should not read.
    public final String preprocessText(String txt, String tag) {
        String result;
        // Skip words are applied first and pronunciations second, so a pronunciation target that
        // contained a removed skip word no longer matches.
        if (!tag.equals("speakOnce")) {
            SkipWordAdapter skipList = skipWordAdapter;
            int size = skipList.entries.size();
            if (size == 0) {
                result = txt;
            }
            else {
                Locale currentLocale = skipList.controller.locale;
                result = txt;
                // Only entries whose locale equals the reader locale apply. Case-insensitive
                // matching searches a lowercased copy, while the edits go to the builder.
                for (int i = 0; i < size; i++) {
                    SkipWordAdapter.SkipWordEntry entry = skipList.entries.get(i);
                    if (DialogHelper.localesEqual(entry.locale, currentLocale)) {
                        StringBuilder builder = new StringBuilder(result);
                        boolean caseSensitive = entry.caseSensitive;
                        String target = entry.target;
                        String lowerTarget = target.toLowerCase();
                        int length = target.length();
                        boolean matchWholeWord = entry.matchWholeWord;
                        int from = 0;
                        while (true) {
                            String current = builder.toString();
                            String search;
                            if (caseSensitive) {
                                search = target;
                            }
                            else {
                                current = current.toLowerCase();
                                search = lowerTarget;
                            }
                            int index = current.indexOf(search, from);
                            if (index == -1) {
                                result = builder.toString();
                                break;
                            }
                            // After a removal the search resumes at the same index, since the text
                            // after it has shifted into place; a rejected match resumes just past
                            // the match. Example: target "um" in "um um" leaves " " when both
                            // matches pass isWordBoundary.
                            from = index + length;
                            if (!skipList.isWordBoundary(current, index, from, matchWholeWord)) {
                                continue;
                            }
                            builder.replace(index, from, "");
                            from = index;
                        }
                    }
                }
            }

            PronunciationAdapter pronun = pronunciationAdapter;
            int pronunSize = pronun.entries.size();
            if (pronunSize != 0) {
                Locale currentLocale = pronun.reader.locale;
                for (int i = 0; i < pronunSize; i++) {
                    PronunciationAdapter.PronunEntry entry = pronun.entries.get(i);
                    if (DialogHelper.localesEqual(entry.loc, currentLocale)) {
                        StringBuilder builder = new StringBuilder(result);
                        boolean caseSensitive = entry.matchCase;
                        String target = entry.target;
                        String lowerTarget = target.toLowerCase();
                        int length = target.length();
                        boolean matchWholeWord = entry.wholeWordMatch;
                        String replacement = entry.pronun;
                        int replacementLength = replacement.length();
                        int from = 0;
                        while (true) {
                            String current = builder.toString();
                            String search;
                            if (caseSensitive) {
                                search = target;
                            }
                            else {
                                current = current.toLowerCase();
                                search = lowerTarget;
                            }
                            int index = current.indexOf(search, from);
                            if (index == -1) {
                                result = builder.toString();
                                break;
                            }
                            // After a replacement the search resumes past the inserted text, so a
                            // replacement that contains its own target is not replaced again.
                            // Example: "ok" to "okay" turns "ok" into "okay" once.
                            from = index + length;
                            if (pronun.isWordBoundary(current, index, from, matchWholeWord)) {
                                builder.replace(index, from, replacement);
                                from = index + replacementLength;
                            }
                        }
                    }
                }
            }
        }
        else {
            result = txt;
        }

        // replace removes every occurrence of each mark, in the listed order.
        int len = ignoredMarks.length;
        for (int i = 0; i < len; i++) {
            String ignoreMark = ignoredMarks[i];
            if (result.contains(ignoreMark)) {
                result = result.replace(ignoreMark, "");
            }
        }

        // A tilde stays between two spaces or between a non-space and a letter or digit.
        len = tildeMarks.length;
        for (int i = 0; i < len; i++) {
            String tildes = tildeMarks[i];

            if (result.contains(tildes)) {
                StringBuilder builder = new StringBuilder(result);
                int indexOf = 0;

                // A tilde at offset 0 or at the very end is dropped. Between two non-spaces it
                // stays only before a letter or digit. With exactly one space beside it, it is
                // dropped. Example: "A ~ B" and "5~10" keep it, while "hi~!" and "hi ~" lose it.
                while (true) {
                    result = builder.toString();
                    if (indexOf >= result.length()) {
                        break;
                    }

                    indexOf = result.indexOf(tildes, indexOf);
                    if (indexOf == -1) {
                        break;
                    }

                    int leftSide = indexOf - 1;
                    if (leftSide < 0) {
                        builder.replace(indexOf, indexOf + 1, "");
                        continue;
                    }

                    boolean leftIsSpace = Character.isWhitespace(result.charAt(leftSide));
                    int rightSide = indexOf + 1;
                    if (rightSide < result.length()) {
                        char c = result.charAt(rightSide);
                        boolean rightIsSpace = Character.isWhitespace(c);
                        boolean keep;
                        if (!leftIsSpace && !rightIsSpace) {
                            keep = Character.isLetter(c) || Character.isDigit(c);
                        }
                        else {
                            keep = leftIsSpace && rightIsSpace;
                        }

                        if (keep) {
                            indexOf = rightSide;
                            continue;
                        }
                    }

                    builder.replace(indexOf, rightSide, "");
                }
            }
        }

        // For a Korean UI, remove parentheses that contain only Han characters.
        if (MainActivity.uiLanguage.equals("ko")) {
            int index = 0;
            while (true) {
                index = result.indexOf("(", index);
                if (index == -1) {
                    return result;
                }

                // Each '(' is closed by the first ')' after it. A group that holds only characters
                // in the listed ranges and spaces, empty "()" included, is removed along with its
                // parentheses. replace removes every identical copy of the group, and the search
                // restarts at the same index.
                int innerStart = index + 1;
                int close = result.indexOf(")", innerStart);
                if (close == -1) {
                    return result;
                }

                String chatEnd = result.substring(innerStart, close).trim();
                int chatLen = chatEnd.length();
                boolean onlyHan = true;
                for (int i = 0; i < chatLen; i++) {
                    char ch = chatEnd.charAt(i);
                    if (ch == ' ') {
                        continue;
                    }
                    if (ch >= '\u2e80' && ch <= '\u2eff' || ch >= '\u3400' && ch <= '\u4db5'
                            || ch >= '\u4e00' && ch <= '\u9fbf') {
                        Log.d("", "");
                        continue;
                    }
                    onlyHan = false;
                    break;
                }

                if (onlyHan) {
                    close++;
                    result = result.replace(result.substring(index, close), "");
                }
                else {
                    index = close + 1;
                }
            }
        }

        return result;
    }

    /**
     * voiceNames and languageAdapter.items share indices, so the matched position selects the item.
     * Returns null when no name equals langFlag.
     */
    public final Locale findLocaleByName(String langFlag) {
        Locale loc = null;
        String label = null;

        int size = voiceNames.size();
        int index = -1;
        int i = 0;
        while (i < size) {
            label =
            voiceNames.get(i);
            if (label.equals(langFlag)) {
                index = i;
                break;
            }

            i++;
        }

        if (index == -1) {
            return null;
        }
        LanguageAdapter a = languageAdapter;
        LanguageAdapter.LocaleItem item = a.items.get(index);
        loc = (item == null) ? null : item.locale;
        return loc;
    }

    /**
     * Creates the alpha female file engine, the last engine in the chain. Its onInit leads to
     * initAlphaFemaleAT2, and a null field at callback time retries after 1400 ms.
     */
    public final void initAlphaFemaleAT() {
        Log.d(logTag, "initAlphaFemaleAT()");
        MainActivity a = mainActivity;
        if (a.destroyed) {
            Log.d(logTag, "App destroyed. initAlphaFemaleAT stopped.");
            return;
        }

        alphaFemaleAtTts = new TextToSpeech(
        a, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (alphaFemaleAtTts == null) {
                    TtsController.scheduleInitRetry(TtsController.this, 1400L, "alphaFemaleAT");
                    return;
                }
                initAlphaFemaleAT2();
            }
        }, "com.google.android.tts");
    }

    /**
     * Creates the alpha female speaking engine. Its onInit leads to initAlphaFemaleT2, and a null
     * field at callback time retries after 1400 ms.
     */
    public final void initAlphaFemaleT() {
        Log.d(logTag, "initAlphaFemaleT()");
        MainActivity a = mainActivity;
        if (a.destroyed) {
            Log.d(logTag, "App destroyed. initAlphaFemaleT stopped.");
            return;
        }

        alphaFemaleTts = new TextToSpeech(
        a, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (alphaFemaleTts == null) {
                    TtsController.scheduleInitRetry(TtsController.this, 1400L, "alphaFemaleT");
                    return;
                }
                initAlphaFemaleT2();
            }
        }, "com.google.android.tts");
    }

    // Returns false if the language of l starts with one of the listed language prefixes.
    public static boolean isLatinScript(Locale l) {
        // Matching is by prefix of the language code, so one prefix covers every code that starts
        // with it.
        String language = l.getLanguage();
        String[] arr = LanguageData.languagePrefixes;
        for (String str : arr) {
            if (language.startsWith(str)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Fourth step of the chain: baseT2, baseAT2, alphaMaleT2, alphaFemaleT2, alphaMaleAT2,
     * alphaFemaleAT2.
     */
    public final void initAlphaFemaleT2() {
        String tag = logTag;
        Log.d(tag, "initAlphaFemaleT2()");

        if (alphaFemaleTDone) {
            Log.d(tag, "mInitAlphaFemaleT2Done is true.");
            return;
        }

        alphaFemaleTDone = true;
        Log.d(tag, "initAlphaFemaleT2...");
        alphaFemaleTts.setLanguage(defaultLocale);
        // The voice is null only if initBaseT2 had none to assign. Then the reader locale's
        // default voice is used.
        if (alphaFemaleTVoice == null) {
            alphaFemaleTVoice = languageAdapter.getVoice(locale);
        }

        alphaFemaleTts.setVoice(alphaFemaleTVoice);
        alphaFemaleTts.setSpeechRate(speechRate);
        alphaFemaleTts.setPitch(pitch);

        initStage = 1;
        initAlphaMaleAT();
    }

    /**
     * Fifth step. It sets up the alpha male file engine like the others and starts the female file
     * engine.
     */
    public final void initAlphaMaleAT2() {
        String tag = logTag;
        Log.d(tag, "initAlphaMaleAT2()");

        if (alphaMaleAtDone) {
            Log.d(tag, "mInitAlphaMaleAT2Done is true.");
            return;
        }

        alphaMaleAtDone = true;
        Log.d(tag, "initAlphaMaleAT2...");
        alphaMaleAtTts.setLanguage(defaultLocale);
        if (alphaMaleATVoice == null) {
            alphaMaleATVoice = languageAdapter.getVoice(locale);
        }
        alphaMaleAtTts.setVoice(alphaMaleATVoice);
        alphaMaleAtTts.setSpeechRate(speechRate);
        alphaMaleAtTts.setPitch(pitch);

        initStage = 1;
        initAlphaFemaleAT();
    }

    /**
     * Third step. It sets up the alpha male speaking engine in English with the shared rate and
     * pitch, then starts the female speaking engine.
     */
    public final void initAlphaMaleT2() {
        String tag = logTag;
        Log.d(tag, "initAlphaMaleT2()");

        if (alphaMaleTDone) {
            Log.d(tag, "mInitAlphaMaleT2Done is true.");
            return;
        }

        alphaMaleTDone = true;
        Log.d(tag, "initAlphaMaleT2...");
        alphaMaleTts.setLanguage(defaultLocale);
        if (alphaMaleTVoice == null) {
            alphaMaleTVoice = languageAdapter.getVoice(locale);
        }
        alphaMaleTts.setVoice(alphaMaleTVoice);
        alphaMaleTts.setSpeechRate(speechRate);
        alphaMaleTts.setPitch(pitch);

        initStage = 1;
        initAlphaFemaleT();
    }

    /**
     * Second step. The file engine takes baseTts's voice, or the locale default when baseTts has
     * none, so saved audio sounds like spoken audio.
     */
    public final void initBaseAT2() {
        String tag = logTag;
        Log.d(tag, "initBaseAT2()");

        if (baseAtDone) {
            Log.d(tag, "mInitBaseAT2Done is true.");
            return;
        }

        baseAtDone = true;
        Log.d(tag, "initBaseAT2...");

        baseTtsAt.setLanguage(locale);
        Voice voice = baseTts.getVoice();
        voice = (voice == null) ? languageAdapter.getVoice(locale) : voice;

        baseTtsAt.setVoice(voice);
        baseTtsAt.setSpeechRate(speechRate);
        baseTtsAt.setPitch(pitch);

        initStage = 1;
        initAlphaMaleT();
    }

    // Thai splits sentences at spaces.
    public final void selectBreakTokens() {
        // Reads locale, so it gives the right token sets only after locale is set.
        String locKey = locale.toString();

        if (locKey.equals("th_TH")) {
            breakTokens = thaiBreakChars;
            skipTokens = thaiIgnoredChars;
        }
        else {
            breakTokens = breakChars;
            skipTokens = breakEndChars;
        }
    }

    /**
     * Puts the window at offset 0 and saves that position.
     */
    public final void resetPosition() {
        sentenceStart = 0;
        sentenceEnd = 0;
        savePosition();
    }

    /**
     * Compares the char code with 'A' and 'z'. startsWithAlpha, containsAlpha and the segment
     * finders use it to tell alpha text from native text.
     */
    public final boolean isAsciiLetter(char character) {
        boolean limitMaxRange = character <= 'z';
        boolean limitMinRange = character >= 'A';
        return limitMaxRange & limitMinRange;
    }

    // Returns true for a dot between letters or digits, which does not end a sentence.
    public final boolean isInWordDot(String text, String breakToken, int pos, int range) {
        // Only "." qualifies. Example: in "v1.2" the dot has '1' before it and '2' after it, so
        // the result is true; in "end. Next" the space after it gives false. range is the text
        // length, so a dot in the last position gives false.
        if (!breakToken.equals("."))
            return false;

        int idx = pos - 1;
        if (idx < 0)
            return false;

        char c = text.charAt(idx);
        boolean isBeyond = Character.isLetter(c);
        if (!isBeyond) {
            isBeyond = Character.isDigit(c);
            if (!isBeyond)
                return false;
        }

        idx = pos + 1;
        isBeyond = idx > (range - 1);
        if (isBeyond)
            return false;

        c =
        text.charAt(idx);
        isBeyond = Character.isLetter(c);
        return isBeyond || Character.isDigit(c);
    }

    // Returns false for a dot whose previous non-blank character is a digit.
    public final boolean isSentenceEndPeriod(String str, int origin) {
        // For th_TH every token counts. Blanks are skipped going backward, and a dot with nothing
        // but blanks before it gives false. Example: "Chapter 1. Next" gives false and "end. Next"
        // gives true.
        if (locale.toString().equals("th_TH"))
            return true;

        String breakToken = str.substring(origin, origin + 1).trim();
        if (!breakToken.equals("."))
            return true;

        String charAtOrigin = null;
        int length = 0;
        char c = '\0';
        boolean isDigit = false;
        origin--;
        while (true) {
            if (origin < 0)
                return false;

            charAtOrigin = str.substring(origin, origin + 1).trim();

            length = charAtOrigin.length();
            if (length != 0) {
                break;
            }

            origin--;
        }

        c = charAtOrigin.charAt(0);
        isDigit = Character.isDigit(c);
        if (isDigit) {
            return false;
        }

        return true;
    }

    /**
     * Not limited for purchaseState 20000, nor for 20001 or 20002 unless adManager.loadAttempts
     * is 10001. Every other state is limited.
     */
    public boolean isLimited() {
        int purchaseState = billingHelper.purchaseState;
        boolean bRetRealWeb = true;
        switch (purchaseState) {
            case 20000:
                break;
            case 20001:
            case 20002:
            {
                bRetRealWeb =
                (adManager.loadAttempts == 10001) ? false : true;
                break;
            }
            default:
                bRetRealWeb = false;
                break;
        }

        // The switch works out the unlimited case, and this line inverts it. Example: state 20001
        // with loadAttempts 10001 first gives false, inverted to true (limited).
        bRetRealWeb =
        (bRetRealWeb == false) ? true : false;

        return bRetRealWeb;
    }

    /**
     * Exact float comparison with the stored value; an unknown tag compares with -1.
     */
    public final boolean isCurrentValue(String tag, float compVal) {
        float parentData = -1f;
        switch (tag) {
            case "volume":
                parentData = volume;
                break;
            case "rate":
                parentData = speechRate;
                break;
            case "pitch":
                parentData = pitch;
                break;
            case "txtSize":
                parentData = textSize;
                break;
            case "lineSp":
                parentData = lineSpacing;
                break;
        }
        return compVal == parentData;
    }

    /**
     * Callers pass single trimmed characters, so only one-character tokens can match.
     */
    public final boolean isSkipToken(String token) {
        int len = skipTokens.length;
        for (int i = 0; i < len; i++) {
            if (token.equals(skipTokens[i])) {
                return true;
            }
        }
        return false;
    }

    // The first letter of the text decides which voice starts.
    public final boolean startsWithAlpha(String text) {
        // Non-letters are skipped. With no letter at all, c holds the last character, or '\0' for
        // empty text. Example: "12 abc" gives true from 'a'.
        int len = text.length();
        char c = '\0';
        for (int i = 0; i < len; i++) {
            c = text.charAt(i);
            boolean isLetter = Character.isLetter(c);
            if (isLetter) {
                break;
            }
        }

        return isAsciiLetter(c);
    }

    /**
     * Runs on the UI thread: the button switches to read, the current engine stops and the page
     * buttons are updated.
     */
    public void stopReading() {
        mainActivity.runOnUiThread(
        new Runnable() {
            @Override
            public void run() {
                setNotSpeaking();
                activeTts.stop();
                readerPanel.updatePageButtons(1001);
            }
        });
    }

    /**
     * Equal start and end make speakCurrent begin at offset.
     */
    public void setPosition(int offset) {
        sentenceStart = offset;
        sentenceEnd = sentenceStart;
        setSpeaking();
        speakCurrent();
    }

    /**
     * The flag changes at once on the calling thread; the button change is posted to the UI
     * thread.
     */
    public void setNotSpeaking() {
        speaking = false;
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateReadButton(TtsController.this, 1001);
            }
        });
    }

    public void setSpeaking() {
        speaking = true;
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateReadButton(TtsController.this, 1002);
            }
        });
    }

    /**
     * Below API 30 the File overload writes to outputFile; from API 30 on, the
     * ParcelFileDescriptor overload writes to outputPfd. tag is the utterance id passed to the
     * progress listener.
     */
    public final void saveToAudio(String text, String tag) {
        text = preprocessText(text, tag);

        if (Build.VERSION.SDK_INT < 30) {
            activeTts.synthesizeToFile(text, speakParams, outputFile, tag);
        }
        else {
            activeTts.synthesizeToFile(
                    text,
                    speakParams,
                    outputPfd,
                    tag
            );
        }
    }

    /**
     * Writes sentenceStart to the "from" preference. apply() saves asynchronously.
     */
    public final void savePositionAndNotify() {
        prefsEditor.putInt("from", sentenceStart);
        prefsEditor.apply();
    }

    public void savePosition() {
        prefsEditor.putInt("from", sentenceStart);
        prefsEditor.apply();
    }

    // Text sizes of the two buttons for UI languages with long labels.
    public final void setButtonTextSizes(Button b1, Button b2) {
        // f1 goes to b1 and f2 to b2, and -1 leaves a button's size unchanged. et, it, pa and pl
        // keep f1 at 12 and set f2 to 13. Example: fr gives 8 and 9, while en reaches the default
        // and changes neither button.
        float f1 = 12f, f2;
        switch (MainActivity.uiLanguage) {
            case "bg":
            case "el":
            case "fi":
            case "jv":
            case "ml":
            case "nl":
            case "pt":
            case "ru":
            case "si":
            case "ta":
            case "tr":
            case "vi":
                f1 = 9f;
                f2 = 10f;
                break;

            case "bn":
            case "cs":
            case "de":
            case "es":
            case "in":
            case "ja":
            case "ms":
            case "ne":
            case "ur":
                f1 = 10f;
                f2 = 11f;
                break;

            case "et":
            case "it":
            case "pa":
            case "pl":
                f2 = 13f;
                break;

            case "fr":
                f1 = 8f;
                f2 = 9f;
                break;

            case "hu":
            case "lv":
            case "sk":
            case "uk":
                f1 = 11f;
                f2 = 12f;
                break;

            case "ro":
            case "fil":
                f1 = 11f;
                f2 = 11f;
                break;

            default:
                f1 = -1f;
                f2 = -1f;
                break;
        }

        if (f1 != -1f)
            b1.setTextSize(TypedValue.COMPLEX_UNIT_SP, f1);
        if (f2 != -1f)
            b2.setTextSize(TypedValue.COMPLEX_UNIT_SP, f2);
    }

    /**
     * All six engines must exist, so this is only safe to call after the init chain has finished.
     */
    public final void setPitchAll(float pitch) {
        baseTts.setPitch(pitch);
        baseTtsAt.setPitch(pitch);
        alphaMaleTts.setPitch(pitch);
        alphaFemaleTts.setPitch(pitch);
        alphaMaleAtTts.setPitch(pitch);
        alphaFemaleAtTts.setPitch(pitch);
    }

    /**
     * An unknown tag writes nothing but still calls apply.
     */
    public final void saveSettingFloat(String tag) {
        switch (tag) {
            case "volume":
                prefsEditor.putFloat(tag, volume);
                break;
            case "rate":
                prefsEditor.putFloat(tag, speechRate);
                break;
            case "pitch":
                prefsEditor.putFloat(tag, pitch);
                break;
            case "txtSize":
                prefsEditor.putFloat(tag, textSize);
                break;
            case "lineSp":
                prefsEditor.putFloat(tag, lineSpacing);
                break;
        }
        prefsEditor.apply();
    }

    /**
     * Like setPitchAll, this needs all six engines to be created.
     */
    public final void setSpeechRateAll(float val) {
        baseTts.setSpeechRate(val);
        baseTtsAt.setSpeechRate(val);
        alphaMaleTts.setSpeechRate(val);
        alphaFemaleTts.setSpeechRate(val);
        alphaMaleAtTts.setSpeechRate(val);
        alphaFemaleAtTts.setSpeechRate(val);
    }

    /**
     * An unknown tag changes nothing. Engines and preferences are updated by onSettingChanged and
     * saveSettingFloat.
     */
    public final void setSettingValue(String tag, float val) {
        switch (tag) {
            case "volume":
                volume = val;
                break;
            case "rate":
                speechRate = val;
                break;
            case "pitch":
                pitch = val;
                break;
            case "txtSize":
                textSize = val;
                break;
            case "lineSp":
                lineSpacing = val;
                break;
        }
    }

    // Returns true if the text contains an ASCII letter.
    public final boolean containsAlpha(String str) {
        boolean bRet = false;
        int len = str.length();
        for (int i = 0; i < len; i++) {
            char idx = str.charAt(i);
            if (isAsciiLetter(idx)) {
                bRet = true;
                break;
            }
        }
        return bRet;
    }

    /**
     * Copy mode dismisses progressDialog; descriptor mode dismisses saveDialog and saveDialog2.
     * Dialogs that are null or not showing are skipped.
     */
    public final void dismissSaveDialogs() {
        if (!useFileDescriptor) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
        else {
            if (saveDialog != null && saveDialog.isShowing()) {
                saveDialog.dismiss();
            }
            if (saveDialog2 != null && saveDialog2.isShowing()) {
                saveDialog2.dismiss();
            }
        }
    }

    public final void finishSavingAll() {
        finishSaving(String.format(mainActivity.getString(R.string.some_file_saved), fileName));
    }

    /**
     * QUEUE_FLUSH drops any utterance still queued on the same engine.
     */
    public void speakText(String text, String tag) {
        text = preprocessText(text, tag);

        activeTts.speak(text,
                TextToSpeech.QUEUE_FLUSH,
                speakParams,
                tag
        );
    }

    // Returns the index after the next line break and the blank characters that follow it.
    public final int findParagraphEnd(String str, int idx) {
        // Example: "ab\n\n  cd" from 0 finds the line break at 2 and returns 6, the index of 'c'.
        // With no line break after idx, the text length is returned.
        int r = -1;
        r =
        str.indexOf("\n", idx);
        int length = str.length();
        if (r == -1) {
            r = length;
        }
        else {
            while (true) {
                r++;
                if (r >= length) {
                    r = length;
                    break;
                }

                String s = str.substring(r, r + 1);
                s =
                s.trim();
                int len = s.length();
                if (len != 0) {
                    break;
                }
            }
        }

        return r;
    }

    // Returns the index of the first letter that ends the current segment.
    public final int findSegmentEnd(String mText, int pos, boolean detectAlpha) {
        // With detectAlpha true the segment is alpha and ends at the first non-ASCII letter; with
        // false it ends at the first ASCII letter. Non-letters never end a segment, and the text
        // length is returned when no such letter follows.
        int len = mText.length();
        char c = '\0';

        while (pos < len) {
            c = mText.charAt(pos);
            boolean isLetter = Character.isLetter(c);
            if (isLetter) {
                boolean isAlpha = isAsciiLetter(c);
                if (detectAlpha) {
                    isAlpha = !isAlpha;
                }
                if (isAlpha) {
                    break;
                }
            }

            pos++;
        }
        return pos;
    }

    /**
     * Walks back from pos to the nearest letter of the kind detectAlpha does not select and
     * returns the index after it, or 0 if there is none. Both callers pass false, so it stops at a
     * non-ASCII letter. Example: in "안녕, Hello" from 3 it returns 2.
     */
    public final int findSegmentStartBackward(String text, int pos, boolean detectAlpha) {
        char c;

        while (pos >= 0) {
            c = text.charAt(pos);
            boolean isLetter = Character.isLetter(c);
            if (isLetter) {
                isLetter = isAsciiLetter(c);
                if (!detectAlpha) {
                    isLetter = !isLetter;
                }
                if (isLetter) {
                    pos++;
                    break;
                }
            }

            pos--;
        }
        if (pos == -1) {
            pos = 0;
        }

        return pos;
    }

    // Arabic and Bengali hints are formatted with English digits.
    public final Locale toSupportedLocale(Locale l) {
        String lan = l.getLanguage();
        switch (lan) {
            case "bn":
            case "ar":
                l = Locale.ENGLISH;
                break;
        }
        return l;
    }

    /**
     * Reads a number typed into a value dialog. The field text is made with
     * String.format(toSupportedLocale(locale), "%.1f"), so digits of any script are accepted and a
     * comma reads as a decimal point, as in "1,5". Returns -1 when the text is not a number.
     */
    public final float getNumberFromString(String str) {
        StringBuilder digits = new StringBuilder();
        for (char c : str.trim().toCharArray()) {
            if (Character.isDigit(c)) {
                // Character.digit gives the value of a decimal digit in any script, and forDigit
                // writes it back as an ASCII digit. Example: "2,5" gives 2.5. "1.2.3", blank input
                // and any sign or space make parsing fail, so -1 is returned.
                digits.append(Character.forDigit(Character.digit(c, 10), 10));
            }
            else if (c == '.' || c == ',' || c == '\u066b') {
                digits.append('.');
            }
            else {
                return -1f;
            }
        }

        try {
            return Float.parseFloat(digits.toString());
        } catch (NumberFormatException e) {
            return -1f;
        }
    }

    // Skips the end tokens directly following a break token.
    public final int skipTrailingTokens(String str, int pos, int limitIdx) {
        // pos is the index of the break token and is stepped past first. Closing tokens are kept
        // only until the first blank; after that, the first non-blank character ends the scan and
        // its index is returned. Example: 'Hi." Yo' from 2 returns 5. Reaching limitIdx returns
        // limitIdx.
        String breakToken = null;
        boolean isBeyond = false;
        int hasSpc = 0;

        while (true) {
            pos++;
            if (pos >= limitIdx)
                return limitIdx;

            breakToken =
            str.substring(pos, pos + 1).trim();
            int len = breakToken.length();

            if (len == 0) {
                hasSpc = 1;
            }
            else {
                isBeyond = isSkipToken(breakToken);
                if (isBeyond && hasSpc != 1) {
                    continue;
                }

                break;
            }
        }

        return pos;
    }

    /**
     * The message is the usual saved message followed by the save_up_to_now text in parentheses.
     */
    public void finishSavingUpToNow() {
        String endMsg = String.format("%s(%s)",
            String.format(
                mainActivity.getString(R.string.some_file_saved),
                fileName
            ),
            mainActivity.getString(R.string.save_up_to_now));

        finishSaving(endMsg);
    }

    /**
     * Looks the locale up by toString(). The dialogs treat -1 as no match and select position 0.
     */
    public final int indexOfLocale(Locale l) {
        LanguageAdapter a = languageAdapter;
        String key = l.toString();
        int r =
        a.indexOfLocale(key);
        return r;
    }

    /**
     * Maps the tags that the init methods pass to scheduleInitRetry onto their engines; an unknown
     * tag returns null.
     */
    public final TextToSpeech getTts(String tag) {
        TextToSpeech r = null;
        switch (tag) {
            case "baseT":
                r = baseTts;
                break;
            case "baseAT":
                r = baseTtsAt;
                break;
            case "alphaMaleT":
                r = alphaMaleTts;
                break;
            case "alphaMaleAT":
                r = alphaMaleAtTts;
                break;
            case "alphaFemaleT":
                r = alphaFemaleTts;
                break;
            case "alphaFemaleAT":
                r = alphaFemaleAtTts;
                break;
        }
        return r;
    }

    /**
     * Last step of the chain. Only here do all six engines exist, so the shared listener is
     * attached and activeTts starts as baseTts. The activity's views are then built on the UI
     * thread.
     */
    public final void initAlphaFemaleAT2() {
        String tag = logTag;
        Log.d(tag, "initAlphaFemaleAT2()");

        if (alphaFemaleAtDone) {
            Log.d(tag, "mInitAlphaFemaleAT2Done is true.");
            return;
        }

        alphaFemaleAtDone = true;
        Log.d(tag, "initAlphaFemaleAT2...");
        alphaFemaleAtTts.setLanguage(defaultLocale);
        if (alphaFemaleATVoice == null) {
            alphaFemaleATVoice = languageAdapter.getVoice(locale);
        }
        alphaFemaleAtTts.setVoice(alphaFemaleATVoice);
        alphaFemaleAtTts.setSpeechRate(speechRate);
        alphaFemaleAtTts.setPitch(pitch);

        setProgressListeners();
        activeTts = baseTts;
        Log.d(tag, "TTS init ok.");

        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mainActivity.initViews();
            }
        });
    }

}
