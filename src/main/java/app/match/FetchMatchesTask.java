/*
 * Runs a MatchListRequest for the stored timestamp on whatever thread runs it, then passes the
 * result code to the callback. Parsed matches go with the code only when it is 0; any exception
 * instead reports 888 with null.
 */
package app.match;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import callback.ResultCallback;

public final class FetchMatchesTask implements Runnable {
    public final Context context;
    public final long timestamp;
    public final ResultCallback callback;

    public FetchMatchesTask(final FragmentActivity fragmentActivity, final long timestamp, final ResultCallback callback) {
        this.context = fragmentActivity;
        this.timestamp = timestamp;
        this.callback = callback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        final Context context = this.context;
        final long timestamp = this.timestamp;
        final ResultCallback callback = this.callback;
        try {
            final MatchListRequest matchListRequest = new MatchListRequest(context, timestamp);
            final int iExecute = matchListRequest.execute();
            // parseMatches gets the same context, which it uses to write users through the content
            // resolver, and it can still return null for a 0 code when the response lacks "d".
            callback.onResult(iExecute, (0 == iExecute) ? matchListRequest.parseMatches(context) : null);
        } catch (Exception e) {
            // If callback.onResult throws inside the try, the callback is called a second time
            // here, with 888.
            callback.onResult(888, null);
            e.printStackTrace();
        }
    }
}
