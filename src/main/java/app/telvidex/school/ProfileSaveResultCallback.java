/*
 * Finishes the first-time profile save. On code 0 it turns on score notifications. For any code it
 * then posts a cache retry clear, saves the account info with the session gender, and posts
 * MainActivityTaskRunnable kind 1 with the token to the UI thread.
 */
package app.telvidex.school;

import android.app.Activity;

import app.account.AccountManager2;
import app.account.AppPrefs;
import app.chat.RetryCacheClearRunnable;

final class ProfileSaveResultCallback implements callback.ResultCallback {
    final ProfileSaveCallback owner;
    final int gender;
    final String nickname;
    final String birthday;
    final String token;

    ProfileSaveResultCallback(ProfileSaveCallback owner, int gender, String nickname, String birthday, String token) {
        this.owner = owner;
        this.gender = gender;
        this.nickname = nickname;
        this.birthday = birthday;
        this.token = token;
    }

    @Override
    public final void onResult(int i, Object o) {
        Activity activity = owner.activity;
        // Only the notification flag depends on the result; the account is saved and the main flow
        // started even when i is nonzero.
        if (i == 0) {
            AppPrefs.setScoreNotify(activity, true);
        }
        activity.runOnUiThread(new RetryCacheClearRunnable());
        int noFlags = FirstTimeLoginActivityInstant.NO_FLAGS;
        int sessionGender = AccountManager2.gender;
        int gender = this.gender;
        String nickname = this.nickname;
        String birthday = this.birthday;
        String token = this.token;
        AppPrefs.saveAccountInfo(activity, gender, nickname, birthday, sessionGender, token);
        activity.runOnUiThread(new MainActivityTaskRunnable(1, activity, token));
    }
}
