package app.reader;

import android.util.Log;
import android.view.View;

/**
 * Reacts to the navigation bar being shown or hidden.
 */
public class SystemUiVisibilityListener implements View.OnSystemUiVisibilityChangeListener {
    public final ThemeController activity;

    public SystemUiVisibilityListener(ThemeController activity) {
        this.activity = activity;
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        Log.d(ThemeController.TAG, "onSystemUiVisibilityChange");
        ThemeController activity = this.activity;
        int mode = activity.activity.pendingCode;

        // When the bar is shown, it is restyled for the theme. In mode 1002 the panel then
        // animates back to its origin at full opacity.
        if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
            activity.isLoaded = true;

            if (!activity.darkMode) {
                activity.applyLightNavBar();
            } else {
                activity.applyDarkNavBar();
            }

            if (mode == 1002) {
                ThemeController panelTransActivity = this.activity;
                panelTransActivity.bottomLayout.setVisibility(View.VISIBLE);

                panelTransActivity.bottomLayout.animate()
                        .translationX(0f)
                        .translationY(0f)
                        .alpha(1f)
                        .setListener(new ModeAnimationListener(panelTransActivity));
            }
        } else {
            // When the bar is hidden, mode 1002 leaves fullscreen.
            activity.isLoaded = false;

            if (mode == 1002) {
                activity.exitFullscreen();
            }
        }
    }
}
