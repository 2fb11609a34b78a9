package app.chat;

import android.app.Activity;

import app.account.ChatDataHelper;
import app.billing.AppUtils;
import app.telvidex.school.R;
import callback.ResultCallback;

/**
 * A request's answer, routed by kind.
 * <ul>
 * <li>0: the new user's photo upload from the login screen (PhotoUploadTask); the answer goes on
 * to the next step, the ResultCallback given as argument (UriResultDispatcher).</li>
 * <li>1: the unmatch that follows a report on OthersProfileActivity; the argument is the user's
 * id. As on the instant profile screen, success deletes the contact and its messages, then closes
 * the progress and the screen with result 912 (ActionRunnable kind 2); a failure closes the
 * progress and asks to try later.</li>
 * </ul>
 */
public final class ListResultCallback implements ResultCallback {
    public final Activity activity;
    public final Object argument;
    public final int kind;

    public ListResultCallback(Activity activity, Object argument, int kind) {
        this.activity = activity;
        this.argument = argument;
        this.kind = kind;
    }

    @Override
    public final void onResult(int code, Object result) {
        switch (kind) {
            case 0:
                ((ResultCallback) argument).onResult(code, result);
                return;
            default: {
                String userId = (String) argument;
                if (code == 0) {
                    ChatDataHelper.deleteContact(activity.getContentResolver(), userId);
                    ChatDataHelper.deleteMessages(activity, userId);
                    activity.runOnUiThread(() -> {
                        ChatDataHelper.dismissProgress();
                        new ActionRunnable(activity, 2).run();
                    });
                } else {
                    activity.runOnUiThread(() -> {
                        ChatDataHelper.dismissProgress();
                        AppUtils.showShortToast(activity, R.string.error_try_later);
                    });
                }
                return;
            }
        }
    }
}
