/*
 * Keeps the user's skip-word entries, each a target string with a locale and whole-word and case
 * flags. It shows them as list rows with theme-matched edit and delete icons. It also converts
 * them to and from a JSON array stored under the "skipWordList" preference. hasMatch tests whether
 * a word found at a text position sits inside one of the entries for the controller's current
 * locale.
 */
package app.reader;

import android.content.Context;
import android.content.SharedPreferences;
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

public class SkipWordAdapter extends RecyclerView.Adapter {
  public static final String TAG = "z1";

  public MainActivity activity;
  public TtsController controller;
  public DocumentController documentController;
  public LayoutInflater inflater;
  public RecyclerView recyclerView;
  public SharedPreferences prefs;
  public SharedPreferences.Editor prefsEditor;
  public ArrayList<SkipWordEntry> entries = new ArrayList<>();

  public SkipWordAdapter(Context context, TtsController controller) {
    activity = (MainActivity) context;
    this.controller = controller;
    inflater = activity.getLayoutInflater();
    prefs = activity.prefs;
    prefsEditor = activity.prefsEditor;
    // Entries load at construction, before the first bind; stored text that fails to parse leaves
    // the list empty, since loadJson then keeps the old, empty list.
    if (prefs.contains("skipWordList")) {
      String skipWordListStr = prefs.getString("skipWordList", null);
      if (skipWordListStr != null)
        loadJson(skipWordListStr);
    }
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View view = inflater.inflate(R.layout.skip_word_item, parent, false);
    return new SkipWordViewHolder(view);
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder rawHolder, int position) {
    SkipWordViewHolder holder = (SkipWordViewHolder)rawHolder;
    SkipWordEntry entry = entries.get(position);

    String target = entry.target;
    holder.targetText.setText(target);

    int editImg;
    int deleteImg;
    // Icons are picked on every bind from the "dark" preference, so rows follow a theme change
    // once rebound.
    boolean isDarkThemeUsed = prefs.getBoolean("dark", false);
    if (!isDarkThemeUsed) {
      editImg = R.drawable.edit_l;
      deleteImg = R.drawable.delete2_l;
    } else {
      editImg = R.drawable.edit_d;
      deleteImg = R.drawable.delete2_d;
    }
    Locale locale = entry.locale;
    String langText = null;
    LanguageAdapter langAdapter = controller.languageAdapter;
    // langText stays null when no language item matches the locale, which leaves the row's
    // language label empty.
    LanguageAdapter.LocaleItem localeItem = langAdapter.findLocaleItem(locale.toString());
    if (localeItem != null) {
      langText = langAdapter.formatLocaleLabel(localeItem);
    }

    holder.langText.setText(langText);
    holder.editButton.setImageResource(editImg);
    holder.deleteButton.setImageResource(deleteImg);
  }

  @Override
  public int getItemCount() {
    return entries.size();
  }

  /**
   * One skip rule; matchWholeWord and caseSensitive tune hasMatch for this entry only.
   */
  public class SkipWordEntry {
    public String target;
    public Locale locale;
    public boolean matchWholeWord;
    public boolean caseSensitive;

    public SkipWordEntry(String target, Locale locale, boolean matchWholeWord,
                         boolean caseSensitive) {
      this.target = target;
      this.locale = locale;
      this.matchWholeWord = matchWholeWord;
      this.caseSensitive = caseSensitive;
    }
  }

  public final void showBackupFailed() {
    String message = activity.getString(R.string.backup_failed);
    DialogHelper.showToast(activity, message);
  }

  /**
   * Parses objects with keys target, locStr, matchWholeWord and areCaseSensitive into a new list
   * and swaps it in only after every element parsed, returning 10000; any JSONException, such as a
   * missing key, returns 10001 and leaves the current entries untouched.
   */
  public final int loadJson(String json) {
    int result = 10000;
    ArrayList<SkipWordEntry> entries = new ArrayList<>();
    try {
      JSONArray jsonArray = new JSONArray(json);
      int length = jsonArray.length();
      LanguageAdapter langAdapter = controller.languageAdapter;
      for (int i = 0; i < length; i++) {
        JSONObject jsonObject = jsonArray.getJSONObject(i);
        String target = jsonObject.getString("target");
        Locale locale = langAdapter.findLocale(jsonObject.getString("locStr"));
        boolean matchWholeWord = jsonObject.getBoolean("matchWholeWord");
        boolean caseSensitive = jsonObject.getBoolean("areCaseSensitive");
        entries.add(new SkipWordEntry(target, locale, matchWholeWord, caseSensitive));
      }
    } catch (JSONException e) {
      Log.d(TAG, String.format("Exception in load(String skipWordListStr): %s", e.toString()));
      return 10001;
    }
    // Clearing the old list before replacing the reference also empties it for anyone still
    // holding it.
    this.entries.clear();
    this.entries = entries;
    return result;
  }

