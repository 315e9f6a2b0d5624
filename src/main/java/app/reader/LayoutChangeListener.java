/*
 * Reacts to every layout pass of the watched view, according to the activity's pending code. Codes
 * 1005 and 1006 refresh the menu button, paging, page indicator and scroll progress each time.
 * Codes 1000, 1001, 1003, 1004, 1010 and 1011 first wait until the app layout fills the screen
 * along the orientation's axis. Then they mark the screen ready, turn off editing, and either post
 * a reading task or pass the code to handleAction.
 */
package app.reader;

import android.util.Log;
import android.view.View;

import com.prisaren.ttsreader.MainActivity;

public class LayoutChangeListener implements View.OnLayoutChangeListener {
    public final ThemeController screen;

    public LayoutChangeListener(ThemeController screen) {
        this.screen = screen;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        ThemeController screen = this.screen;
        MainActivity activity = screen.activity;
        int mode = activity.pendingCode;
        String panelLayout = activity.getOrientationPref();

        switch (mode) {
            case 1005:
            case 1006:
                activity.updateMenuButton(mode);
                // The current document text is repaginated on each layout change, before the
                // indicator and progress are refreshed.
                screen.documentController.updatePaging(screen.documentController.textContent);
                screen.reader.updatePageIndicator();
                screen.reader.syncProgressWithScroll();
                break;

            case 1000:
            case 1001:
            case 1003:
            case 1004:
            case 1010:
            case 1011:
                Log.d(ThemeController.TAG, String.format("handleFull(): cmd = %d", mode));

                // These lengths should be decided whether device is in portrait or landscape mode.
                int appLen = -1, decoLen = -1;

                // Portrait compares heights and landscape compares widths. Any other preference
                // leaves both lengths at -1, which counts as full because -1 >= -1.
                if (panelLayout.equals("portrait")) {
                    // Full height of the app boundary.
                    appLen = screen.rootLayout.getHeight();
                    // Full height of the device.
                    decoLen = screen.rootView.getHeight();
                } else if (panelLayout.equals("landscape")) {
                    appLen = screen.rootLayout.getWidth();
                    decoLen = screen.rootView.getWidth();
                }

                Log.d(ThemeController.TAG, String.format("appLen = %d, decoLen = %d", appLen, decoLen));

                // For example, a root layout 1800 high inside a root view 2000 high is not full
                // yet, and the check runs again on the next layout change.
                boolean isFull = appLen >= decoLen;

                // Layout is not full yet.
                if (!isFull) {
                    break;
                }

                screen.isReady = true;

                DocumentController docUi = screen.documentController;
                docUi.showSavePrompt = true;
                docUi.setEditable(false);

                // Disable soft keyboard for search edit view.
                if (null != screen.documentController
                        && null != screen.reader
                        && screen.documentController.requestCode == 1007) {
                    // For request code 1007 the text stays editable, but focusing it no longer
                    // opens the soft keyboard.
                    screen.documentController.setEditable(true);
                    screen.textView.setShowSoftInputOnFocus(false);
                }

                switch (mode) {
                    case 1000:
                        activity.updateMenuButton(mode);
                        TtsController reader = screen.ttsController;
                        String text = screen.documentController.textContent;
                        // Posting queues the task on the view's thread, so it runs after the
                        // current layout callback returns.
                        reader.textView.post(new ReadOnLaunchTask(reader, text));
                        break;

                    case 1003:
                        activity.updateMenuButton(mode);
                        reader = screen.ttsController;
                        text = screen.documentController.textContent;
                        reader.textView.post(new ReadOnClickTask(reader, text));
                        break;

                    case 1001:
                    case 1004:
                    case 1010:
                    case 1011:
                        // The remaining codes are left to the theme controller.
                        screen.handleAction(mode);
                        break;
                }
                break;

            default:
                Log.d(ThemeController.TAG, String.format("onLayoutChange: cmd = %d", mode));
                break;
        }
    }
}
