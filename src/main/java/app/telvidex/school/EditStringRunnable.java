package app.telvidex.school;

import app.account.ChatDataHelper;
import app.billing.AppUtils;
import callback.ResultCallback;

/**
 * The first constructor is for name edit results, with kind 0 for EditActivity and 1 for
 * EditActivityInstant. The second constructor always sets kind 2 for loader errors, with value as
 * the callback.
 */
public final class EditStringRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object value;
    public final int code;

    public EditStringRunnable(ResultCallback target, int code, String value, int kind) {
        this.kind = kind;
        this.target = target;
        this.code = code;
        this.value = value;
    }

    public EditStringRunnable(WhoLikeMeActivity.LikeMeFragment.LikeLoader target, ResultCallback value, int code) {
        kind = 2;
        this.target = target;
        this.value = value;
        this.code = code;
    }

    @Override
    public final void run() {
        int code = this.code;
        Object value = this.value;
        Object target = this.target;
        switch (kind) {
            case 0:
                {
                    EditStringResultCallback callback = (EditStringResultCallback) target;
                    String s = (String) value;
                    callback.getClass();
                    // Progress is dismissed before either outcome.
                    ChatDataHelper.dismissProgress();
                    EditActivity activity = callback.activity;
                    if (code == 0) {
                        // Shows the name sent in the request, not a value from the response.
                        EditActivity.getNameText(activity).setText(s);
                    } else {
                        AppUtils.showShortToast(activity, R.string.error_try_later);
                    }
                    return;
                }
            case 1:
                {
                    EditStringListener callback = (EditStringListener) target;
                    String s = (String) value;
                    callback.getClass();
                    ChatDataHelper.dismissProgress();
                    EditActivityInstant activity = callback.activity;
                    if (code == 0) {
                        EditActivityInstant.getNameText(activity).setText(s);
                    } else {
                        AppUtils.showShortToast(activity, R.string.error_try_later);
                    }
                    return;
                }
            // Any kind other than 0 or 1 ends up here, so value must be a ResultCallback.
            default:
                WhoLikeMeActivity.LikeMeFragment.LikeLoader.notifyError((WhoLikeMeActivity.LikeMeFragment.LikeLoader) target, (ResultCallback) value, code);
                return;
        }
    }
}
