package app.billing;

import java.util.ArrayList;
import java.util.List;

import common.ResultCallback;

/**
 * Passes the result and list of a, together with the requested skus and callback, to
 * PurchaseManager.onSkuDetailsLoaded.
 */
public final class PurchaseUpdateListener
implements com.android.billingclient.api.u_2 {

    public final PurchaseManager manager;
    public final List skus;
    public final ResultCallback callback;

    public PurchaseUpdateListener(PurchaseManager manager, List skus, ResultCallback callback) {
        this.manager = manager;
        this.skus = skus;
        this.callback = callback;
    }

    @Override
    public final void a(com.android.billingclient.api.g_2 result, ArrayList list) {
        ResultCallback cb = this.callback;
        PurchaseManager.onSkuDetailsLoaded(this.manager, this.skus, cb, result, list);
    }
}
