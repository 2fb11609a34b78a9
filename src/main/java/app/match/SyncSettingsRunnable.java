package app.match;

import android.content.Context;

import androidx.core.util.Pair;

import app.matchapi.LikeRequest;
import callback.ResultCallback;

import java.util.List;

/**
 * Sends one batch of swipes (MainActivity calls it SendLikesTask): each entry pairs a user id with
 * LikeRequest.formatLikeValue, "1" for a like or "0" for a pass, then the photo shown. Runs on the
 * caller's executor and reports the request's result code, with the batch, to the callback. The
 * kind is the value the callers pass (0 instant main screen, 1 main screen and profile); it selects
 * nothing here.
 */
public final class SyncSettingsRunnable implements Runnable {
    public final Context context;
    public final List<Pair<String, String>> likes;
    public final ResultCallback callback;
    public final int kind;

    public SyncSettingsRunnable(Context context, List likes, ResultCallback callback, int kind) {
        this.context = context;
        this.likes = likes;
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public final void run() {
        int code;
        try {
            code = new LikeRequest(context, likes).execute();
        } catch (Exception e) {
            e.printStackTrace();
            code = 888;
        }
        callback.onResult(code, likes);
    }
}
