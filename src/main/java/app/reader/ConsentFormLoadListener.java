/*
 * Receives a loaded consent form, logs the current consent status, and shows the form only when
 * consent is REQUIRED. After each dismissal it starts loading a fresh form with new listeners. So
 * every close of the form begins another load-and-check cycle.
 */
package app.reader;

import android.util.Log;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import org.jetbrains.annotations.NotNull;

public class ConsentFormLoadListener implements UserMessagingPlatform.OnConsentFormLoadSuccessListener {

    public final AdManager host;

    public ConsentFormLoadListener(AdManager host) {
        this.host = host;
    }

    @Override
    public void onConsentFormLoadSuccess(@NotNull ConsentForm consentForm) {
        String TAG = AdManager.TAG;
        Log.d(TAG, "onConsentFormLoadSuccess()");
        int consentStatus = host.consentInfo.getConsentStatus();
        String statusStr;
        switch (consentStatus) {
            case ConsentInformation.ConsentStatus.NOT_REQUIRED:
                statusStr = "NOT_REQUIRED";
                break;
            case ConsentInformation.ConsentStatus.REQUIRED:
                statusStr = "REQUIRED";
                break;
            case ConsentInformation.ConsentStatus.OBTAINED:
                statusStr = "OBTAINED";
                break;
            case ConsentInformation.ConsentStatus.UNKNOWN:
                statusStr = "UNKNOWN";
                break;
            // Any status other than the four known constants is logged as "Consent status = null".
            default:
                statusStr = null;
        }
        String statusMessage = String.format("Consent status = %s", statusStr);
        Log.d(TAG, statusMessage);
        // For NOT_REQUIRED, OBTAINED or UNKNOWN the form is dropped without being shown.
        if (consentStatus != ConsentInformation.ConsentStatus.REQUIRED) {
            Log.d(TAG, "Consent form not showed.");
            return;
        }
        consentForm.show(host.activity, new ConsentForm.OnConsentFormDismissedListener() {
            @Override
            public void onConsentFormDismissed(FormError formError) {
                if (host.consentInfo.getConsentStatus() == ConsentInformation.ConsentStatus.OBTAINED) {
                    Log.d(TAG, "Consent status is OBTAINED.");
                }
                // A new load starts after every dismissal whatever the status; if consent is still
                // REQUIRED, the next success shows the form again.
                ConsentFormLoadListener successListener = new ConsentFormLoadListener(host);
                ConsentFormFailureListener failureListener = new ConsentFormFailureListener(host);
                UserMessagingPlatform.loadConsentForm(host.activity, successListener, failureListener);
            }
        });
    }
}
