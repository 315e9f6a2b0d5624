/*
 * Turns the billing library's reply to a purchase acknowledgement into user feedback and a saved
 * purchase state, branching on the request code it was built with. On success a confirmation
 * dialog is shown first. Request 1012 then stores the carried result code, and 1013 switches the
 * theme UI to state 20000 and shows a toast. On failure, 1012 stores 20002 and 1013 shows a
 * not-confirmed dialog.
 */
package app.reader;

import androidx.annotation.NonNull;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.prisaren.ttsreader.R;

public class AcknowledgeListener implements AcknowledgePurchaseResponseListener {
    public final BillingHelper owner;
    public final int requestCode;
    /**
     * The state worked out before acknowledging; PurchaseQueryListener passes 20000 here.
     */
    public final int resultCode;
    public AcknowledgeListener(BillingHelper host, int requestCode, int resultCode) {
        owner = host;
        this.requestCode = requestCode;
        this.resultCode = resultCode;
    }

    @Override
    public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            String msg = owner.activity.getString(R.string.purchase_confirmed);
            DialogHelper.showConfirmDialog(owner.activity, msg);
            // Request codes other than 1012 and 1013 get only the confirmation dialog above.
            switch (requestCode){
                case 1012:
                    owner.savePurchaseState(resultCode, requestCode);
                    break;
                case 1013:
                    owner.themeController.showUiForState(20000, -1);
                    msg = owner.activity.getString(R.string.purchase_completed_successfully);
                    DialogHelper.showToast(owner.activity, msg);
                    break;
            }
        }
        else {
            switch (requestCode) {
                case 1012:
                    owner.savePurchaseState(20002, requestCode);
                    break;
                case 1013:
                    String msg = owner.activity.getString(R.string.purchase_not_confirmed);
                    DialogHelper.showConfirmDialog(owner.activity, msg);
                    break;
            }
        }
    }
}
