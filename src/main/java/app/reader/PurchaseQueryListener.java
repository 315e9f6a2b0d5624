/*
 * Turns the result of a purchase query into a stored purchase state code. Only the first purchase
 * is examined, and only if its first product id matches the pro-version id. Purchased maps to
 * 20000, unspecified to 20001, and anything else stays 20002. A purchased but unacknowledged
 * purchase is acknowledged first, and the save then happens in AcknowledgeListener instead of
 * here. If the query fails, the previously stored state is saved again.
 */
package app.reader;

import android.util.Log;

import androidx.annotation.NonNull;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;

import java.util.List;

public class PurchaseQueryListener implements PurchasesResponseListener {
    public final BillingHelper owner;
    public final int requestCode;

    public PurchaseQueryListener(BillingHelper host, int requestCode) {
        owner = host;
        this.requestCode = requestCode;
    }

    @Override
    public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> purchaseList) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // 20002 remains for an empty list, a different product, or any state other than
            // purchased or unspecified.
            int state = 20002;
            Log.d(BillingHelper.logTag, String.format("onQueryPurchasesResponse(): billingRes = %s, purchaseList = %s",
                                                                            billingResult, purchaseList));
            if (purchaseList.size() != 0) {
                Purchase thePurchase = purchaseList.get(0);
                List<String> products = thePurchase.getProducts();
                if (products != null && products.size() != 0
                        && products.get(0).equals("tts_reader_pro_version_since_1.5.0")) {
                    int stateOnApi = thePurchase.getPurchaseState();
                    Log.d(BillingHelper.logTag, String.format("stateOnApi = %d", stateOnApi));
                    Log.d(BillingHelper.logTag, String.format("originalJson = %s", thePurchase.getOriginalJson()));

                    switch(stateOnApi) {
                        case Purchase.PurchaseState.PURCHASED:
                            state = 20000;
                            break;
                        case Purchase.PurchaseState.UNSPECIFIED_STATE:
                            state = 20001;
                            break;
                    }
                    // An already acknowledged purchase goes straight to the save below with 20000.
                    if (state == 20000)
                    {
                        if (!thePurchase.isAcknowledged()) {
                            String purchaseToken = thePurchase.getPurchaseToken();
                            AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchaseToken).build();
                            owner.billingClient.acknowledgePurchase(params,
                                    new AcknowledgeListener(owner, requestCode, state));
                            // Returning skips the save below; the acknowledgement callback saves
                            // or reports the outcome.
                            return;
                        }
                    }
                }
            }
            owner.savePurchaseState(state, requestCode);
        }
        else {
            // Falls back to the stored value, or to 20002 if none was stored.
            int purchaseState = owner.prefs.getInt("purchaseState", 20002);
            owner.savePurchaseState(purchaseState, requestCode);
        }
    }
}
