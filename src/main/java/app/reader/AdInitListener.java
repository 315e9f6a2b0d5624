/*
 * Receives the mobile ads SDK callback that fires when initialization finishes, and takes no
 * action on it, so nothing waits on this callback.
 */
package app.reader;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class AdInitListener implements OnInitializationCompleteListener {
    public AdInitListener(AdManager adManager) {

    }

    @Override
    public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {
        // Called when SDK initialization is complete.
    }
}
