/*
 * Reports the end of a GIF save: result 0 shows the saved toast, any other value shows the
 * send-failed message, and the encoder dialog is dismissed in both cases.
 */
package app.gif;

import androidx.fragment.app.FragmentActivity;

import app.billing.AppUtils;
import app.telvidex.school.R;

import com.velbetro.sayhi.viewhelper.AnimListActivity;

public final class ToastRunnable implements Runnable {
    public final AnimListActivity.GifEncoderDialog host;
    public final int result;
    public final android.app.Activity activity;

    public ToastRunnable(AnimListActivity.GifEncoderDialog host, int result, FragmentActivity activity) {
        this.host = host;
        this.result = result;
        this.activity = activity;
    }

    @Override
    public void run() {
        // Only 0 counts as success; negative and positive codes both show the failure message.
        if (result == 0) {
            AppUtils.showShortToast(activity, R.string.saved);
        } else {
            AppUtils.showShortToast(activity, R.string.msg_status_send_failed);
        }
        host.dismiss();
    }
}
