/*
 * Continues main-screen flows after an earlier step, chosen by kind. Kinds 0 and 1 show a rewarded
 * ad on success, and kind 0 opens the billing screen on failure. Kind 1 hands the ad result to a
 * kind 2 instance, which requests stats on success. Any other kind opens a report dialog for the
 * string result.
 */
package app.telvidex.school;

import android.content.Intent;
import app.account.AccountManager;
import callback.ResultCallback;
import app.chat.LocationResultListener;
import app.telvidex.dialog.ReportDialog;
import app.matchapi.StatsRequest;

// Handles a result in the way selected by kind.
public final class MainActivityResultCallback implements ResultCallback {

    public final int kind;
    public final Object activity;

    /**
     * Kinds 0 to 2 expect a MainActivity and any other kind a CardListener; a wrong type fails the
     * cast.
     */
    public MainActivityResultCallback(Object activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onResult(int errorCode, Object result) {
        Object activity = this.activity;
        switch (this.kind) {
            case 0:
                MainActivity a = (MainActivity) activity;
                // The ad result goes to a ResultDispatcher2 of kind 3, which falls to that class's
                // default branch and requests stats.
                if (errorCode == 0) {
                    ((Tracking) a.getApplication()).getAdManager().showRewarded(a, new ResultDispatcher2(a, 3));
                    return;
                }
                a.getClass();
                Intent intent = new Intent(a, BillingNewActivity.class);
                // The billing screen gets extra "t" set to 1; MainScrollListener opens the same
                // screen with 3.
                intent.putExtra("t", 1);
                a.startActivity(intent);
                return;
            case 1:
                MainActivity a2 = (MainActivity) activity;
                // The ad result comes back into this class as kind 2.
                if (errorCode == 0) {
                    ((Tracking) a2.getApplication()).getAdManager().showRewarded(a2, new MainActivityResultCallback(a2, 2));
                    return;
                }
                a2.getClass();
                return;
            case 2:
                MainActivity a3 = (MainActivity) activity;
                a3.getClass();
                if (errorCode == 0) {
                    // Stats are requested with argument 2 and the current user group, and the
                    // reply goes to a LocationResultListener.
                    StatsRequest.requestStats(a3, 2, AccountManager.userGroup, new LocationResultListener(a3, 2));
                    return;
                }
                return;
            default:
                MainActivityInstant.CardAdapter.CardListener a4 = (MainActivityInstant.CardAdapter.CardListener) activity;
                a4.getClass();
                if (errorCode == 0) {
                    // The result must be a String; it goes to both the report dialog and the
                    // ProfileCallback built for it.
                    ProfileCallback callback = new ProfileCallback(0, a4, (String) result);
                    MainActivityInstant activity2 = a4.owner;
                    new ReportDialog(activity2, (String) result, callback).show();
                    return;
                }
                return;
        }
    }
}
