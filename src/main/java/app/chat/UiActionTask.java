package app.chat;

import android.app.Activity;

import app.account.ChatDataHelper;
import app.telvidex.school.R;

/**
 * Run on the UI thread as a login starts (FirstTimeLoginActivity, kind 0, the only kind): shows
 * the "please wait" progress, which the login screen dismisses when the login answers or the
 * screen stops.
 */
public final class UiActionTask implements Runnable {
    public final Activity activity;
    public final int kind;

    public UiActionTask(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        ChatDataHelper.showProgress(activity, R.string.please_wait);
    }
}
