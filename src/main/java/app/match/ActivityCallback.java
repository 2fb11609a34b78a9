/*
 * Passes a result on to the held activity's UI thread, but only when the result code is 0 and the
 * activity is neither destroyed nor finishing. In every other case the result is dropped. The
 * action fixed at construction picks the runnable that carries the listener and payload: action 0
 * uses ListFetchTask, and any other value uses CallbackTask.
 */
package app.match;

import android.app.Activity;

import callback.ResultCallback;

public final class ActivityCallback implements ResultCallback {
    public final int action;
    public final Activity activity;
    public final ResultCallback listener;
    public final String payload;

    public ActivityCallback(Activity activity, ResultCallback resultCallback, String payload, int i) {
        this.action = i;
        this.activity = activity;
        this.listener = resultCallback;
        this.payload = payload;
    }

    @Override
    public final void onResult(int i, Object obj) {
        switch (this.action) {
            case 0:
                Activity activity = this.activity;
                if (!activity.isDestroyed() && !activity.isFinishing() && i == 0) {
                    activity.runOnUiThread(new ListFetchTask(this.listener, this.payload));
                    return;
                }
                return;
            default:
                Activity target = this.activity;
                if (!target.isDestroyed() && !target.isFinishing() && i == 0) {
                    target.runOnUiThread(new CallbackTask(this.listener, this.payload));
                    return;
                }
                return;
        }
    }
}
