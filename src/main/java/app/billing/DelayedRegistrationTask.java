/*
 * Deferred task that asks ApiClient for a user's data and sends the result to an ActivityCallback
 * bound to the activity.
 */
package app.billing;

import android.app.Activity;

import app.account.ApiClient;

import app.task.DelayedTask;

final class DelayedRegistrationTask extends DelayedTask {
    final Activity activity;
    final String message;
    final int resultCode;

    DelayedRegistrationTask(long delayMillis, Activity activity, String userId) {
        super(delayMillis);
        this.activity = activity;
        // The user id is kept in message and passed as the third fetchUser argument. resultCode is
        // always 0.
        this.message = userId;
        this.resultCode = 0;
    }

    @Override
    public final void execute() {
        try {
            ApiClient.getInstance().fetchUser
                    (
                            activity,
                            new ActivityCallback(activity, resultCode),
                            message
                    );
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }
}
