/*
 * Shows the outcome of a finished step: a report submission for the main screen or a photo order
 * change for the edit screen. TaskRunnable kind 0 builds it with kind 0 and posts it with
 * runOnUiThread, because the toasts and view work here belong on the UI thread.
 */
package app.telvidex.school;

import app.billing.AppUtils;

public final class ProgressRunnable implements Runnable {
    public final int kind;
    public final Object value;
    public final int code;

    public ProgressRunnable(Object value, int code, int kind) {
        this.kind = kind;
        this.value = value;
        this.code = code;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        int code = this.code;
        Object value = this.value;
        // Kind 0 expects a MainActivityCallback and toasts the report outcome. Any other kind
        // passes code to EditActivity.onPhotoOrderDone.
        switch (kind) {
            case 0:
                {
                    MainActivity activity = ((MainActivityCallback) value).activity;
                    // Code 0 means the report was submitted; any other code, including a negative
                    // one, shows the send-failed toast.
                    if (code == 0) {
                        AppUtils.showShortToast(activity, R.string.abuse_submitted);
                    } else {
                        AppUtils.showShortToast(activity, R.string.send_failed);
                    }
                    return;
                }
            default:
                EditActivity.onPhotoOrderDone((EditActivity) value, code);
                return;
        }
    }
}
