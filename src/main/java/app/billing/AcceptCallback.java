package app.billing;

import com.android.billingclient.api.Purchase;
import callback.ResultCallback;

/**
 * Forwards a billing result code to PurchaseManager.onAcknowledgeResult with the flags, client
 * and tag captured at construction. The result object is ignored.
 */
public final class AcceptCallback
implements ResultCallback {

    public final PurchaseManager manager;
    public final boolean flag;
    public final Purchase client;
    public final boolean flagE;
    public final boolean flagF;
    public final boolean flagG;
    public final String tag;

    public AcceptCallback(PurchaseManager manager, boolean flag, Purchase client, boolean flagE, boolean flagF, boolean flagG, String tag) {
        this.manager = manager;
        this.flag = flag;
        this.client = client;
        this.flagE = flagE;
        this.flagF = flagF;
        this.flagG = flagG;
        this.tag = tag;
    }

    @Override
    public final void onResult(int code, Object result) {
        boolean flagE = this.flagE;
        boolean flagF = this.flagF;
        PurchaseManager.onAcknowledgeResult(manager, flag, client, flagE, flagF, flagG, tag, code);
    }
}
