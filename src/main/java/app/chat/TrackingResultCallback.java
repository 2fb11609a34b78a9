package app.chat;

import android.app.Activity;
import android.widget.TextView;

import callback.ResultCallback;
import app.telvidex.school.MainActivityTaskRunnable;

/**
 * Result of AvatarConfig.fetchUpdate for one TextView: on 0 the view's text becomes the name the
 * country code maps to, set on the main thread.
 */
public final class TrackingResultCallback implements ResultCallback {
    public final Activity activity;
    public final TextView textView;
    public final String key;
    public TrackingResultCallback(Activity activity, TextView textView, String str) {
        this.activity = activity;
        this.textView = textView;
        this.key = str;
    }

    @Override
    public final void onResult(int i, Object obj) {
        // Only result code 0 updates the text; any other type than 0 to 2 takes the runnable's
        // name branch.
        if (i == 0) {
            this.activity.runOnUiThread(new MainActivityTaskRunnable(3, this.key, this.textView));
        }
    }
}
