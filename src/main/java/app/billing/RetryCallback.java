package app.billing;

import com.android.billingclient.api.Purchase;
import callback.ResultCallback;

/**
 * Forwards a billing result code to PurchaseManager.onConsumeResult with the client and
 * fromSettings flag. The result object is ignored.
 */
public final class RetryCallback
implements ResultCallback {

    public final PurchaseManager manager;
    public final Purchase client;
    public final boolean fromSettings;

    public RetryCallback(PurchaseManager manager, Purchase client, boolean fromSettings) {
        this.manager = manager;
        this.client = client;
        this.fromSettings = fromSettings;
    }

    @Override
    public final void onResult(int code, Object result) {
        boolean fromSettings = this.fromSettings;
        PurchaseManager.onConsumeResult(manager, client, fromSettings, code);
    }
}
