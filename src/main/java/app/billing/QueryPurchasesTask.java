/*
 * Refreshes purchase state and product details on a BillingClient. It queries owned inapp and subs
 * purchases, using the QueryPurchasesParams form when isSubscriptionsSupported is true and the
 * string form otherwise. It then loads sku details for the product set chosen by the manager's
 * request code. Each response arrives on its own listener, so purchases and details can come back
 * in any order.
 */
package app.billing;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.ArrayList;
import java.util.Arrays;

import callback.ResultCallback;

public final class QueryPurchasesTask
implements Runnable {

    public final PurchaseManager manager;
    public final BillingClient client;
    public final ResultCallback callback;

    public QueryPurchasesTask(PurchaseManager handler, BillingClient client, ResultCallback callback) {
        this.manager = handler;
        this.client = client;
        this.callback = callback;
    }

    @Override
    public final void run() {

        PurchaseManager handler = this.manager;
        // Throws NullPointerException before any query is sent when the manager is null.
        handler.getClass();
        PurchaseManager parent = handler;
        boolean subsSupported = PurchaseManager.isSubscriptionsSupported();
        BillingClient cl = this.client;
        // Both branches query inapp and subs, and every listener calls processExistingPurchases, so
        // it runs once per type.
        if (subsSupported) {
            QueryPurchasesParams.Builder builder = QueryPurchasesParams.newBuilder();
            builder.setProductType("inapp");
            cl.queryPurchasesAsync(builder.build(), new InappQueryListener(handler));

            QueryPurchasesParams.Builder builder2 = QueryPurchasesParams.newBuilder();
            builder2.setProductType("subs");
            cl.queryPurchasesAsync(builder2.build(), new SubsQueryListener(handler));
        } else {
            cl.queryPurchasesAsync("inapp", new InappRetryListener(handler));
            cl.queryPurchasesAsync("subs", new SubsRetryListener(handler));
        }

        ResultCallback cb = callback;
        // The request code picks the sku set: 1 for vipSkus and 2 for vip2Skus as subs, 3 for
        // superLikeSkus as inapp. Any other code except 88 skips the detail query.
        if (PurchaseManager.getRequestCode(parent) == 1) {
            PurchaseManager.querySkuDetails(parent, cl, Arrays.asList(PurchaseManager.vipSkus), "subs", cb);
        } else if (PurchaseManager.getRequestCode(parent) == 2) {
            PurchaseManager.querySkuDetails(parent, cl, Arrays.asList(PurchaseManager.vip2Skus), "subs", cb);
        } else if (PurchaseManager.getRequestCode(parent) == 3) {
            PurchaseManager.querySkuDetails(parent, cl, Arrays.asList(PurchaseManager.superLikeSkus), "inapp", cb);
        } else if (PurchaseManager.getRequestCode(parent) == 88) {
            ArrayList<String> list = new ArrayList<>();
            list.addAll(Arrays.asList(PurchaseManager.vipSkus));
            list.addAll(Arrays.asList(PurchaseManager.vip2Skus));
            PurchaseManager.querySkuDetails(parent, cl, list, "subs", cb);
            PurchaseManager.querySkuDetails(parent, cl, Arrays.asList(PurchaseManager.superLikeSkus), "inapp", cb);
        }
    }
}
