package app.chat;

import android.app.Activity;

import app.billing.AppUtils;
import app.telvidex.school.R;
import callback.ResultCallback;

/**
 * The result of a batch of swipes sent by SyncSettingsRunnable (MainActivity calls this
 * SendLikesCallback): kind 0 from MainActivity, 1 from MainActivityInstant. The flag records that
 * the batch went out at once because its last card had liked the user back; a match that makes is
 * announced by the server's events. Only the no-session (103) and no-network (19235) answers of
 * ApiBase.checkReady are shown, as a toast, the way the card loads show them.
 */
public final class BillingResultCallback implements ResultCallback {
    public final int kind;
    public final Activity activity;
    public final boolean likedMe;

    public BillingResultCallback(int kind, Activity activity, boolean likedMe) {
        this.kind = kind;
        this.activity = activity;
        this.likedMe = likedMe;
    }

    @Override
    public final void onResult(int code, Object result) {
        if (code == 103) {
            AppUtils.showShortToast(activity, R.string.error_not_connected);
        } else if (code == 19235) {
            AppUtils.showShortToast(activity, R.string.error_network_not_available);
        }
    }
}
