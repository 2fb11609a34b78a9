/*
 * Result callback that, on result code 0, posts a TextViewUpdateTask for the stored activity, text
 * view, key and flag to the activity's UI thread; any other code is ignored.
 */
package app.chat;

import android.app.Activity;
import android.widget.TextView;

import callback.ResultCallback;
import app.chat.model.ChatUser;
import app.telvidex.school.TrackingInstant;

import java.util.concurrent.ConcurrentHashMap;

public final class TextViewUpdater implements ResultCallback {
    public final Activity activity;
    public final TextView textView;
    public final String key;
    public final boolean flag;
    public TextViewUpdater(Activity activity, TextView textView, String str, boolean flag) {
        this.activity = activity;
        this.textView = textView;
        this.key = str;
        this.flag = flag;
    }

    @Override
    public final void onResult(int i, Object obj) {
        ConcurrentHashMap<String, ChatUser> concurrentHashMap = TrackingInstant.userCache;
        if (i == 0) {
            Activity activity = this.activity;
            // The update is posted through runOnUiThread because a TextView may be changed only on
            // the UI thread, and this callback may arrive on another one.
            activity.runOnUiThread(new TextViewUpdateTask(activity, this.textView, this.key, this.flag));
        }
    }
}
