package acknowledge;

import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;

/**
 * Receives the answer to an acknowledgePurchase call. The purchase token stays in the pending set
 * either way, so the purchase is not sent to the server again in this run; one whose
 * acknowledgement failed is still listed as unacknowledged, and handled again, in a later run.
 */
public final class AcknowledgeCallback implements AcknowledgePurchaseResponseListener {
    public final int kind;

    public AcknowledgeCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onAcknowledgePurchaseResponse(BillingResult result) {
        if (result.getResponseCode() != 0) {
            Log.w("billing", "acknowledge failed: " + result.getResponseCode() + " " + result.getDebugMessage());
        }
    }
}
