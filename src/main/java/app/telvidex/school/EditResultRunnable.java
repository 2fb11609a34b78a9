/*
 * Applies the outcome of an age or birthday update on the UI thread for one of two edit screens,
 * chosen by kind. Both branches dismiss the shared progress indicator. On code 0 they then write
 * text into the age field and write the zodiac name derived from timestamp into the star field; on
 * any other code they show a retry-later toast.
 */
package app.telvidex.school;

import app.billing.AppUtils;
import app.account.ChatDataHelper;
import callback.ResultCallback;

public final class EditResultRunnable implements Runnable {
    public final int kind;
    public final ResultCallback callback;
    public final int code;
    public final String text;
    public final long timestamp;

    public EditResultRunnable(ResultCallback callback, int code, String text, long timestamp, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.code = code;
        this.text = text;
        this.timestamp = timestamp;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        long timestamp = this.timestamp;
        String text = this.text;
        int code = this.code;
        ResultCallback callback = this.callback;
        // Kind 0 expects an EditLongResultCallback and updates EditActivity; every other kind
        // expects an EditStringLongListener and updates EditActivityInstant, so kind must match
        // the callback type or the cast fails.
        switch (kind) {
            case 0:
                {
                    EditLongResultCallback longCallback = (EditLongResultCallback) callback;
                    longCallback.getClass();
                    // Progress is dismissed before the code is checked, so it closes on failure as
                    // well as on success.
                    ChatDataHelper.dismissProgress();
                    EditActivity activity = longCallback.activity;
                    if (code == 0) {
                        EditActivity.getAgeText(activity).setText(text);
                        EditActivity.getStarText(activity).setText(AppUtils.getZodiacName(activity, timestamp));
                    } else {
                        AppUtils.showShortToast(activity, R.string.error_try_later);
                    }
                    return;
                }
            default:
                {
                    EditStringLongListener listener = (EditStringLongListener) callback;
                    listener.getClass();
                    ChatDataHelper.dismissProgress();
                    EditActivityInstant activity = listener.activity;
                    if (code == 0) {
                        EditActivityInstant.getAgeText(activity).setText(text);
                        EditActivityInstant.getStarText(activity).setText(AppUtils.getZodiacName(activity, timestamp));
                    } else {
                        AppUtils.showShortToast(activity, R.string.error_try_later);
                    }
                    return;
                }
        }
    }
}
