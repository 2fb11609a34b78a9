package app.chat;

import android.content.Intent;

import app.account.ChatDataHelper;
import app.telvidex.school.MainActivity;
import app.telvidex.school.SettingActivity;

/**
 * UI work posted to the main thread once a background job is done. Kind 2 (the one in use): the
 * sign-out started from SettingActivity has finished, so its progress dialog closes and
 * MainActivity starts as the only activity of a new task.
 */
public final class UiRunnable implements Runnable {
    public final Object target;
    public final int kind;

    public UiRunnable(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (kind == 2) {
            SettingActivity activity = (SettingActivity) target;
            ChatDataHelper.dismissProgress();
            Intent intent = new Intent(activity, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
        }
    }
}
