/*
 * Runs one of five deferred actions chosen by kind, with target and value cast in each branch to
 * the types that action needs. Kinds 0 and 3 and the default branch forward to static methods on
 * the like loader, the instant main screen and the tourist screen. Kinds 1 and 2 act on a billing
 * dialog: kind 1 delivers a price list and kind 2 shows a toast with a count. Exceptions in kinds
 * 1 and 2 are caught, so a failure there does not escape run.
 */
package app.telvidex.school;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.account.ChatDataHelper;
import app.billing.AppUtils;
import callback.ResultCallback;

import java.lang.ref.WeakReference;
import java.util.List;

public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object value;

    public DispatchRunnable(int kind, Object target, Object value) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        Object value = this.value;
        Object target = this.target;
        switch (kind) {
            case 0:
                WhoLikeMeActivity.LikeMeFragment.LikeLoader.fetchPage((WhoLikeMeActivity.LikeMeFragment.LikeLoader) target, (ResultCallback) value);
                return;
            case 1:
                {
                    BillingNewActivity.BillingDialog dialog = (BillingNewActivity.BillingDialog) target;
                    WeakReference<AppCompatActivity> activityRef = BillingNewActivity.activityRef;
                    // hideLoading runs before the prices are delivered; if either call throws, the
                    // stack trace is printed and the rest of the step is skipped.
                    try {
                        dialog.hideLoading();
                        BillingNewActivity.BillingDialog.deliverPrices(dialog, (List) value);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }
            case 2:
                {
                    Fragment fragment = (BillingNewActivity.BillingDialog) target;
                    Activity activity = (Activity) value;
                    int noType = BillingNewActivity.BillingDialog.NO_TYPE;
                    fragment.getClass();
                    // The toast text fills the string resource with ChatDataHelper.unreadCount as
                    // text; any exception, such as getString on a fragment that is not attached,
                    // is swallowed and no toast appears.
                    try {
                        AppUtils.showShortToast(activity, fragment.getString(R.string.get_free_super_likes_succeed, String.valueOf(ChatDataHelper.unreadCount)));
                    } catch (Exception e) {}
                    return;
                }
            case 3:
                MainActivityInstant.showSwipeGuide((MainActivityInstant) target, (View) value);
                return;
            // Every kind from 4 up, and any negative kind, lands here.
            default:
                TouristMainActivity.updateLocation((TouristMainActivity) target, value);
                return;
        }
    }
}
