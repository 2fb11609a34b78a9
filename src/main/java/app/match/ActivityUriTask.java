/*
 * Defers one fixed call, with an activity, URI and listener, until run. Action 0 sends them to
 * DistanceCalculator.handleUri and any other action sends them to PeerConnectionClient.handleUri.
 * All fields are final, so an instance always makes the same call each time it runs.
 */
package app.match;

import android.app.Activity;
import android.net.Uri;

import callback.ResultCallback;

public final class ActivityUriTask implements Runnable {
    public final int action;
    public final Activity activity;
    public final ResultCallback listener;
    public final Uri uri;

    public ActivityUriTask(Activity activity, Uri uri, ResultCallback resultCallback, int i) {
        this.action = i;
        this.activity = activity;
        this.uri = uri;
        this.listener = resultCallback;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                DistanceCalculator.handleUri(this.activity, this.uri, this.listener);
                return;
            default:
                PeerConnectionClient.handleUri(this.activity, this.uri, this.listener);
                return;
        }
    }
}
