/*
 * Carries the profile fields chosen on the first-time login screen through a request. On any
 * result it posts a ProfileSaveRunnable to the UI thread with the result code, the returned token
 * and all stored fields, so the follow-up steps run there whatever thread delivered the result.
 */
package app.telvidex.school;

import app.account.ResultCallback;

final class ProfileSaveCallback implements ResultCallback {
    final FirstTimeLoginActivityInstant activity;
    final int kind;
    final String imagePath;
    final int gender;
    final String nickname;
    final String birthday;

    ProfileSaveCallback(FirstTimeLoginActivityInstant activity, int kind, String imagePath, int gender, String nickname, String birthday) {
        this.activity = activity;
        this.kind = kind;
        this.imagePath = imagePath;
        this.gender = gender;
        this.nickname = nickname;
        this.birthday = birthday;
    }

    @Override
    public final void onResult(int i, String token) {
        ProfileSaveRunnable runnable = new ProfileSaveRunnable(this, i, kind, imagePath, gender, nickname, birthday, token);
        activity.runOnUiThread(runnable);
    }
}
