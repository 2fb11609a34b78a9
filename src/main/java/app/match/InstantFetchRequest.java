package app.match;

import android.content.Context;

import app.account.AccountManager;
import callback.ResultCallback;

/**
 * Fetches one user's profile (/match/gp, MatchGpRequest) off the calling thread, on
 * AccountManager's executor. The callback gets the request's code and, on success, the UserEntry,
 * which MatchGpRequest has already cached and stored.
 */
public final class InstantFetchRequest {
    private InstantFetchRequest() {
    }

    public static void fetchInBackground(Context context, String userId, ResultCallback callback) {
        AccountManager.executor.execute(() -> MatchGpRequest.send(context, userId, callback));
    }
}
