package app.billing;

import com.android.billingclient.api.m_2;
import common.ResultCallback;

/**
 * Forwards a billing result code to PurchaseManager.postSuperLikesResult with the client and
 * fromSettings flag. The result object is ignored.
 */
public final class RetryCallback
implements ResultCallback {

    public final PurchaseManager manager;
    public final m_2 client;
    public final boolean fromSettings;

    public RetryCallback(PurchaseManager manager, m_2 client, boolean fromSettings) {
        this.manager = manager;
        this.client = client;
        this.fromSettings = fromSettings;
    }

    @Override
    public final void accept(int code, Object result) {
        boolean fromSettings = this.fromSettings;
        PurchaseManager.postSuperLikesResult(manager, client, fromSettings, code);
    }
}
