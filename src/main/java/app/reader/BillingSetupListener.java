/*
 * Forwards billing-client connection events to BillingHelper.handleResponse. Each call passes the
 * owner and the request code given at construction, plus a separate code for each of the two
 * events.
 */
package app.reader;

import android.util.Log;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;

public class BillingSetupListener implements BillingClientStateListener {
    public final BillingHelper owner;
    public final int requestCode;

    public BillingSetupListener(BillingHelper owner, int requestCode) {
        this.owner = owner;
        this.requestCode = requestCode;
    }

    @Override
    public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
        Log.d(BillingHelper.logTag, "onBillingSetupFinished()");
        // The BillingResult is not inspected, so a failed setup reports the same code, 20004, as a
        // successful one.
        BillingHelper.handleResponse(owner, requestCode, 20004);
    }

    @Override
    public void onBillingServiceDisconnected() {
        Log.d(BillingHelper.logTag, "onBillingServiceDisconnected()");
        BillingHelper.handleResponse(owner, requestCode, 20003);
    }
}
