/*
 * Reacts when the system bars appear or hide. When navigation is visible it marks the theme
 * controller loaded and restyles the navigation bar; otherwise it clears that mark. Under pending
 * code 1002 it also slides the bottom layout back in or leaves fullscreen.
 */
package app.reader;

import android.util.Log;
import android.view.View;

public class SystemUiVisibilityListener implements View.OnSystemUiVisibilityChangeListener {
    public final ThemeController themeController;

    public SystemUiVisibilityListener(ThemeController themeController) {
        this.themeController = themeController;
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        Log.d(ThemeController.TAG, "onSystemUiVisibilityChange");
        int mode = themeController.activity.pendingCode;

        // A clear hide-navigation bit means the navigation bar is showing.
        if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
            themeController.isLoaded = true;

            if (!themeController.darkMode) {
                themeController.applyLightNavBar();
            } else {
                themeController.applyDarkNavBar();
            }

            if (mode == 1002) {
                themeController.bottomLayout.setVisibility(View.VISIBLE);

                // Animates back to zero offset and full opacity, with the listener attached to
                // this animation.
                themeController.bottomLayout.animate()
                        .translationX(0f)
                        .translationY(0f)
                        .alpha(1f)
                        .setListener(new ModeAnimationListener(themeController));
            }
        } else {
            themeController.isLoaded = false;

            if (mode == 1002) {
                themeController.exitFullscreen();
            }
        }
    }
}
