/*
 * Click listener for the reason_spam row of the deletion-reason dialog: it keeps the account
 * screen, that dialog and the activity, and hands all three to AccountActivity.submitSpamReason.
 */
package profile.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.velbetro.sayhi.profile.AccountActivity;

public final class SpamReasonListener implements View.OnClickListener {
    public final AccountActivity activity;
    public final Dialog dialog;
    public final Activity context;

    public SpamReasonListener(AccountActivity activity, Dialog dialog, Activity context) {
        this.activity = activity;
        this.dialog = dialog;
        this.context = context;
    }


    @Override
    public final void onClick(View view) {
        AccountActivity.submitSpamReason(activity,dialog,context);
    }
}
