/*
 * Handles a result code and string for FirstTimeLoginActivity. It always posts a cache-clearing
 * runnable to the UI thread first, then branches on eventId. Code 0 saves the account details and
 * posts a follow-up UI task, code 160 runs completeStep1 with the third string and payload, and
 * any other code shows a try-later toast.
 */
package app.telvidex.school;

import app.account.AccountManager;
import app.account.AppPrefs;
import app.account.ResultCallback;
import app.billing.AppUtils;
import app.chat.ClearCacheRunnable;

final class LoginStatusCallback implements ResultCallback {
    final Object payload;
    final String first, second, third;
    final int requestCode;
    final FirstTimeLoginActivity activity;

    LoginStatusCallback(FirstTimeLoginActivity activity, int requestCode, String restrictedUsername, String formattedPhone, String restrictStart, Object payload) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.first = restrictedUsername;
        this.second = formattedPhone;
        this.third = restrictStart;
        this.payload = payload;
    }


    /**
     * Implements app.account.ResultCallback rather than callback.ResultCallback, so the result
     * arrives as a String.
     */
    @Override
    public void onResult(int eventId, String remote) {
        final ClearCacheRunnable clearCacheRunnable = new ClearCacheRunnable();
        activity.runOnUiThread(clearCacheRunnable);
        int ug = requestCode;
        if (eventId == 0) {
            int defaultValue = FirstTimeLoginActivity.DEFAULT_VALUE;
            // Saves the request code, first, second, the current AccountManager.userGroup and the
            // returned string. third and payload are not used on this path.
            AppPrefs.saveAccountInfo(activity, ug, first, second, AccountManager.userGroup, remote);
            activity.runOnUiThread(new androidx.lifecycle.y_2(activity, 5));
        } else if (eventId == 160) {
            // Exceptions from the follow-up step are printed and a try-later toast is shown.
            try {
                FirstTimeLoginActivity.completeStep1(activity, ug, third, payload);
            } catch (Exception e) {
                e.printStackTrace();
                AppUtils.showShortToast(activity, R.string.error_try_later);
            }
        } else {
            // Covers every code other than 0 and 160, for example 1 or -1.
            AppUtils.showShortToast(activity, R.string.error_try_later);
        }
    }
}
