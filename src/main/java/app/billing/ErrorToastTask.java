/*
 * Runnable that shows the error_invalid string as a long toast on the given activity when run.
 */
package app.billing;

import android.app.Activity;

import app.telvidex.school.R;

final class ErrorToastTask implements Runnable {
    final Activity activity;

    ErrorToastTask(
        Activity activity
    ) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        AppUtils.showLongToast(activity, R.string.error_invalid);
    }
}
