package app.billing;

import com.android.billingclient.api.c_2;

import java.util.ArrayList;
import java.util.Arrays;

import common.ResultCallback;

/**
 * Queries both inapp and subs purchases, then loads sku details for the product set selected by
 * the manager's request code.
 */
public final class QueryPurchasesTask
implements Runnable {

    public final PurchaseManager.BillingHandler manager;
    public final c_2 client;
    public final ResultCallback callback;

    public QueryPurchasesTask(PurchaseManager.BillingHandler handler, c_2 client, ResultCallback callback) {
        this.manager = handler;
        this.client = client;
        this.callback = callback;
    }

    @Override
    public final void run() {

        PurchaseManager.BillingHandler handler = this.manager;
        // getClass() only dereferences the handler, so a null handler fails at this line.
        handler.getClass();
        PurchaseManager parent = handler.purchaseManager;
        boolean subsSupported = PurchaseManager.isSubscriptionsSupported();
        c_2 cl = this.client;
        // Both branches query inapp and subs, and every listener calls processPurchasesAgain, so
        // it runs once per type.
        if (subsSupported) {
            com.android.billingclient.api.r_2.a_2 builder = new com.android.billingclient.api.r_2.a_2();
            builder.b("inapp");
            cl.g(builder.a(), new InappQueryListener(handler));

            com.android.billingclient.api.r_2.a_2 builder2 = new com.android.billingclient.api.r_2.a_2();
            builder2.b("subs");
            cl.g(builder2.a(), new SubsQueryListener(handler));
        } else {
            cl.h("inapp", new InappRetryListener(handler));
            cl.h("subs", new SubsRetryListener(handler));
        }

        ResultCallback cb = callback;
        // Codes: 1 vip subs, 2 vip2 subs, 3 super-like inapp, 88 all of them in two queries
        // sharing one callback. Any other code loads no sku details.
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
