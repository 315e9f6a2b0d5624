/*
 * Drives the in-app purchase of a single one-time product through the Play Billing client, and
 * keeps the purchase state in the activity's shared preferences. startPurchase connects the client
 * if needed, fetches ProductDetails through queryProduct2 when none is cached, and then opens the
 * billing screen with launchBillingFlow. handleResponse is a static dispatcher keyed on a request
 * code and a result code. Request 1012 either refreshes owned purchases and product details or
 * restores the saved state; request 1013 either reports a missing client or resumes startPurchase.
 * The productDetails field is the cache these paths share, and only a successful query fills it.
 */
package app.reader;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.prisaren.ttsreader.MainActivity;
import com.prisaren.ttsreader.R;

import java.util.ArrayList;
import java.util.List;

public class BillingHelper {

    public static final String logTag = "l";

    public MainActivity activity;
    public BillingClient billingClient;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    /**
     * Cached result of the last successful queryProduct2. While it is non-null, startPurchase
     * skips the query and launches the purchase flow directly.
     */
    public ProductDetails productDetails;  // 인앱상품정보
    public ThemeController themeController;
    public ConstraintLayout layout;
    /**
     * Last value passed to savePurchaseState. The constructor does not load it from prefs, so it
     * stays 0 until that method runs.
     */
    public int purchaseState;

    /**
     * The context must be a MainActivity, or the cast throws ClassCastException. prefs and
     * prefsEditor are the activity's own instances, so writes made here go through the activity's
     * editor.
     */
    public BillingHelper(Context context) {
        super();
        this.activity = (MainActivity)context;
        prefs = activity.prefs;
        prefsEditor = activity.prefsEditor;
    }

    /**
     * Request and result codes not listed fall through and do nothing. For example, requestCode
     * 1012 with resultCode 20004 starts two separate async calls: a purchase query whose results
     * go to PurchaseQueryListener, and a product query with destAction -1 that only caches and
     * logs.
     */
    public static void handleResponse(BillingHelper helper, int requestCode, int resultCode) {
        switch (requestCode) {
            case 1012:
                switch (resultCode) {
                    case 20004:
                        QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder()
                                .setProductType(BillingClient.ProductType.INAPP)
                                .build();
                        helper.billingClient.queryPurchasesAsync(queryPurchasesParams, new PurchaseQueryListener(helper, requestCode));
                        helper.queryProduct2(- 1);
                        break;
                    case 20003:
                        // Re-applies the stored state through savePurchaseState with 1012, which
                        // also refreshes the UI. 20002 is the value used when nothing has been
                        // stored yet.
                        helper.savePurchaseState(helper.prefs.getInt("purchaseState", 20002), requestCode);
                        break;
                }
                break;
            case 1013:
                switch (resultCode) {
                    case 20003:
                        DialogHelper.showConfirmDialog(helper.activity, "BillingClient is null.");
                        break;
                    case 20004:
                        // startPurchase checks readiness again itself, so a client that is still
                        // not ready starts another connection attempt instead of failing here.
                        helper.startPurchase();
                        break;
                }
                break;
        }
    }

    /**
     * Keeps the field and the preference in step, and apply() writes asynchronously. Only
     * destAction 1012 refreshes the UI, posted through layout so it runs on the UI thread, so
     * themeController and layout must be set by then.
     */
    public void savePurchaseState(int purchased, int destAction) {
        // 프로버전 구입상태를 보관한다.
        purchaseState = purchased;
        prefsEditor.putInt("purchaseState", purchased);
        prefsEditor.apply();
        if (destAction == 1012) {
            final int finalPurchased = purchased;
            final int finalDestAction = destAction;
            Runnable dialogRunner = new Runnable() {
                public void run() {
                    themeController.showUiForState(finalPurchased, finalDestAction);
                }
            };
            layout.post(dialogRunner);
        }
    }

    // 인앱상품정보 검색 결과에 따라 진행
    public void startPurchase() {
        // When the client is missing or not connected, this call only begins setup and returns; no
        // purchase starts in this call. The setup listener is created with request code 1013.
        if (!(billingClient != null && billingClient.isReady())) {
            Log.d(logTag, "BillingClient is not ready.");
            if (billingClient == null) {
                billingClient = BillingClient.newBuilder(activity).setListener(null).enablePendingPurchases().build();
            }
            if (billingClient == null) {
                DialogHelper.showConfirmDialog(activity, "BillingClient is null.");
            }
            else {
                billingClient.startConnection(new BillingSetupListener(this, 1013));  // 셋업 명령 보내기!
            }
            return;
        }
        Log.d(logTag, "BillingClient is ready.");
        // 상품정보가 아직 없으면 먼저 검색한다.
        if (productDetails == null) {
            // destAction 1013 makes the query callback open the billing flow on success, or show a
            // dialog on failure, instead of only logging.
            queryProduct2(1013);
        }
        else {
            launchBillingFlow(productDetails);
        }
    }

    // 비동기식으로 인앱상품정보를 검색한다.
    public final void queryProduct2(final int destAction) {

        ArrayList<QueryProductDetailsParams.Product> productArrayList = new ArrayList<>();
        ArrayList<String> productIDs = new ArrayList<>();
        // Only one product ID is queried, and the callback uses the first entry it gets back.
        productIDs.add("tts_reader_pro_version_since_1.5.0");

        for (int i = 0, l=productIDs.size(); i < l; i++) {
            String productID = productIDs.get(i);
            productArrayList.add(
                    QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(productID)
                            .setProductType(BillingClient.ProductType.INAPP)
                            .build());
        }

        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(productArrayList)
                        .build();
        // Results arrive later in the callback. Nothing after this call in queryProduct2 depends
        // on them.
        billingClient.queryProductDetailsAsync(
                queryProductDetailsParams,
                new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull List<ProductDetails> productDetailsList) {
                        // Each outcome (a failed query, an empty list or a found product) reaches
                        // the user only when destAction is 1013. Any other value, such as the -1
                        // from handleResponse, just logs.
                        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                            // 검색에 실패하였다.
                            if (destAction != 1013) {
                                Log.d(logTag, String.format("queryProductDetailsListFailed(): destAction = %d", destAction));
                            }
                            else {
                                String msg = activity.getString(R.string.product_info_search_failed);
                                DialogHelper.showConfirmDialog(activity, msg);
                            }
                            return;
                        }
                        if (productDetailsList.size() == 0) {
                            // 상품이 없다.
                            if (destAction != 1013) {
                                Log.d(logTag, String.format("productDetailsListNone(): destAction = %d", destAction));
                            }
                            else {
                                String msg = activity.getString(R.string.product_none);
                                DialogHelper.showConfirmDialog(activity, msg);
                            }
                            return;
                        }
                        ProductDetails productDetails = productDetailsList.get(0);
                        // The cache is written even when destAction is not 1013, so a later
                        // startPurchase can launch the flow without querying again.
                        BillingHelper.this.productDetails = productDetails;
                        if (destAction != 1013) {
                            Log.d(logTag, String.format("queryProduct(): destAction = %d", destAction));
                        }
                        else {
                            launchBillingFlow(productDetails);
                        }
                    }
                });
    }

    // 구매루트 시작
    public final void launchBillingFlow(ProductDetails productDetails) {
        // The flow is built for exactly the one product passed in.
        ArrayList<BillingFlowParams.ProductDetailsParams> list = new ArrayList<BillingFlowParams.ProductDetailsParams>();
        list.add(BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(productDetails)
                .build());
        BillingFlowParams billingFlow = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(list)
                .build();
        billingClient.launchBillingFlow(activity, billingFlow); // 구매창 열기
    }
}
