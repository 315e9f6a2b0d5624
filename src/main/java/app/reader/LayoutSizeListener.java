/*
 * Runs after layout to copy the read/pause button's measured width and height onto sttLayout, so
 * both get the same size.
 */
package app.reader;

import android.view.ViewTreeObserver;

import androidx.constraintlayout.widget.ConstraintLayout;

public class LayoutSizeListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final DocumentController host;

    public LayoutSizeListener(DocumentController host) {
        this.host = host;
    }

    @Override
    public void onGlobalLayout() {
        // Unregisters the host's layoutListener before anything else, so that listener does not
        // run again on later layout passes.
        host.readPauseButton.getViewTreeObserver().removeOnGlobalLayoutListener(host.layoutListener);

        int w = host.readPauseButton.getWidth();
        int h = host.readPauseButton.getHeight();
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(w, h);

        host.sttLayout.setLayoutParams(params);
    }
}
