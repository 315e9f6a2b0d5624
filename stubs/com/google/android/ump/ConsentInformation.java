// Stand-in for the User Messaging Platform consent SDK (com.google.android.ump), which is not served here.
package com.google.android.ump;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {

    public interface ConsentStatus {
        int UNKNOWN = 0;
        int NOT_REQUIRED = 1;
        int REQUIRED = 2;
        int OBTAINED = 3;
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters parameters,
                                         final OnConsentInfoUpdateSuccessListener successListener,
                                         OnConsentInfoUpdateFailureListener failureListener) {
        // Always succeeds and never calls the failure listener; the real update asks the consent
        // server and can fail.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                successListener.onConsentInfoUpdateSuccess();
            }
        });
    }

    // Consent is required until the form has been shown once; the form then obtains it.
    static int status = ConsentStatus.REQUIRED;

    public boolean isConsentFormAvailable() {
        return true;
    }

    public int getConsentStatus() {
        return status;
    }
}
