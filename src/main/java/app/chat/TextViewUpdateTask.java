package app.chat;

import android.app.Activity;
import android.widget.TextView;

import app.telvidex.school.TrackingInstant;

/**
 * Posted by TextViewUpdater once the flag picture is in the CDN cache: shows it on the TextView
 * again, this time from the file, without asking for another download.
 */
public final class TextViewUpdateTask implements Runnable {
    public final Activity activity;
    public final TextView textView;
    public final String key;
    public final boolean flag;
    public TextViewUpdateTask(Activity activity, TextView textView, String str, boolean flag) {
        this.activity = activity;
        this.textView = textView;
        this.key = str;
        this.flag = flag;
    }

    @Override
    public final void run() {
        TrackingInstant.loadAvatar(this.activity, this.textView, this.key, false, this.flag);
    }
}
