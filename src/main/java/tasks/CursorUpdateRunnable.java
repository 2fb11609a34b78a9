package tasks;

import android.app.Activity;

import app.billing.AppUtils;

/**
 * Kind 5, the only kind in use, shows a long toast with the text on the UI thread
 * (AppUtils.showLongToast from another thread).
 */
public final class CursorUpdateRunnable implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;

    public CursorUpdateRunnable(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        AppUtils.showLongToastSafe((Activity) first, (String) second);
    }
}
