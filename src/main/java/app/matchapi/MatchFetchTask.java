/*
 * Runnable that fetches matches for a stored timestamp and hands the status code and list to a
 * callback. It builds an app.match.MatchListRequest from the stored context and time and executes
 * it. It parses the result only on code 0, and reports 888 with a null list if anything throws.
 */
package app.matchapi;

import android.content.Context;

import callback.ResultCallback;

import java.util.ArrayList;

public final class MatchFetchTask implements Runnable {
    public final long latestTime;
    public final ResultCallback resultCallback;
    public final Context context;

    public MatchFetchTask(Context context, long latestTime, ResultCallback resultCallback) {

        this.context = context;
        this.latestTime = latestTime;
        this.resultCallback = resultCallback;
    }

    @Override
    public final void run() {
        final Context c = this.context;
        final long ts = this.latestTime;
        final ResultCallback callback = this.resultCallback;
        try {
            app.match.MatchListRequest request = new app.match.MatchListRequest(c, ts);

            final int ret = request.execute();
            final ArrayList list;
            // Non-zero codes reach the callback with a null list.
            if (ret == 0) {
                list = request.parseMatches(c);
            } else {
                list = null;
            }
            callback.onResult(ret, list);
        } catch (Exception e) {
            callback.onResult(888, null);
            e.printStackTrace();
        }
    }
}
