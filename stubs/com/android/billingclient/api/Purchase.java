// Stand-in for the Google Play Billing library (com.android.billingclient), which is not served here.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public class Purchase {
    private final String productId;
    private final int purchaseState;
    private final String purchaseToken;
    boolean acknowledged;

    public interface PurchaseState {
        int UNSPECIFIED_STATE = 0;
        int PURCHASED = 1;
    }

    /**
     * Built from separate fields here; the real Purchase is built from the purchase JSON and a
     * signature.
     */
    public Purchase(String productId, int purchaseState, String purchaseToken, boolean acknowledged) {
        this.productId = productId;
        this.purchaseState = purchaseState;
        this.purchaseToken = purchaseToken;
        this.acknowledged = acknowledged;
    }

    public List<String> getProducts() {
        return Collections.singletonList(productId);
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public String getOriginalJson() {
        return String.format("{\"productId\":\"%s\",\"purchaseState\":%d,\"purchaseToken\":\"%s\",\"acknowledged\":%b}",
                productId, purchaseState, purchaseToken, acknowledged);
    }
}
