package app.location;

import app.account.AccountManager2;
import callback.ResultCallback;

/** Hands the location fix that AccountManager2 asked for at start to AccountManager2.onLocationResult. */
public final class LocationCallback implements ResultCallback {
    public final AccountManager2 manager;

    public LocationCallback(AccountManager2 manager) {
        this.manager = manager;
    }

    @Override
    public final void onResult(int code, Object data) {
        AccountManager2.onLocationResult(manager, code, data);
    }
}
