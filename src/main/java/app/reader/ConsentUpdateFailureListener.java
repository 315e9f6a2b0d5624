/*
 * Receives the failure callback of a consent-information update and only logs the form error's
 * message under the ad manager's tag.
 */
package app.reader;

import android.util.Log;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;

import org.jetbrains.annotations.NotNull;

public class ConsentUpdateFailureListener implements ConsentInformation.OnConsentInfoUpdateFailureListener {

    public ConsentUpdateFailureListener(AdManager host) {

    }

    @Override
    public void onConsentInfoUpdateFailure(@NotNull FormError formError) {
        Log.d(AdManager.TAG, String.format("onConsentInfoUpdateFailure(): %s", formError.getMessage()));
    }
}
