package app.friends;

import android.content.Context;

import app.account.AccountManager2;
import app.account.MessageDispatcher;
import app.sync.SyncManager;

/**
 * SyncManager for the instant screens: the same poll, started and stopped by AccountManager2,
 * which also logs in again when the server has dropped the session.
 */
public final class FriendManager extends SyncManager {
    private final AccountManager2 manager;

    public FriendManager(Context ctx, AccountManager2 manager, MessageDispatcher dispatcher) {
        super(ctx, null, dispatcher);
        this.manager = manager;
    }

    public void updateSession(long ts, String ownId, String fpwd) {
        onLogin(ts, ownId, fpwd);
    }

    public void shutdown() {
        stop();
    }

    @Override
    protected void relogin() {
        manager.relogin(null);
    }
}
