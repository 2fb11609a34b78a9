package app.location;

import app.account.AccountManager;
import callback.ResultCallback;

/** Hands the location fix that AccountManager asked for at start to AccountManager.handleLocation. */
public final class LocationResultCallback implements ResultCallback {
    public final AccountManager manager;

    public LocationResultCallback(AccountManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onResult(int code, Object data) {
        AccountManager.handleLocation(manager, code, data);
    }
}
