/*
 * Result callback with two branches chosen by action. Action 0 treats target as a BillingDialog
 * and extra as an Activity, and on result code 0 posts a DispatchRunnable with code 2 to that
 * activity's UI thread; other codes do nothing. Any other action treats target as an
 * OthersProfileActivityInstant and extra as a String: on code 0 it deletes the contact and
 * messages for that string, then posts ShareCallback code 4; on any other code it posts
 * ActionRunnable code 3.
 */
package app.chat;

import android.app.Activity;

import app.account.ChatDataHelper;
import callback.ResultCallback;
import app.telvidex.school.BillingNewActivity;
import app.telvidex.school.DispatchRunnable;
import app.telvidex.school.MainActivity;
import app.telvidex.school.MainActivityInstant;
import app.telvidex.school.OthersProfileActivityInstant;
import app.telvidex.school.ShareCallback;

public final class MultiActionListener implements ResultCallback, MainActivity.CardStackAdapter.OnFirstBindListener, MainActivityInstant.CardAdapter.PendingAction {
    public final int action;
    public final Object target;
    public final Object extra;

    public MultiActionListener(int i, Object t, Object e) {
        this.action = i;
        target = t;
        extra = e;
    }

    @Override
    public final void onResult(int i, Object obj) {
        int i2 = this.action;
        Object e = this.extra;
        Object t = this.target;
        switch (i2) {
            case 0:
                BillingNewActivity.BillingDialog billingDialog = (BillingNewActivity.BillingDialog) t;
                Activity activity = (Activity) e;
                int i3 = BillingNewActivity.BillingDialog.NO_TYPE;
                // getClass() throws NullPointerException at once if the dialog is null.
                billingDialog.getClass();
                if (i == 0) {
                    // The runnable gets the dialog and the activity whose UI thread runs it.
                    activity.runOnUiThread(new DispatchRunnable(2, billingDialog, activity));
                    return;
                }
                return;
            default:
                OthersProfileActivityInstant othersProfileActivityInstant = (OthersProfileActivityInstant) t;
                String str = (String) e;
                int i4 = OthersProfileActivityInstant.INITIAL_INDEX;
                if (i == 0) {
                    // Both deletions run on the calling thread before anything is posted, so the
                    // UI step runs only after they return.
                    ChatDataHelper.deleteContact(othersProfileActivityInstant.getContentResolver(), str);
                    ChatDataHelper.deleteMessages(othersProfileActivityInstant, str);
                    othersProfileActivityInstant.runOnUiThread(new ShareCallback(othersProfileActivityInstant, 4));
                    return;
                }
                // Reached for every nonzero code, so a failed result never deletes anything.
                othersProfileActivityInstant.getClass();
                othersProfileActivityInstant.runOnUiThread(new ActionRunnable(othersProfileActivityInstant, 3));
                return;
        }
    }
}
