/*
 * Shows a toast built from the ThemeController's custom layout, filling its text view at run time,
 * so the message that is current when the runnable executes is the one displayed.
 */
package app.reader;

import android.widget.Toast;

public class ToastLayoutRunnable implements Runnable {

    public final ThemeController toaster;
    public final int mode;

    public ToastLayoutRunnable(ThemeController toaster, int mode)
    {
        this.toaster = toaster;
        this.mode = mode;
    }

    @Override
    public void run() {

        int duration;

        // 1001 gets a long toast. Every other mode, including 1000, gets a short one.
        switch(mode){

            case 1001:
                duration = Toast.LENGTH_LONG;
                break;

            default:
                duration = Toast.LENGTH_SHORT;
                break;
        }

        // The text argument is null. What is shown comes from the toastLayout view, and its text is
        // set before the view is attached.
        Toast toast = Toast.makeText(toaster.activity, null, duration);

        // pendingMessage is read here, not in the constructor, so a message changed after posting
        // is still the one shown.
        toaster.toastText.setText(toaster.pendingMessage);

        toast.setView(toaster.toastLayout);

        toast.show();
    }
}
