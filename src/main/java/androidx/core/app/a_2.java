package androidx.core.app;

import android.app.Activity;

import app.account.ChatDataHelper;

/**
 * Runs on the UI thread after an unmatch from the chat screen has deleted the local chat. Kind 7
 * is the only kind in use.
 */
public final class a_2 implements Runnable {
    public final Object target;
    public final int kind;

    public a_2(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        Activity activity = (Activity) target;
        // Closes the "unmatch" progress, then returns result code 912 before finishing.
        ChatDataHelper.dismissProgress();
        activity.setResult(912);
        activity.finish();
    }
}
