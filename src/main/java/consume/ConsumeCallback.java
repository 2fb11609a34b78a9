package consume;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;

import app.billing.PurchaseManager;

/**
 * Receives the answer to a consumeAsync call. A consume that failed releases the purchase token,
 * so the super-like purchase is handled again the next time it is listed.
 */
public final class ConsumeCallback implements ConsumeResponseListener {
    public final int kind;

    public ConsumeCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onConsumeResponse(BillingResult result, String purchaseToken) {
        PurchaseManager.releaseTokenOnFailure(result, purchaseToken);
    }
}
