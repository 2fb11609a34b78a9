/*
 * Binds one product-details query to the state it needs afterwards, so the shared handler in
 * PurchaseManager receives the matching skus and callback with each response. Both lists are raw
 * types, and their element types are not checked here.
 */
package products;

import java.util.List;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetailsResponseListener;

import app.billing.PurchaseManager;
import callback.ResultCallback;

/**
 * Passes the result and list of onProductDetailsResponse, together with the requested skus and
 * callback, to PurchaseManager.onProductDetailsResult.
 */
public final class ProductDetailsListener implements ProductDetailsResponseListener {

    public final PurchaseManager manager;
    public final List skus;
    public final ResultCallback callback;

    public ProductDetailsListener(PurchaseManager manager, List skus, ResultCallback callback) {
        this.manager = manager;
        this.skus = skus;
        this.callback = callback;
    }

    @Override
    public final void onProductDetailsResponse(BillingResult result, List list) {
        // The manager is passed explicitly because the handler is static.
        PurchaseManager.onProductDetailsResult(this.manager, this.skus, this.callback, result, list);
    }
}
