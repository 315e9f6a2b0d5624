/*
 * Dialog button handler that asks the system for the given permissions.
 */
package app.reader;

import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

import com.prisaren.ttsreader.MainActivity;

public class PermissionRequestListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final String[] permissions;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PermissionMessage checker = activity.permissionChecker;
        // Request code 1000 identifies this request when the result reaches the activity's
        // permission callback. The request is made through the activity held by the checker.
        ActivityCompat.requestPermissions(checker.activity, permissions,
                1000);
    }

    public PermissionRequestListener(MainActivity activity,
            String[] permissions) {
        super();
        this.activity = activity;
        this.permissions = permissions;
    }
}
