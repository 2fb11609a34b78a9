/*
 * Routes the outcome of the nearby-users request by result code: code 0 passes the payload to a
 * ShowResultRunnable on the UI thread, codes 103 and 19235 each show a short error toast, and any
 * other code is ignored.
 */
package app.telvidex.school;

import android.app.Activity;

import app.billing.AppUtils;
import callback.ResultCallback;

final class ResultHandler implements ResultCallback
{
    final TouristMainActivity activity;

    ResultHandler(TouristMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(int resultCode, Object data) {
        Activity activity = this.activity;

        if (resultCode == 0) {
            ShowResultRunnable runnable =
                    new ShowResultRunnable(this, data);
            activity.runOnUiThread(runnable);
        }
        else if (resultCode == 103) {
            AppUtils.showShortToast(activity, R.string.error_not_connected);
        }
        else if (resultCode == 19235) {
            AppUtils.showShortToast(activity,
                    R.string.error_network_not_available);
        }
    }
}
