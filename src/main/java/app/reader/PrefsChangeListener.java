/*
 * Shows or hides two parts of the reader view when their preferences change: displayPageInfo
 * drives the page indicator and displayPointInfo drives the point layout, both defaulting to true.
 * All other keys are ignored.
 */
package app.reader;

import android.content.SharedPreferences;
import android.view.View;

import com.prisaren.ttsreader.MainActivity;

public class PrefsChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {

    public final MainActivity activity;

    public PrefsChangeListener(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onSharedPreferenceChanged(final SharedPreferences preferences, final String tag) {
        // Changes that arrive before the reader view exists are dropped and are not reapplied
        // here.
        if (activity.readerView == null) return;

        boolean value;
        View view;

        // Each case picks the preference value and the view it controls, and the shared code below
        // applies them.
        switch(tag) {
            case "displayPageInfo":
                value = preferences.getBoolean(tag, true);
                view = activity.readerView.tvPageIndicator;
                break;

            case "displayPointInfo":
                value = preferences.getBoolean(tag, true);
                view = activity.readerView.pointLayout;
                break;

            default:
                return;
        }

        // Hiding always applies. Showing the point view also needs ttsEngine, billing and adManager
        // set and access blocked; otherwise its visibility is left as it was.
        if (!value) {
            view.setVisibility(View.GONE);
        } else {
            if (tag.equals("displayPointInfo")){
                ReaderPanel pane = activity.readerView;
                if (pane.ttsEngine == null) return;
                if (pane.billing == null) return;
                if (pane.adManager == null) return;

                if (!pane.ttsEngine.isLimited()) return;
            }
            view.setVisibility(View.VISIBLE);
        }
    }
}
