package app.chat;

import android.app.Activity;

import app.billing.AppUtils;

/**
 * Posted to the UI thread by AppUtils.showLongToast(Activity, int) when it is called from another
 * thread: kind 2, the only kind in use, shows the string resource as a long toast.
 */
public final class IntTask implements Runnable {
    public final Activity activity;
    public final int messageId;
    public final int kind;

    public IntTask(Activity activity, int messageId, int kind) {
        this.activity = activity;
        this.messageId = messageId;
        this.kind = kind;
    }

    @Override
    public final void run() {
        AppUtils.showLongToastSafe(activity, messageId);
    }
}
