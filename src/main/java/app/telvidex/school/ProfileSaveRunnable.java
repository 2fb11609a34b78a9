/*
 * Runs on the UI thread once ProfileSaveCallback posts it. On code 0 it submits a profile update
 * with the kind under key ii, then checks readiness and, if ready, starts a photo upload on the
 * shared AccountManager2 executor through a dispatcher that later leads to
 * ProfileSaveResultCallback. On any other code it dismisses progress and shows a send-failed
 * toast.
 */
package app.telvidex.school;

import app.account.AccountManager2;
import app.account.ChatDataHelper;
import app.billing.AppUtils;
import app.match.ApiBase;
import app.match.PhotoUploadTask;
import app.matchapi.ProfileUpdateRequest;

import java.util.HashMap;
import java.util.concurrent.Executor;

public final class ProfileSaveRunnable implements Runnable {
    public final ProfileSaveCallback owner;
    public final int code;
    public final int kind;
    public final String imagePath;
    public final int gender;
    public final String nickname;
    public final String birthday;
    public final String token;

    public ProfileSaveRunnable(ProfileSaveCallback owner, int code, int kind, String imagePath, int gender, String nickname, String birthday, String token) {
        this.owner = owner;
        this.code = code;
        this.kind = kind;
        this.imagePath = imagePath;
        this.gender = gender;
        this.nickname = nickname;
        this.birthday = birthday;
        this.token = token;
    }

    @Override
    public final void run() {
        ProfileSaveCallback owner = this.owner;
        FirstTimeLoginActivityInstant activity = owner.activity;
        if (code == 0) {
            HashMap map = new HashMap<>();
            // The kind integer is sent as a string value; for example, kind 4 becomes "4".
            map.put("ii", String.valueOf(this.kind));
            ProfileUpdateRequest.submitProfileUpdate(activity, map, new androidx.activity.y_2());
            String birthday = this.birthday;
            String token = this.token;
            int gender = this.gender;
            String nickname = this.nickname;
            // The save callback captures gender, nickname, birthday and token now, so they reach
            // saveAccountInfo after the upload finishes.
            ProfileSaveResultCallback saveCallback = new ProfileSaveResultCallback(owner, gender, nickname, birthday, token);
            int noFlags = FirstTimeLoginActivityInstant.NO_FLAGS;
            activity.getClass();
            // IntroPurchaseCallback kind 2 builds the phone list before saveCallback is reached.
            IntroPurchaseCallback dispatcher = new IntroPurchaseCallback(2, activity, saveCallback);
            // The upload is queued only when checkReady returns true; otherwise this method does
            // nothing further.
            if (ApiBase.checkReady(activity, dispatcher)) {
                Executor executor = AccountManager2.executor;
                String imagePath = this.imagePath;
                executor.execute(new PhotoUploadTask(activity, dispatcher, imagePath));
            }
        } else {
            ChatDataHelper.dismissProgress();
            AppUtils.showLongToast(activity, R.string.msg_status_send_failed);
        }
    }
}
