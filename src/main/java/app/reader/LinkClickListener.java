/*
 * Shows one of four bundled text documents in a dialog with a close button. Which document is
 * chosen depends on the tapped link view. The raw resource is read line by line into one string
 * before the dialog opens.
 */
package app.reader;

import android.annotation.SuppressLint;
import android.view.View;

import com.prisaren.ttsreader.R;

import java.io.InputStream;
import java.util.Scanner;

public class LinkClickListener implements View.OnClickListener {
    public final ReaderPanel owner;

    public LinkClickListener(ReaderPanel owner) {
        this.owner = owner;
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        int resId = -1;
        // An id outside the four cases leaves resId at -1, and that value is passed on to
        // openRawResource as is.
        switch (v.getId()) {
            case R.id.tvTerms:
                resId = R.raw.terms_conditions;
                break;
            case R.id.tvPrivacy:
                resId = R.raw.privacy_policy;
                break;
            case R.id.tvResource:
                resId = R.raw.resource;
                break;
            case R.id.tvFeedback:
                resId = R.raw.send_feedback;
                break;
        }
        InputStream is = owner.activity.getResources().openRawResource(resId);
        Scanner s = new Scanner(is, "UTF-8");
        StringBuilder sb = new StringBuilder();
        while (s.hasNextLine()) {
            String line = s.nextLine();
            sb.append(line);
            // nextLine strips each line separator, so every line, including the last, ends with a
            // single \n in the message.
            sb.append("\n");
        }
        s.close();
        String message = sb.toString();
        String strClose = owner.activity.getString(R.string.to_close);
        DialogHelper.createDialogWithMessage(owner.activity, null, message, null, strClose).show();
    }
}
