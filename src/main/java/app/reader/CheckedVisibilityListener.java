/*
 * Shows or hides a ConstraintLayout depending on the checked radio button: rbInfi hides it with
 * GONE, so it takes no layout space, and rbNum makes it visible.
 */
package app.reader;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.RadioGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.prisaren.ttsreader.R;

public class CheckedVisibilityListener implements RadioGroup.OnCheckedChangeListener {
    public final ConstraintLayout layout;

    public CheckedVisibilityListener(ReaderPanel host, ConstraintLayout layout) {
        this.layout = layout;
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any other checked id, including -1 when the group is cleared, leaves the visibility
        // unchanged.
        switch (checkedId) {
            case R.id.rbInfi:
                layout.setVisibility(View.GONE);
                break;
            case R.id.rbNum:
                layout.setVisibility(View.VISIBLE);
                break;
        }
    }
}
