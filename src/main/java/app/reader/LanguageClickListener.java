/*
 * Applies a language picked in the language list. It stores the new locale and points both speech
 * engines at it. It then restores the rate, volume, pitch and voice saved for that locale, writing
 * each value to preferences as it goes.
 */
package app.reader;

import android.os.Handler;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.prisaren.ttsreader.R;

import java.util.Locale;

public class LanguageClickListener implements View.OnClickListener {
    public final LanguageAdapter.LanguageViewHolder holder;

    @Override
    public void onClick(View view) {
        LanguageAdapter adapter = holder.getAdapter();
        new Handler().postDelayed(
            new DismissLanguageDialogRunnable(adapter), 200);
        int pos = holder.getAdapterPosition();
        // NO_POSITION means the holder is not bound to a row at this moment, so the user is asked
        // to pick again.
        if (pos == RecyclerView.NO_POSITION) {
            String msg = adapter.activity.getString(R.string.sel_again);
            DialogHelper.showConfirmDialog(adapter.activity, msg);
            return;
        }

        LanguageAdapter.LocaleItem item = adapter.items.get(pos);
        Locale newLoc = item.locale;
        TtsController controller = adapter.controller;
        controller.locale = newLoc;
        // The locale is saved in its toString form, e.g. en_US, which is also the key for the
        // per-language lookups below.
        String locStr = newLoc.toString();
        controller.prefsEditor.putString("locStr", locStr);
        controller.prefsEditor.apply();
        controller.selectBreakTokens();
        controller.baseTts.setLanguage(newLoc);
        controller.baseTtsAt.setLanguage(newLoc);
        // speech settings stored for the chosen language
        float rate = controller.languageAdapter.getPrefRate(locStr);
        controller.speechRate = rate;
        controller.setSpeechRateAll(rate);
        controller.prefsEditor.putFloat("rate", rate);
        controller.prefsEditor.apply();
        float volume = controller.languageAdapter.getPrefVolume(locStr);
        controller.volume = volume;
        controller.speakParams.putFloat("volume", volume);
        controller.prefsEditor.putFloat("volume", volume);
        controller.prefsEditor.apply();
        float pitch = controller.languageAdapter.getPrefPitch(locStr);
        controller.pitch = pitch;
        controller.setPitchAll(pitch);
        controller.prefsEditor.putFloat("pitch", pitch);
        controller.prefsEditor.apply();
        // Voices for the new locale are loaded before the saved voice is looked up and set.
        controller.voiceAdapter.loadVoices(newLoc);
        LanguageAdapter languages = controller.languageAdapter;
        // The voice saved for locStr is restored with the rate, volume and pitch above.
        controller.setVoice(languages.findVoiceByName(languages.getVoiceName(locStr)));
    }

    public LanguageClickListener(LanguageAdapter.LanguageViewHolder holder) {
        super();
        this.holder = holder;
    }
}
