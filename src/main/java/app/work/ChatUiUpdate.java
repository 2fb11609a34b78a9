package app.work;

import android.app.Activity;

import app.account.ChatDataHelper;
import app.billing.AppUtils;
import app.telvidex.school.R;

/**
 * Runs on the UI thread when an unmatch started from the chat screen has failed (kind 6, the one
 * in use): the "unmatch" progress closes and a try-later toast is shown; the chat stays open.
 */
public final class ChatUiUpdate implements Runnable {
    public final Object target;
    public final int kind;

    public ChatUiUpdate(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (kind == 6) {
            ChatDataHelper.dismissProgress();
            AppUtils.showShortToast((Activity) target, R.string.error_try_later);
        }
    }
}
