/*
 * Keeps the list of custom pronunciation rules and shows them in a RecyclerView. It also saves and
 * loads the rules as JSON and checks whether text being read matches a rule. The constructor loads
 * the list stored under the preference key pronunList, and toJson and loadFromJson convert between
 * the entries list and a JSON array using the same five keys. hasPronunMatch scans the entries for
 * the reader's current locale and calls isWordBoundary for the whole-word option. Every row holder
 * gets one click listener, which finds its entry through the holder's adapter field.
 */
package app.reader;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prisaren.ttsreader.MainActivity;
import com.prisaren.ttsreader.R;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PronunciationAdapter extends RecyclerView.Adapter {
    /**
     * One rule: the text to find, its pronunciation text, the locale the rule applies to, and its
     * whole-word and match-case options.
     */
    public class PronunEntry {
        public String target, pronun;
        public Locale loc;
        public boolean wholeWordMatch, matchCase;

        public PronunEntry(String target, String pronun, Locale loc, boolean wholeWordMatch, boolean matchCase) {
            this.target = target;
            this.pronun = pronun;
            this.loc = loc;
            this.wholeWordMatch = wholeWordMatch;
            this.matchCase = matchCase;
        }
    }

    /**
     * Binds one row's views and attaches a single listener to all three icons; the listener tells
     * the icons apart by view id.
     */
    public class PronunViewHolder extends RecyclerView.ViewHolder {
        // The owning adapter, used by the item click listener.
        public final PronunciationAdapter adapter = PronunciationAdapter.this;

        public TextView targetView, pronunView, langView;
        public ImageView speakButton, editButton, deleteButton;

        public PronunViewHolder(View convertView) {
            super(convertView);

            this.targetView = convertView.findViewById(R.id.tvTarget);
            this.pronunView = convertView.findViewById(R.id.tvPronun);
            this.langView = convertView.findViewById(R.id.tvTtsDisplayLang);
            this.speakButton = convertView.findViewById(R.id.ivSpeak);
            this.editButton = convertView.findViewById(R.id.ivEdit);
            this.deleteButton = convertView.findViewById(R.id.ivDelete);

            PronunItemClickListener listener = new PronunItemClickListener(this);

            this.speakButton.setOnClickListener(listener);
            this.editButton.setOnClickListener(listener);
            this.deleteButton.setOnClickListener(listener);
        }
    }

    public static final String TAG = "q1";

    public MainActivity mainActivity;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    /**
     * Rules in display order. loadFromJson clears this list and swaps in a new one.
     */
    public ArrayList<PronunEntry> entries = new ArrayList<>();
    public TtsController reader;
    public RecyclerView recyclerView;
    public LayoutInflater inflater;
    public DocumentController documentController;

    public PronunciationAdapter(Context context, TtsController reader) {
        this.mainActivity = (MainActivity) context;
        this.reader = reader;
        this.inflater = mainActivity.getLayoutInflater();
        this.prefs = mainActivity.prefs;
        this.prefsEditor = mainActivity.prefsEditor;

        // This runs during construction, so reader.languageAdapter must already be set whenever a
        // stored list exists.
        if (prefs.contains("pronunList")) {
            String pronunListStr = prefs.getString("pronunList", null);
            if (null != pronunListStr) {
                loadFromJson(pronunListStr);
            }
        }
    }

    public final void showBackupError() {
        String message = mainActivity.getString(R.string.backup_failed);
        DialogHelper.showToast(mainActivity, message);
    }

    public final void showRestoreError() {
        String message = mainActivity.getString(R.string.restore_failed);
        DialogHelper.showToast(mainActivity, message);
    }

    /**
     * Returns null both when there are no entries and when building the JSON fails.
     */
    public final String toJson() {
        int size = entries.size();
        if (size == 0) {
            return null;
        }

        JSONArray pronunJAry = new JSONArray();

        try {
            for (int i = 0; i < size; i++) {
                JSONObject pronunJObj = new JSONObject();
                PronunEntry entry = entries.get(i);

                pronunJObj.put("target", entry.target);
                pronunJObj.put("pronun", entry.pronun);
                // The locale is stored in its toString form, which loadFromJson maps back through
                // findLocale.
                pronunJObj.put("locStr", entry.loc.toString());
                pronunJObj.put("matchWholeWord", entry.wholeWordMatch);
                pronunJObj.put("areCaseSensitive", entry.matchCase);

                pronunJAry.put(pronunJObj);
            }
        } catch (JSONException e) {
            Log.d(TAG, String.format("Exception in save(): %s", e.toString()));
            return null;
        }

        return pronunJAry.toString();
    }

    /**
     * Returns 10000 on success. It returns 10001 when the text is not a JSON array, or when an
     * entry lacks a key or has a value that cannot be read as the expected type.
     */
    public final int loadFromJson(String pronunListStr) {
        // Entries are parsed into a temporary list first, so a failure partway through leaves the
        // current entries unchanged.
        ArrayList<PronunEntry> tempList = new ArrayList<>();

        try {
            JSONArray pronunJAry = new JSONArray(pronunListStr);
            int size = pronunJAry.length();
            LanguageAdapter voiceManager = reader.languageAdapter;

            for (int i = 0; i < size; i++) {
                JSONObject pronunJObj = pronunJAry.getJSONObject(i);
                String target = pronunJObj.getString("target");
                String pronun = pronunJObj.getString("pronun");
                String locStr = pronunJObj.getString("locStr");
                Locale loc = voiceManager.findLocale(locStr);

                boolean wholeWordMatch = pronunJObj.getBoolean("matchWholeWord");
                boolean matchCase = pronunJObj.getBoolean("areCaseSensitive");

                PronunEntry entry = new PronunEntry(target, pronun, loc, wholeWordMatch, matchCase);
                tempList.add(entry);
            }
        } catch (JSONException e) {
            Log.d(TAG, String.format("Exception in load(String pronunListStr): %s", e.toString()));
            return 10001;
        }

        entries.clear();
        entries = tempList;

        return 10000;
    }

    /**
     * Reports whether a rule for the current locale has a target that contains targetTxt and, once
     * aligned so that targetTxt sits at start in orgTxt, equals that span of orgTxt. Only the
     * first occurrence of targetTxt in the target is used. For example, with target New York,
     * targetTxt York and start 10: loc is 4, pos is 6 and end is 14, so orgTxt.substring(6, 14) is
     * compared with New York.
     */
    public boolean hasPronunMatch(String orgTxt, int start, String targetTxt, int lims, int restrict) {
        int size = entries.size();

        if (0 == size) {
            return false;
        }

        Locale curLoc = reader.locale;
        boolean hasMatch = false;

        for (int i = 0; i < size; i++) {
            PronunEntry entry = entries.get(i);

            // Match the language.
            if (!DialogHelper.localesEqual(entry.loc, curLoc)) {
                continue;
            }

            if (entry.target.contains(targetTxt)) {
                String target = entry.target;
                int loc = target.indexOf(targetTxt);
                int pos = start - loc; // The starting position of the word.

                // With restrict 1000, the target may not begin before lims or run past the end of
                // orgTxt. With restrict 1003, it may not end after lims.
                if (pos >= 0 && !(restrict == 1000 && pos < lims)) {
                    int end = pos + target.length();
                    int orgLen = orgTxt.length();

                    if (!(restrict == 1000 && end > orgLen)
                            && !(restrict == 1003 && end > lims)) {
                        String orgSub = orgTxt.substring(pos, end);

                        // Without match case both sides are lowercased; only the local copy
                        // changes, not the stored target.
                        if (!entry.matchCase) {
                            orgSub = orgSub.toLowerCase();
                            target = target.toLowerCase();
                        }

                        if (orgSub.equals(target)) {
                            // A span that matches but fails the boundary test leaves hasMatch
                            // false, so later rules are still tried.
                            hasMatch = isWordBoundary(orgTxt, pos, end, entry.wholeWordMatch);
                        }
                    }
                }
            }

            if (hasMatch) {
                break;
            }
        }

        return hasMatch;
    }

    /**
     * With whole-word matching on, the span from beginLoc to endLoc fails if the character just
     * before or just after it is a letter or digit. The edges of the text count as boundaries. For
     * example, York spanning 3 to 7 in NewYork fails because of the w before it, while York
     * spanning 4 to 8 in New York passes.
     */
    public final boolean isWordBoundary(String orgTxt, int beginLoc, int endLoc, boolean wholeWordMatch) {
        if (!wholeWordMatch) {
            return true;
        }

        int orgLen0 = beginLoc - 1;

        if (orgLen0 >= 0 && Character.isLetterOrDigit(orgTxt.charAt(orgLen0))) {
            return false;
        }

        if (endLoc <= orgTxt.length() - 1 && Character.isLetterOrDigit(orgTxt.charAt(endLoc))) {
            return false;
        }

        return true;
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        PronunViewHolder entry = (PronunViewHolder) holder;
        PronunEntry entryAt = entries.get(position);

        entry.targetView.setText(entryAt.target);
        String pronun = String.format("[ %s ]", entryAt.pronun);
        entry.pronunView.setText(pronun);

        int pronunColor, speakIcon, editIcon, deleteIcon;
        // The dark preference is read on every bind, so rows pick up the theme when they are bound
        // again.
        boolean darkMode = prefs.getBoolean("dark", false);

        if (!darkMode) {
            pronunColor = Color.parseColor("#2979FF");
            speakIcon = R.drawable.speak_l;
            editIcon = R.drawable.edit_l;
            deleteIcon = R.drawable.delete2_l;
        } else {
            pronunColor = Color.parseColor("#FFC400");
            speakIcon = R.drawable.speak_d;
            editIcon = R.drawable.edit_d;
            deleteIcon = R.drawable.delete2_d;
        }

        entry.pronunView.setTextColor(pronunColor);

        Locale locale = entryAt.loc;
        // When the locale has no item in the language adapter, the language label is set to null.
        LanguageAdapter.LocaleItem item = reader.languageAdapter.findLocaleItem(locale.toString());
        String langDisplayName = item == null ? null : reader.languageAdapter.formatLocaleLabel(item);

        entry.langView.setText(langDisplayName);
        entry.speakButton.setImageResource(speakIcon);
        entry.editButton.setImageResource(editIcon);
        entry.deleteButton.setImageResource(deleteIcon);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated with attachToRoot false because RecyclerView adds the row itself.
        View convertView = inflater.inflate(R.layout.chg_pronun_item, parent, false);
        PronunViewHolder vh = new PronunViewHolder(convertView);
        return vh;
    }
}
