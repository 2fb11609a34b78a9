package app.billing;

import java.util.List;

/**
 * Passes the inapp result of the queryPurchasesAsync(String) query to processExistingPurchases on the manager.
 */
public final class InappRetryListener
implements com.android.billingclient.api.PurchasesResponseListener {

    public final PurchaseManager manager;

    public InappRetryListener(PurchaseManager handler) {
        this.manager = handler;
    }

    @Override
    public final void onQueryPurchasesResponse(com.android.billingclient.api.BillingResult result, List list) {
        PurchaseManager parent = this.manager;
        PurchaseManager.processExistingPurchases(parent, result, list);
    }
}
