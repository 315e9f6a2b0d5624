/*
 * Runs after consent information updates successfully. If the host's consent information reports a
 * form available, it asks the User Messaging Platform to load that form. The loaded form and any
 * load error go to two listeners built on the same host. Otherwise it logs and stops.
 */
package app.reader;

import android.util.Log;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

public class ConsentUpdateSuccessListener implements ConsentInformation.OnConsentInfoUpdateSuccessListener {

    public final AdManager host;

    public ConsentUpdateSuccessListener(AdManager host) {
        this.host = host;
    }

    @Override
    public void onConsentInfoUpdateSuccess() {
        Log.d(AdManager.TAG, "onConsentInfoUpdateSuccess()");

        if (!host.consentInfo.isConsentFormAvailable()) {
            Log.d(AdManager.TAG, "ConsentForm not available.");
            return;
        }

        Log.d(AdManager.TAG, "ConsentForm available.");

        ConsentFormLoadListener listener = new ConsentFormLoadListener(host);
        ConsentFormFailureListener failure = new ConsentFormFailureListener(host);

        UserMessagingPlatform.loadConsentForm(host.activity, listener, failure);
    }
}
