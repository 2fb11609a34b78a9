package app.sync;

import android.content.Context;

import androidx.core.util.Pair;

import app.account.AccountManager;
import app.account.MessageDispatcher;
import app.chat.model.JsonRecord;
import app.match.FetchEncountersRequest;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * The incoming side of chat. From login on it asks the server every few seconds for the records
 * queued for this account since the last one it handled ("sop" gt=ef) and hands each, oldest
 * first, to MessageDispatcher.dispatch, which stores and announces it. logout stops it.
 */
public class SyncManager {
    /** Time between two polls while a session lasts. */
    static final long POLL_MS = 3000L;

    protected final Context context;
    private final AccountManager manager;
    private final MessageDispatcher dispatcher;
    private static final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "sync");
        t.setDaemon(true);
        return t;
    });
    private ScheduledFuture<?> polling;
    /** Server time of the newest record handled; the next poll asks for later ones. */
    private long since;
    private String ownId;

    public SyncManager(Context ctx, AccountManager manager, MessageDispatcher dispatcher) {
        this.context = ctx.getApplicationContext();
        this.manager = manager;
        this.dispatcher = dispatcher;
    }

    /**
     * Starts polling for the account ownId. ts is the newest record the server had handed out
     * before this login, so records queued while the app was away come with the first poll. The
     * poll needs no password of its own, so fpwd is not kept.
     */
    public synchronized void onLogin(long ts, String ownId, String fpwd) {
        if (ts > since || !String.valueOf(ownId).equals(this.ownId)) since = ts;
        this.ownId = ownId;
        if (polling == null) polling = timer.scheduleWithFixedDelay(this::sync, 0, POLL_MS, TimeUnit.MILLISECONDS);
    }

    public synchronized void stop() {
        if (polling != null) polling.cancel(false);
        polling = null;
    }

    /** One poll now: fetches what is new and dispatches it. Does nothing without a session. */
    public synchronized void sync() {
        Pair<Integer, ArrayList<JsonRecord>> answer = FetchEncountersRequest.fetchEncounters(context, since);
        if (answer.first == 44) {
            relogin();
            return;
        }
        if (answer.first != 0) return;
        for (JsonRecord record : answer.second) {
            try {
                dispatcher.dispatch(record);
            } catch (Exception e) {
                e.printStackTrace();
            }
            since = Math.max(since, record.getJsonObject().optLong("ts", since));
        }
    }

    /** The server no longer knows the session: log in again with the stored credentials. */
    protected void relogin() {
        manager.login(null);
    }
}
