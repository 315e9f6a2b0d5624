/*
 * RecyclerView adapter that lists the voices of one locale as text rows. loadVoices fills voices
 * from languageAdapter's entry for that locale, and each row's label comes from
 * languageAdapter.nameCache. A click on a row goes to a VoiceSelectListener built around that
 * row's holder. loadVoices does not notify the RecyclerView, so the caller refreshes it
 * afterwards.
 */
package app.reader;

import android.content.Context;
import android.content.SharedPreferences;
import android.speech.tts.Voice;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.prisaren.ttsreader.MainActivity;
import com.prisaren.ttsreader.R;

import java.util.ArrayList;
import java.util.Locale;

public class VoiceAdapter extends RecyclerView.Adapter {

    public static final String TAG = "j5";

    public ArrayList<VoiceItem> voices = new ArrayList<VoiceItem>();
    public LayoutInflater inflater;
    public MainActivity activity;
    public TtsController player;
    public SharedPreferences.Editor prefsEditor;
    public LanguageAdapter languageAdapter;

    public AlertDialog dialog;

    /**
     * The context must be a MainActivity. prefsEditor is the activity's own editor, so edits made
     * through it go to the same preferences the activity uses.
     */
    public VoiceAdapter(Context context, TtsController player, LanguageAdapter languageAdapter)
    {
        activity = (MainActivity)context;
        this.player = player;
        this.languageAdapter = languageAdapter;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        prefsEditor = activity.prefsEditor;
    }

    /**
     * The click listener is attached once, when the holder is created, and stays with the holder
     * as RecyclerView rebinds it to other positions.
     */
    public class VoiceViewHolder extends RecyclerView.ViewHolder {
        // The owning adapter, used by the item click listener.
        public final VoiceAdapter adapter = VoiceAdapter.this;
        public TextView label;

        public VoiceViewHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.voiceTv);
            itemView.setOnClickListener(new VoiceSelectListener(this));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        VoiceViewHolder viewHolder = ((VoiceViewHolder)holder);
        VoiceItem voice = voices.get(position);
        // A voice with no nameCache entry has a null voiceName, which TextView shows as an empty
        // row.
        viewHolder.label.setText(voice.voiceName);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to parent itself.
        View view = inflater.inflate(R.layout.voice_item, parent, false);
        return new VoiceViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return voices.size();
    }

    public class VoiceItem {
        public Voice voice;
        public String voiceName;

        public VoiceItem(Voice voice) {
            super();
            this.voice = voice;
            // 보이스명
            String s = voice.getName();
            // The row label comes from languageAdapter.nameCache keyed by the voice's own name, not
            // from the Voice itself.
            voiceName = languageAdapter.nameCache.get(s);
        }
    }

    /**
     * Rebuilds the rows from the voices languageAdapter holds for the given locale, keeping their
     * order.
     */
    public void loadVoices(Locale selectedLocale) {
        // Clearing first keeps rows from a previously loaded locale out of the new list.
        voices.clear();
        // 언어 아이템을 찾는다.
        String localeCode = selectedLocale.toString();
        // The lookup key is Locale.toString(), for example "en_US", so it must match how
        // languageAdapter keys its items.
        int i = languageAdapter.indexOfLocale(localeCode);

        // The index returned by indexOfLocale is used directly to pick the language item whose
        // voice list is copied.
        ArrayList<Voice> v = languageAdapter.items.get(i).voices;
        int n = v.size();
        for (i = 0; i < n; i++) {
            Voice voice = v.get(i);
            VoiceItem voiceItem = new VoiceItem(voice);
            voices.add(voiceItem);
        }
    }
}
