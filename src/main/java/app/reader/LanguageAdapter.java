/*
 * Backs a RecyclerView with one row per TTS locale and keeps per-locale voice settings as JSON
 * strings in SharedPreferences. The constructor wraps each given Locale in a LocaleItem, which
 * resolves display language, display country and a flag resource from the controller's
 * langPriority map. Locale-string lookups match items by prefix of Locale.toString(), so item
 * order decides which item wins when several match. The preference getters go through
 * getPrefsJson, which on first access writes defaults built from the first voice of the matching
 * item, so that item's voices list must already hold at least one voice.
 */
package app.reader;

import android.content.Context;
import android.content.SharedPreferences;
import android.speech.tts.Voice;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.prisaren.ttsreader.MainActivity;
import com.prisaren.ttsreader.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class LanguageAdapter extends RecyclerView.Adapter {
    public static final String TAG = "t0";
    public MainActivity activity;
    public TtsController controller;
    public AlertDialog dialog;
    public ArrayList<LocaleItem> items = new ArrayList<>();
    public HashMap<String, String> nameCache = new HashMap<>();

    // objects to hold user preferences
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;

    /**
     * Read once in the constructor; onCreateViewHolder picks the row layout from it.
     */
    public String orientation;
    public LayoutInflater inflater;

    public LanguageAdapter(Context context, TtsController controller,
                           ArrayList<Locale> localeList) {
        this.activity = (MainActivity) context;
        this.controller = controller;
        orientation = activity.getOrientationPref();
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        prefs = activity.prefs;
        prefsEditor = activity.prefsEditor;

        // fill items array with locale
        items.clear();
        // Items keep the order of localeList, and that order decides which item the prefix lookups
        // find first.
        for (int i = 0, count = localeList.size(); i < count; i++) {
            Locale locale = localeList.get(i);
            LocaleItem item = new LocaleItem(locale);
            items.add(item);
        }
    }

    /**
     * Writes a default settings object under the key localeStr: the default voice for defLocale,
     * rate 1.0, volume 0.7 and pitch 1.0. commit writes synchronously, so the read that follows in
     * getPrefsJson finds the new string.
     */
    public void initDefaultPrefs(String localeStr, String defLocale) {
        JSONObject jo = null;
        try {
            jo = new JSONObject();
            // Only JSONException is caught here, so a defLocale that matches no item, or an item
            // with no voices, fails inside getDefaultVoice and is not handled in this method.
            Voice voice = getDefaultVoice(defLocale);
            jo.put("vName", voice.getName());
            jo.put("rate", 1.0D);
            jo.put("volume", 0.7f);
            jo.put("pitch", 1.0D);
        } catch (JSONException e) {
            Log.d(TAG, String.format("Exception in getDefaultLocJson(): %s", e.toString()));
        }

        String defaultValue = jo.toString();
        prefsEditor.putString(localeStr, defaultValue);
        prefsEditor.commit();
    }

    /**
     * Defaults are written on first read so that the key is always present below; the result is
     * null when the stored string cannot be parsed as JSON.
     */
    public JSONObject getPrefsJson(String localeStr, String defLocale) {
        if (!prefs.contains(localeStr))
            initDefaultPrefs(localeStr, defLocale);

        JSONObject jo = null;
        String str = prefs.getString(localeStr, null);
        try {
            jo = new JSONObject(str);
        } catch (JSONException e) {
            Log.d(TAG, String.format("Exception in getLocJson(): %s", e.toString()));
        }
        return jo;
    }

    /**
     * Returns the first item whose locale string is a prefix of localeStr, so "en_US" matches an
     * "en_US" item but also an "en" item if that one comes first; null when nothing matches.
     */
    public Locale findLocale(String localeStr) {
        for (int i = 0, count = items.size(); i < count; i++) {
            Locale candidate = items.get(i).locale;
            if (localeStr.startsWith(candidate.toString()))
                return candidate;
        }
        return null;
    }

    /**
     * Scans the voices of every item for an exact name match and returns the first one found, or
     * null.
     */
    public Voice findVoiceByName(String name) {
        for (int i = 0, count = items.size(); i < count; i++) {
            LocaleItem item = items.get(i);
            ArrayList<Voice> voiceList = item.voices;
            Voice voice = null;
            for (int k = 0, count2 = voiceList.size(); k < count2; k++) {
                Voice candidate = voiceList.get(k);
                if (name.equals(candidate.getName())) {
                    voice = candidate;
                    break;
                }
            }
            if (voice != null) return voice;
        }
        return null;
    }

    public float getPrefPitch(String localeStr) {
        // The preference key is "locStr_" plus the locale string, e.g. "locStr_en_US", while the
        // bare locale string picks the default voice if the key is new. The result is -1 when
        // "pitch" cannot be read.
        String locStr_ = "locStr_" + localeStr;

        JSONObject jo = getPrefsJson(locStr_, localeStr);

        float pitch = -1;
        try {
            pitch = BigDecimal.valueOf(jo.getDouble("pitch")).floatValue();
        } catch (JSONException e) {
            Log.d(TAG, String.format("Exception in getPrefPitch(): %s", e.toString()));
        }
        return pitch;
    }

    /**
     * Returns the stored voice name, or null when "vName" cannot be read.
     */
    public String getVoiceName(String localeStr) {
        String locStr_ = "locStr_" + localeStr;

        String name = null;
        try {
            JSONObject jo = getPrefsJson(locStr_, localeStr);
            name = jo.getString("vName");
        } catch (JSONException e) {
            Log.d(TAG, String.format("Exception in getPrefVName(): %s", e.toString()));
        }
        return name;
    }

    /**
     * Does not look at the stored voice name; returns the first voice of the item whose locale
     * string prefixes locale.toString().
     */
    public Voice getVoice(Locale locale){
        Voice voice = getDefaultVoice(locale.toString());
        return voice;
    }

    /**
     * Requires localeStr to match an item by prefix, and that item to have at least one voice. The
     * first voice is the default, so sortVoices and swapVoices decide which one that is.
     */
    public Voice getDefaultVoice(String localeStr) {
        int idx = indexOfLocale(localeStr);
        LocaleItem item = items.get(idx);
        ArrayList<Voice> voiceList = item.voices;
        Voice voice = voiceList.get(0);
        return voice;
    }

    public String formatLocaleName(Locale locale) {
        // getDisplayName is rendered in the device's default locale, so the text depends on the
        // system language.
        String localeStr = locale.getDisplayName(); // language (Country)

        // Anything from the first comma on is dropped and a closing parenthesis added back, e.g.
        // "Serbian (Latin, Serbia)" becomes "Serbian (Latin)".
        int pos = localeStr.indexOf(",");
        if (pos != -1)
            localeStr = localeStr.substring(0, pos).trim() + ")";

        return localeStr;
    }

    public String formatLocaleLabel(LocaleItem item) {
        String language = item.language;
        String country = item.country;
        // A blank country gives just the language; otherwise the country is appended in
        // parentheses with no space, e.g. "English(United States)".
        String code = !country.trim().equals("") ? String.format("(%s)", country) : "";
        String label = String.format("%s%s", language, code);
        return label;
    }

    /**
     * Same prefix rule as findLocale, returning the index instead; -1 when no item matches.
     */
    public int indexOfLocale(String localeStr) {
        for (int i = 0, count = items.size(); i < count; i++) {
            if (localeStr.startsWith(items.get(i).locale.toString()))
                return i;
        }
        return -1;
    }

    /**
     * Unlike the prefix lookups, this needs exact language and country codes, so ("sr", "")
     * matches only an item whose locale has no country.
     */
    public int indexOfItem(String language, String country) {
        for (int i = 0, count = items.size(); i < count; i++) {
            Locale locale = items.get(i).locale;
            String lang = locale.getLanguage();
            String ctry = locale.getCountry();
            if (language.equals(lang) && country.equals(ctry))
                return i;
        }
        return -1;
    }

    public LocaleItem findLocaleItem(String localeStr) {
        int idx = indexOfLocale(localeStr);
        if (idx == -1)
            return null;

        return items.get(idx);
    }

    public LocaleItem findItemByLanguage(String language, String country) {
        int idx = indexOfItem(language, country);
        if (idx == -1)
            return null;

        return items.get(idx);
    }

    /**
     * Same key scheme as getPrefPitch. Returns -1 if "rate" cannot be read.
     */
    public float getPrefRate(String localeStr) {
        String locStr_ = "locStr_" + localeStr;
        JSONObject jo = getPrefsJson(locStr_, localeStr);

        float rate = -1;
        try {
            rate = BigDecimal.valueOf(jo.getDouble("rate")).floatValue();
        } catch (JSONException e) {
            Log.d(TAG, String.format("Exception in getPrefRate(): %s", e.toString()));
        }
        return rate;
    }

    /**
     * Same key scheme as getPrefPitch. Returns -1 if "volume" cannot be read.
     */
    public float getPrefVolume(String localeStr) {
        String locStr_ = "locStr_" + localeStr;
        JSONObject jo = getPrefsJson(locStr_, localeStr);

        float volume = -1;
        try {
            volume = BigDecimal.valueOf(jo.getDouble("volume")).floatValue();
        } catch (JSONException e) {
            Log.d(TAG, String.format("Exception in getPrefVolume(): %s", e.toString()));
        }
        return volume;
    }

    /**
     * First index whose voice name equals name exactly, or -1.
     */
    public final int indexOfVoice(ArrayList<Voice> voiceList, String name) {
        for (int i = 0, count = voiceList.size(); i < count; i++) {
            if (name.equals(voiceList.get(i).getName()))
                return i;
        }
        return -1;
    }

    /**
     * Sorts in place by String.compareTo on the names, which is case-sensitive, so uppercase names
     * come before lowercase ones; this decides which voice getDefaultVoice returns.
     */
    public final void sortVoices(ArrayList<Voice> voiceList) {
        if (voiceList.size() == 0)
            return;

        Collections.sort(voiceList, new Comparator<Voice>() {
            @Override
            public int compare(Voice voice1, Voice voice2) {
                return voice1.getName().compareTo(voice2.getName());
            }
        });
    }

    // moves the named voice in front of another voice, or to the end if that one is missing
    public final void swapVoices(ArrayList<Voice> voiceList, String name, String beforeName) {
        int idx = indexOfVoice(voiceList, name);
        if (idx == -1)
            return;

        // The index of beforeName is looked up after the removal because removing shifts later
        // voices left; e.g. [a, b, c] with name c and beforeName a becomes [a, b] and then [c, a,
        // b].
        Voice voice = voiceList.remove(idx);
        int beforeIdx = indexOfVoice(voiceList, beforeName);
        if (beforeIdx == -1) {
            voiceList.add(voice);
            return;
        }
        voiceList.add(beforeIdx, voice);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        LanguageViewHolder holder_ = (LanguageViewHolder) holder;
        LocaleItem item = items.get(position);
        holder_.setFlag(item.flagRes);
        holder_.setLanguage(item.language);
        holder_.setCountry(item.country);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int itemLayout = -1;
        // Only "portrait" and "landscape" select a row layout.
        if (orientation.equals("portrait"))
            itemLayout = R.layout.lang_item;
        else if (orientation.equals("landscape"))
            itemLayout = R.layout.lang_item_land;

        View view = inflater.inflate(itemLayout, parent, false);
        return new LanguageViewHolder(view);
    }

    public class LanguageViewHolder extends RecyclerView.ViewHolder {
        public ImageView flagView;
        public TextView languageView, countryView;

        public LanguageViewHolder(View itemView) {
            super(itemView);
            // The listener is given the holder so it can read the holder's position at click time.
            itemView.setOnClickListener(new LanguageClickListener(this));
            flagView = itemView.findViewById(R.id.langIvCountry);
            languageView = itemView.findViewById(R.id.langTv);
            countryView = itemView.findViewById(R.id.langTvCountry);
        }

        // The adapter that created this holder, for the click listener.
        public LanguageAdapter getAdapter() {
            return LanguageAdapter.this;
        }

        public void setFlag(int resId) {
            // -1 marks a locale with no flag; its image is cleared, because holders are reused
            // across rows.
            if (resId != -1)
                flagView.setImageResource(resId);
            else
                flagView.setImageDrawable(null);
        }

        public void setLanguage(String language) {
            languageView.setText(language);
        }

        public void setCountry(String country) {
            // A blank country removes the view from the layout with GONE; VISIBLE is set again for
            // other rows because holders are reused.
            if (country.trim().equals(""))
                countryView.setVisibility(View.GONE);
            else {
                countryView.setVisibility(View.VISIBLE);
                countryView.setText(country);
            }
        }
    }

    /**
     * An inner class, so each item can reach the adapter's controller for the flag map while it is
     * built.
     */
    public class LocaleItem {
        public Locale locale;
        public int flagRes;
        public String language;
        public String country;
        public ArrayList<Voice> voices = new ArrayList<>();

        public LocaleItem(Locale locale) {
            this.locale = locale;
            HashMap<String, Integer> flags = controller.langPriority;

            String country = locale.getCountry();
            // A locale with no country takes a flag key from its language only for "sr" and "ar";
            // any other, e.g. Locale("de"), gets flagRes -1.
            if (country.trim().equals("")) {
                String language = locale.getLanguage();
                switch (language) {
                    case "sr":
                        country = "SR";
                        break;
                    case "ar":
                        country = "AR";
                        break;
                    default:
                        country = null;
                        break;
                }
                if (country == null) {
                    this.flagRes = -1;
                    this.language = locale.getDisplayLanguage();
                    this.country = locale.getDisplayCountry();
                    return;
                }
            }

            // Flags are keyed by country code; a code missing from langPriority also gives -1. For
            // sr and ar the display country stays empty, so the row shows the flag with the
            // country text hidden.
            Integer res = flags.get(country);
            this.flagRes = res != null ? res : -1;
            this.language = locale.getDisplayLanguage();
            this.country = locale.getDisplayCountry();
        }

        /**
         * Takes every value as given, with no flag lookup.
         */
        public LocaleItem(Locale locale, int flagRes, String language, String country) {
            this.locale = locale;
            this.flagRes = flagRes;
            this.language = language;
            this.country = country;
        }
    }
}
