/*
 * Handles the result of a login request for the first-time login screen. Code 0 saves the account
 * and posts the main-flow task, code 160 hands the stored profile fields to handleProfileUpdate,
 * and any other code shows a retry-later toast.
 */
package app.telvidex.school;

import app.account.AccountManager2;
import app.account.AppPrefs;
import app.account.ResultCallback;
import app.billing.AppUtils;
import app.chat.CacheFlushRunnable;

final class LoginResultCallback implements ResultCallback {
    final FirstTimeLoginActivityInstant activity;
    final int kind;
    final String phone;
    final String nickname;
    final String gender;
    final Object payload;

    LoginResultCallback(FirstTimeLoginActivityInstant activity, String phone, String nickname, String gender, Object payload) {
        this.activity = activity;
        kind = 4;
        this.phone = phone;
        this.nickname = nickname;
        this.gender = gender;
        this.payload = payload;
    }

    @Override
    public final void onResult(int i, String s) {
        // The cache flush is posted to the UI thread before the result is inspected, so it runs
        // for every result code.
        CacheFlushRunnable cacheFlush = new CacheFlushRunnable(1);
        FirstTimeLoginActivityInstant activity = this.activity;
        activity.runOnUiThread(cacheFlush);
        int kind = this.kind;
        if (i == 0) {
            int noFlags = FirstTimeLoginActivityInstant.NO_FLAGS;
            int sessionGender = AccountManager2.gender;
            // The saved gender is the session gender from AccountManager2, not the gender string
            // held here; that string is used only on code 160. kind is always 4 here.
            AppPrefs.saveAccountInfo(activity, kind, phone, nickname, sessionGender, s);
            activity.runOnUiThread(new MainActivityTaskRunnable(1, activity, s));
        } else if (i == 160) {
            try {
                FirstTimeLoginActivityInstant.handleProfileUpdate(activity, kind, gender, payload);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            AppUtils.showShortToast(activity, R.string.error_try_later);
        }
    }
}
