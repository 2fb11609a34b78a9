/*
 * Completes sign-up after a server result. On code 0 it turns on score notifications. Whatever the
 * code, it then posts a cache flush, saves the constructor's account details with the current user
 * group, and posts a y_2 runnable to the activity's UI thread.
 */
package app.telvidex.school;

import android.app.Activity;
import app.account.AccountManager;
import app.account.AppPrefs;
import callback.ResultCallback;
import app.chat.CacheFlushRunnable;

public final class UriResultDispatcher implements ResultCallback {

    public final RegisterCallback state;
    public final int type;
    public final String email;
    public final String name;
    public final String token;

    public UriResultDispatcher(RegisterCallback signupState, int type, String email, String name, String token) {
        this.state = signupState;
        this.type = type;
        this.email = email;
        this.name = name;
        this.token = token;
    }

    @Override
    public final void onResult(int statusCode, Object response) {
        RegisterCallback signupState = this.state;
        Activity activity = signupState.activity;
        // Only the notification setting depends on statusCode; the account info below is saved
        // even on failure.
        if (statusCode == 0) {
            AppPrefs.setScoreNotify(activity, true);
        }
        activity.runOnUiThread(new CacheFlushRunnable(0));
        int i = FirstTimeLoginActivity.DEFAULT_VALUE;
        // The save runs on the calling thread, after the cache flush is posted and before the
        // second runnable is posted.
        AppPrefs.saveAccountInfo(activity, this.type, this.email, this.name, AccountManager.userGroup, this.token);
        activity.runOnUiThread(new androidx.lifecycle.y_2(activity, 5));
    }
}
