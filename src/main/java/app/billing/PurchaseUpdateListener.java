/*
 * Keeps the requested skus and the result callback until the billing library answers, so that
 * onSkuDetailsResult gets the response together with its request.
 */
package app.billing;

import java.util.ArrayList;
import java.util.List;

import callback.ResultCallback;

/**
 * Passes the result and list of onSkuDetailsResponse, together with the requested skus and callback, to
 * PurchaseManager.onSkuDetailsResult.
 */
public final class PurchaseUpdateListener
implements com.android.billingclient.api.SkuDetailsResponseListener {

    public final PurchaseManager manager;
    /**
     * The requested sku ids, passed back with the response.
     */
    public final List skus;
    /**
     * Reached only through onSkuDetailsResult; this class never calls it directly.
     */
    public final ResultCallback callback;

    public PurchaseUpdateListener(PurchaseManager manager, List skus, ResultCallback callback) {
        this.manager = manager;
        this.skus = skus;
        this.callback = callback;
    }

    @Override
    public final void onSkuDetailsResponse(com.android.billingclient.api.BillingResult result, List list) {
        ResultCallback cb = this.callback;
        PurchaseManager.onSkuDetailsResult(this.manager, this.skus, cb, result, list);
    }
}
