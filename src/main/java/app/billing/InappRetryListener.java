package app.billing;

import java.util.List;

/**
 * Passes the inapp result of the h query to processPurchasesAgain on the handler's manager.
 */
public final class InappRetryListener
implements com.android.billingclient.api.o_2 {

    public final PurchaseManager.BillingHandler manager;

    public InappRetryListener(PurchaseManager.BillingHandler handler) {
        this.manager = handler;
    }

    @Override
    public final void e(com.android.billingclient.api.g_2 result, List list) {
        PurchaseManager parent = this.manager.purchaseManager;
        PurchaseManager.processPurchasesAgain(parent, result, list);
    }
}
