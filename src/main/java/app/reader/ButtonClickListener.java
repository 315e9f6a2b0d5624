/*
 * Click listener that holds one WritingAdapter view holder and reads the id of the clicked view.
 */
package app.reader;

import android.annotation.SuppressLint;
import android.view.View;

public class ButtonClickListener implements View.OnClickListener {
    public final WritingAdapter.WritingViewHolder holder;

    public ButtonClickListener(WritingAdapter.WritingViewHolder holder) {
        this.holder = holder;
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        int id = v.getId();
    }
}
