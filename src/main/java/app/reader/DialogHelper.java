/*
 * Static helpers that build and show AlertDialogs, show toasts and format a few strings. Every
 * dialog goes through createDialog, which treats -1 and null as "leave this out", makes the dialog
 * non-cancelable, and can pin it to the bottom of the screen. The other create and show methods
 * only fix some of its arguments. setButtonIds gives buttons fixed view ids, so one
 * View.OnClickListener, such as AlarmClickListener, can tell them apart.
 */
package app.reader;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.prisaren.ttsreader.MainActivity;
import com.prisaren.ttsreader.R;

import java.util.Locale;

public class DialogHelper {
    /**
     * Read once when the class is initialized, so MainActivity.resources must already be set by
     * then. The confirm dialogs take their button text from it.
     */
    public static Resources resources = MainActivity.resources;

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Each pass queues a separate long toast, so the message appears count times in a row.
     */
    public static void showToastRepeated(Context context, String message, int count) {
        for (int i = 0; i < count; i++)
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * An icon or verticalMargin of -1 means no icon and default placement. Each null string leaves
     * out its text or button. One listener serves all three buttons, and a null listener leaves
     * the buttons just closing the dialog.
     */
    public static AlertDialog createDialog(Context context, int icon, String title, String message, View extra, String neutralStr, String negativeStr, String positiveStr, DialogInterface.OnClickListener listener, float verticalMargin) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (icon != -1) builder.setIcon(icon);
        if (null != title) builder.setTitle(title);
        if (null != message) builder.setMessage(message);
        if (null != extra) builder.setView(extra);
        if (null != neutralStr) builder.setNeutralButton(neutralStr, listener);
        if (null != negativeStr) builder.setNegativeButton(negativeStr, listener);
        if (null != positiveStr) builder.setPositiveButton(positiveStr, listener);

        AlertDialog dialog = builder.create();
        // Any other margin moves the window to the bottom and lifts it by that fraction of the
        // screen height; for example, 0.1f leaves a tenth of the height free below it.
        if (verticalMargin != -1) {
            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams params = window.getAttributes();
            params.verticalMargin = verticalMargin;
        }

        // Neither touching outside nor the back key dismisses the dialog, so only its buttons or
        // code close it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        return dialog;
    }

    public static AlertDialog createDialogWithButton(Context context, String title, View extra, String positiveStr) {
        return createDialog(context, -1, title, null, extra, null, null, positiveStr, null, -1);
    }

    public static AlertDialog createDialogWithTwoButtons(Context context, String title, View extra, String neutralStr, String negativeStr, String positiveStr) {
        return createDialog(context, -1, title, null, extra, neutralStr, negativeStr, positiveStr, null, -1);
    }

    public static AlertDialog createDialogWithListener(Context context, String title, View extra, String neutralStr, String negativeStr, String positiveStr, DialogInterface.OnClickListener listener) {
        return createDialog(context, -1, title, null, extra, neutralStr, negativeStr, positiveStr, listener, -1);
    }

    public static AlertDialog createDialogWithMargin(Context context, String title, View extra, String neutralStr, String negativeStr, String positiveStr, DialogInterface.OnClickListener listener, float verticalMargin) {
        return createDialog(context, -1, title, null, extra, neutralStr, negativeStr, positiveStr, listener, verticalMargin);
    }

    public static AlertDialog createDialogWithMessage(Context context, String title, String message, View extra, String positiveStr) {
        return createDialog(context, -1, title, message, extra, null, null, positiveStr, null, -1);
    }

    /**
     * Uses as many decimals as Float.toString prints: 0.25f gives "0.25" and so "%.2f", and 1.0f
     * gives "1.0" and so "%.1f". Only a string with no dot, such as "NaN", yields "%.0f".
     */
    public static String formatDecimalPattern(float value) {
        String valueStr = Float.toString(value);
        int decimalIdx = valueStr.indexOf(".");
        return decimalIdx == -1 ? "%.0f" : "%." + valueStr.substring(decimalIdx + 1).trim().length() + "f";
    }

    public static String turnOffVoiceMessage(Context context) {
        return String.format(
                context.getString(R.string.turn_off_voice_str),
                context.getString(R.string.more),
                context.getString(R.string.settings),
                context.getString(R.string.voice_guide)
        );
    }

    /**
     * Two locales count as equal when they print the same string, such as two separately built
     * en_US locales; loc1 must not be null.
     */
    public static boolean localesEqual(Locale loc1, Locale loc2) {
        return loc1.toString().equals(loc2.toString());
    }

    public static void showDialog(Context context, int icon, String title, String message, View extra, String neutralStr, String negativeStr, String positiveStr, DialogInterface.OnClickListener listener, float verticalMargin) {
        AlertDialog dialog = createDialog(context, icon, title, message, extra, neutralStr, negativeStr, positiveStr, listener, verticalMargin);
        dialog.show();
    }

    /**
     * Gives the neutral, negative and positive buttons ids 1000, 1001 and 1002 and sends their
     * clicks to clickListener, replacing the dialog's own button handling. Buttons the dialog
     * lacks come back null and are skipped.
     */
    public static void setButtonIds(AlertDialog dialog, View.OnClickListener clickListener) {
        Button button;
        int[] whichButton = new int[]{DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE};
        int[] viewIds = new int[]{1000, 1001, 1002};
        for (int i = 0; i < 3; i++) {
            button = dialog.getButton(whichButton[i]);
            if (null != button) {
                button.setId(viewIds[i]);
                button.setOnClickListener(clickListener);
            }
        }
    }

    /**
     * Shows a message with one confirm button and no listener, so the button simply closes the
     * dialog.
     */
    public static void showConfirmDialog(Context context, String message) {
        showDialog(context, -1, null, message, null, null, null, resources.getString(R.string.confirm), null, -1);
    }

    public static void showConfirmDialogWithListener(Context context, String message, DialogInterface.OnClickListener listener) {
        showDialog(context, -1, null, message, null, null, null, resources.getString(R.string.confirm), listener, -1);
    }

    public static void showTwoButtonDialog(Context context, String message, String negativeStr, String positiveStr, DialogInterface.OnClickListener listener) {
        showDialog(context, -1, null, message, null, null, negativeStr, positiveStr, listener, -1);
    }

    public static void showTwoButtonDialogWithMargin(Context context, String message, String negativeStr, String positiveStr, DialogInterface.OnClickListener listener, float verticalMargin) {
        showDialog(context, -1, null, message, null, null, negativeStr, positiveStr, listener, verticalMargin);
    }
}
