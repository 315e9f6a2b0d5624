/*
 * When an animation ends, finishes the switch into editing for pending action code 1002 and passes
 * the code to handleAction.
 */
package app.reader;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public class ModeAnimationListener extends AnimatorListenerAdapter {
    public final ThemeController owner;

    @Override
    public void onAnimationEnd(Animator animation) {
        int code = owner.activity.pendingCode;
        // Any other pending code leaves state unchanged here.
        if (code == 1002) {
            owner.isReady = false;
            owner.documentController.setEditable(true);
            owner.reader.controlsVisible = false;
            owner.textView.setShowSoftInputOnFocus(true);
            owner.handleAction(code);
        }
    }

    public ModeAnimationListener(ThemeController owner) {
        super();
        this.owner = owner;
    }
}
