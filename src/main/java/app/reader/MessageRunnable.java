/*
 * Wraps a message with its ThemeController so showMessage can hand it to runOnUiThread, which then
 * shows the toast on the UI thread.
 */
package app.reader;

public class MessageRunnable implements Runnable {
    public final ThemeController themeController;
    public final String message;

    public MessageRunnable(ThemeController themeController, String message) {
        this.themeController = themeController;
        this.message = message;
    }
    @Override
    public void run() {
        // Runs on the UI thread, because showMessage posts it there.
        DialogHelper.showToast(themeController.activity, message);
    }
}
