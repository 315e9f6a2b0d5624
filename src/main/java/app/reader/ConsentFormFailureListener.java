/*
 * Logs the message of a consent form load failure at debug level under AdManager's tag; the
 * AdManager passed in is not kept.
 */
package app.reader;

import android.util.Log;

import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import org.jetbrains.annotations.NotNull;

public class ConsentFormFailureListener implements UserMessagingPlatform.OnConsentFormLoadFailureListener {
    public ConsentFormFailureListener(AdManager adManager) {
    }

    @Override
    public void onConsentFormLoadFailure(@NotNull FormError formError) {
        Log.d(AdManager.TAG, String.format("onConsentFormLoadFailure(): %s", formError.getMessage()));
    }
}
