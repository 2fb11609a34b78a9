package app.chat;

import android.database.Cursor;

import app.billing.AppUtils;
import app.telvidex.school.TaskRunnable;
import callback.ResultCallback;

/**
 * Kind 0 (adapter, cursor) swaps the cursor into the chat adapter; it is posted to the UI thread.
 * Any other kind (url, callback) downloads the url into the CDN cache under the md5 of the url
 * and reports that file name to the callback.
 */
public final class TrackingTask implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;

    public TrackingTask(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                ChatAdapter.swapCursor((ChatAdapter) first, (Cursor) second);
                return;
            default: {
                String url = (String) first;
                new TaskRunnable(AppUtils.md5Hex(url), url, (ResultCallback) second).run();
            }
        }
    }
}
