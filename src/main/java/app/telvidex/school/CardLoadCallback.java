/*
 * Receives the card-list request result for the instant main screen. Code 0 posts a
 * LoadResultRunnable carrying the result to the UI thread, codes 103 and 19235 each show a short
 * toast, and other codes are ignored.
 */
package app.telvidex.school;

import android.app.Activity;

import callback.ResultCallback;
import app.billing.AppUtils;

final class CardLoadCallback implements ResultCallback {
    final MainActivityInstant instant;

    CardLoadCallback(MainActivityInstant instant) {
        this.instant = instant;
    }

    @Override
    public final void onResult(int code, Object result) {
        Activity activity = instant;
        if (code == 0) {
            activity.runOnUiThread(new LoadResultRunnable(this, result));
        } else if (code == 103) {
            AppUtils.showShortToast(activity, R.string.error_not_connected);
        } else if (code == 19235) {
            AppUtils.showShortToast(activity, R.string.error_network_not_available);
        }
    }
}
