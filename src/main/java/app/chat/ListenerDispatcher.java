/*
 * Result callback that acts only on a result code of 0; the action depends on kind. Kind 0 posts a
 * billing dialog update, kind 1 requests free super like stats, and any other kind posts a
 * got-match task for the edit text. Non-zero codes are ignored in all three branches. Host is the
 * activity and target is the dialog or edit text. The two-argument constructor fixes kind 1.
 */
package app.chat;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import app.account.AccountManager;
import app.matchapi.StatsRequest;
import app.telvidex.school.BillingNewActivity;
import app.telvidex.school.DispatchRunnable;
import app.telvidex.school.GotMatchActivity;
import app.telvidex.school.MultiTaskRunnable;
import app.telvidex.school.TouristMainActivity;

import common.customview.MyEditText;

import callback.ResultCallback;

public final class ListenerDispatcher implements ResultCallback, TouristMainActivity.PhotoAdapter.OnResultListener {
    public final int kind;
    /**
     * Activity used for posting to the UI thread or as the request context.
     */
    public final Object host;
    public final Object target;

    public ListenerDispatcher(int i, Object obj, Object obj2) {
        this.kind = i;
        this.host = obj;
        this.target = obj2;
    }

    @Override // callback.ResultCallback
    public final void onResult(int i, Object obj) {
        switch (this.kind) {
            case 0: {
                Activity activity = (BillingNewActivity) this.host;
                BillingNewActivity.BillingDialog billingDialog = (BillingNewActivity.BillingDialog) this.target;
                if (i == 0) {
                    // DispatchRunnable kind 1 receives the billing dialog and the result object,
                    // and runs on the billing activity's UI thread.
                    activity.runOnUiThread(new DispatchRunnable(1, billingDialog, obj));
                }
                return;
            }
            case 1: {
                BillingNewActivity.BillingDialog billingDialog = (BillingNewActivity.BillingDialog) this.target;
                Activity activity = (Activity) this.host;
                if (i == 0) {
                    // On success, asks StatsRequest for the free super likes (type 2) of the
                    // user's group, whose outcome goes to MultiActionListener kind 0.
                    StatsRequest.requestStats(activity, 2, AccountManager.userGroup, new MultiActionListener(0, billingDialog, activity));
                }
                return;
            }
            default: {
                Activity activity = (GotMatchActivity) this.host;
                MyEditText editText = (MyEditText) this.target;
                if (i == 0) {
                    // MultiTaskRunnable kind 3 receives the activity and the edit text, posted to
                    // the main thread.
                    activity.runOnUiThread(new MultiTaskRunnable(3, activity, editText));
                }
                return;
            }
        }
    }

    /**
     * Shortcut for kind 1 that takes the dialog first and accepts any FragmentActivity as host,
     * which satisfies the Activity cast in that branch.
     */
    public ListenerDispatcher(BillingNewActivity.BillingDialog billingDialog, FragmentActivity fragmentActivity) {
        this.kind = 1;
        this.target = billingDialog;
        this.host = fragmentActivity;
    }
}
