/*
 * Applies a voice chosen in the voice list. It schedules the dialog to close 200 ms later, stores
 * the voice name under "vName" in the JSON preference for the player's current locale, and
 * switches the player to that voice. The preference key is "locStr_" plus the locale string, and
 * the JSON object comes from the language adapter's getPrefsJson.
 */
package app.reader;

import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.prisaren.ttsreader.R;

import org.json.JSONException;
import org.json.JSONObject;

public class VoiceSelectListener implements View.OnClickListener {
    public final VoiceAdapter.VoiceViewHolder holder;

    public VoiceSelectListener(VoiceAdapter.VoiceViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        VoiceAdapter.VoiceViewHolder holder = this.holder;

        VoiceAdapter adapter = holder.adapter;
        String name;
        name = VoiceAdapter.TAG;
        // The dismissal is posted before the position check, so the dialog closes even when the
        // user is asked to select again.
        new Handler().postDelayed(new DismissDialogTask(adapter), 200);

        int count = holder.getAdapterPosition();

        if (count == -1) {
            String msg = holder.adapter.activity.getString(R.string.sel_again);
            DialogHelper.showConfirmDialog(holder.adapter.activity, msg);
            return;
        }

        VoiceAdapter.VoiceItem vInfo = adapter.voices.get(count);
        String str = adapter.player.locale.toString();
        String localeName = "locStr_" + str;
        JSONObject jo = adapter.languageAdapter.getPrefsJson(localeName, str);
        String vname = vInfo.voice.getName();

        try {
            jo.put("vName", vname);
        }
        catch (JSONException e) {
            Log.d(name, String.format("Exception in saveVoice(): %s", e.toString()));
        }

        String joa = jo.toString();
        adapter.prefsEditor.putString(localeName, joa);
        adapter.prefsEditor.apply();
        adapter.player.setVoice(vInfo.voice);
    }
}
