/*
 * Turns an array of permission names into one localized guide sentence that lists the recognized
 * ones (internet, phone state, audio recording), or returns null when none is recognized.
 */
package app.reader;

import android.Manifest;
import android.content.Context;

import com.prisaren.ttsreader.MainActivity;
import com.prisaren.ttsreader.R;

public class PermissionMessage {

    public MainActivity activity;

    /**
     * The context must be a MainActivity, because any other context makes this cast throw
     * ClassCastException.
     */
    public PermissionMessage(Context c)
    {
        activity = (MainActivity) c;
    }

    public String describePermissions(String[] perms)
    {
        StringBuilder sb = new StringBuilder();

        for(String str : perms) {

            String name = "";

            switch (str) {

                case Manifest.permission.INTERNET:
                    name = "[Internet]";
                    sb.append(name).append(", ");
                    break;

                case Manifest.permission.READ_PHONE_STATE:
                    name = activity.getString(R.string.phone);
                    sb.append(name).append(", ");
                    break;

                case Manifest.permission.RECORD_AUDIO:
                    name = activity.getString(R.string.audio_recording);
                    sb.append(name).append(", ");
                    break;

            }
        }

        String guide = activity.getString(R.string.guide_grant);
        String permStr = sb.toString().trim();

        int len = permStr.length();

        if(len == 0)
            return null;

        // Each name is followed by ", ", so after trimming the string ends in a comma and is cut
        // at its last comma; INTERNET plus RECORD_AUDIO gives "[Internet], <audio label>".
        int comPos = permStr.lastIndexOf(",");

        if(comPos == -1)
            comPos = len;

        return String.format(guide, permStr.substring(0, comPos));
    }

}
