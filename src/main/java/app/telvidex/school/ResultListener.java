/*
 * Bridges search results to AddSchoolActivity. Action 0 posts the data to the UI thread through
 * ResultRunnable, 103 and 19235 show connection toasts, and other codes are ignored.
 */
package app.telvidex.school;

import app.billing.AppUtils;
import callback.ResultCallback;

final class ResultListener implements ResultCallback {
    final AddSchoolActivity activity;

    ResultListener(AddSchoolActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(int _action, Object data) {
        AddSchoolActivity a=activity;
        if (_action == 0) {
            a.runOnUiThread(new ResultRunnable(this, data));
        } else if (_action == 103) {
            AppUtils.showShortToast(a, R.string.error_not_connected);
        } else if (_action == 19235) {
            AppUtils.showShortToast(a, R.string
                    .error_network_not_available);
        }
    }
}
