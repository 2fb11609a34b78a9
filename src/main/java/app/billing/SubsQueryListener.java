package app.billing;

import java.util.List;

/**
 * Passes the subs query result and purchase list to processExistingPurchases on the
 * manager.
 */
public final class SubsQueryListener implements com.android.billingclient.api.PurchasesResponseListener {
    public final PurchaseManager manager;

    public SubsQueryListener(PurchaseManager handler) {
        this.manager = handler;
    }

    @Override
    public final void onQueryPurchasesResponse(com.android.billingclient.api.BillingResult result, List list) {
        PurchaseManager parent = this.manager;
        PurchaseManager.processExistingPurchases(parent, result, list);
    }
}