  public final void showRestoreFailed() {
    String message = activity.getString(R.string.restore_failed);
    DialogHelper.showToast(activity, message);
  }

  /**
   * Writes the same key layout loadJson reads, so the two round-trip; an empty list gives null
   * rather than an empty array.
   */
  public final String toJson() {
    int entryNum = entries.size();
    if (entryNum == 0)
      return null;

    JSONArray jsonArray = new JSONArray();
    try {
      for (int i = 0; i < entryNum; i++) {
        JSONObject jsonObject = new JSONObject();
        SkipWordEntry entry = entries.get(i);
        jsonObject.put("target", entry.target);
        jsonObject.put("locStr", entry.locale.toString());
        jsonObject.put("matchWholeWord", entry.matchWholeWord);
        jsonObject.put("areCaseSensitive", entry.caseSensitive);
        jsonArray.put(jsonObject);
      }
    } catch (JSONException e) {
      Log.d(TAG, String.format("Exception in save(): %s", e.toString()));
      return null;
    }
    return jsonArray.toString();
  }

  /**
   * True when whole-word matching is off, or when neither the character before start nor the one
   * at end is a letter or digit; text edges count as boundaries. For "a cat." with start 2 and end
   * 5, the space and the period are both non-alphanumeric, so the result is true.
   */
  public final boolean isWordBoundary(String text, int start, int end, boolean shouldMatchWholeWord) {
    if (!shouldMatchWholeWord)
      return true;

    int prevCharPos = start - 1;
    boolean isPrevCharAlnum = prevCharPos >= 0
                                  && Character.isLetterOrDigit(text.charAt(prevCharPos));
    if (isPrevCharAlnum)
      return false;

    boolean isNextCharAlnum = end <= text.length() - 1
                                  && Character.isLetterOrDigit(text.charAt(end));
    if (isNextCharAlnum)
      return false;

    return true;
  }

  /**
   * Aligns each current-locale target that contains matchedWord so that matchedWord's first
   * occurrence sits at startPosition. For target "New York", matchedWord "York" and startPosition
   * 10, the target must span 6 to 14, and that slice of text is compared with it; the first entry
   * that matches returns true.
   */
  @SuppressWarnings("BooleanMethodIsAlwaysInverted")
  public boolean hasMatch(String text, int startPosition, String matchedWord,
                          int offsetLimit, int mode) {
    int totalEntries = entries.size();
    if (totalEntries == 0)
      return false;

    Locale currentLocale = controller.locale;

    for (int i = 0; i < totalEntries; i++) {
      SkipWordEntry entry = entries.get(i);
      if (!DialogHelper.localesEqual(entry.locale, currentLocale) || !entry.target.contains(matchedWord))
        continue;

      String targetWord = entry.target;

      int offset = startPosition - targetWord.indexOf(matchedWord);

      boolean match = false;

      // Mode 1000 keeps the match at or after offsetLimit and inside the text;
      // mode 1003 keeps its end at or before offsetLimit.
      if (offset >= 0 && (mode != 1000 || offset >= offsetLimit)) {
        int end = offset + targetWord.length();
        int contentEndPosition = text.length();

        if (mode == 1000 ? end <= contentEndPosition : mode != 1003 || end <= offsetLimit) {
          String textSlice = text.substring(offset, end);
          // Lower-casing both sides makes the compare ignore case; targetWord is reread from the
          // entry on the next loop pass.
          if (!entry.caseSensitive) {
            textSlice = textSlice.toLowerCase();
            targetWord = targetWord.toLowerCase();
          }
          // A slice equal to the target still fails when whole-word matching is on and a letter or
          // digit touches either end.
          match = textSlice.equals(targetWord) && isWordBoundary(text, offset, end, entry.matchWholeWord);
        }
      }

      if (match)
        return true;
    }
    return false;
  }

  /**
   * Edit and delete icons share one listener that receives this holder.
   */
  public class SkipWordViewHolder extends RecyclerView.ViewHolder {
    // The owning adapter, used by the item click listener.
    public final SkipWordAdapter adapter = SkipWordAdapter.this;
    public TextView targetText;
    public TextView langText;
    public ImageView editButton;
    public ImageView deleteButton;

    public SkipWordViewHolder(@NonNull View itemView) {
      super(itemView);

      targetText = itemView.findViewById(R.id.tvTarget);
      langText = itemView.findViewById(R.id.tvTtsDisplayLang);
      editButton = itemView.findViewById(R.id.ivEdit);
      deleteButton = itemView.findViewById(R.id.ivDelete);

      DeleteEditClickListener listener = new DeleteEditClickListener(this);
      editButton.setOnClickListener(listener);
      deleteButton.setOnClickListener(listener);
    }
  }
}
