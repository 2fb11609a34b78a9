package app.account;

import android.app.Activity;

/**
 * Runs on the UI thread after an unmatch from the chat screen has deleted the local chat. Kind 7
 * is the only kind in use.
 */
public final class UnmatchFinishRunnable implements Runnable {
    public final Object target;
    public final int kind;

    public UnmatchFinishRunnable(Object target, int kind) {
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
