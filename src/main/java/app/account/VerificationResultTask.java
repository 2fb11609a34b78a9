/*
 * Shows the result of a verification photo step on the activity it holds. Code 0 closes the
 * "progress" dialog fragment if present, returns the message text under "app.him.dt" with
 * RESULT_OK, and finishes the activity; in that case the activity must be a
 * VerificationPhotoActivityNew, or the cast fails. Any other code only shows the message as a
 * short toast and leaves the activity open. A failure while closing the dialog is logged, and the
 * result is still returned.
 */
package app.account;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.velbetro.sayhi.VerificationPhotoActivityNew;

import app.billing.AppUtils;

public final class VerificationResultTask implements Runnable {
    public final int resultCode;
    public final Activity activity;
    public final int messageId;

    public VerificationResultTask(Activity context, int message, int result) {
        resultCode = result;
        activity = context;
        messageId = message;
    }

    @Override
    public void run() {
        switch (resultCode) {
            case 0: {
                final VerificationPhotoActivityNew activity
                        = (VerificationPhotoActivityNew) VerificationResultTask.this.activity;
                try {
                    final FragmentManager manager = activity.getSupportFragmentManager();
                    final Fragment fragment = manager.findFragmentByTag("progress");
                    if (fragment != null && fragment instanceof DialogFragment) {
                        ((DialogFragment) fragment).dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final Intent intent = new Intent();
                intent.putExtra("app.him.dt", activity.getString(messageId));
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
                break;
            }
            default: {
                AppUtils.showShortToastSafe(activity, messageId);
                break;
            }
        }
    }

}
