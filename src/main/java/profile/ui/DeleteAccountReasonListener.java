/*
 * Click listener for the account-deletion flow whose action depends on mode. Mode 0 closes the
 * current dialog and opens a full-width, bottom-anchored reason chooser, wiring each row to a
 * listener that reports that reason through AccountActivity. Any other mode, which the chooser's
 * "other" row uses, passes the held dialog to AccountActivity.submitOtherReason.
 */
package profile.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import app.billing.AppUtils;
import app.chat.ProfileClickListener;
import app.telvidex.school.R;

import com.velbetro.sayhi.profile.AccountActivity;

public final class DeleteAccountReasonListener implements View.OnClickListener {
    public final AccountActivity activity;
    public final Dialog dialog;
    public final Activity context;
    /**
     * Selects the action: 0 opens the reason chooser, and every other value submits the "other"
     * reason.
     */
    public final int mode;

    public DeleteAccountReasonListener(AccountActivity activity, Dialog dialog, Activity context, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.dialog = dialog;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0 -> {
                final AccountActivity a = activity;
                // The first dialog is closed before the chooser is built, so only one dialog is on
                // screen.
                dialog.dismiss();
                final Dialog deleteDialog = new Dialog(context);
                deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                deleteDialog.setContentView(R.layout.dialog_reason_todelete_account);
                final Window window = deleteDialog.getWindow();
                window.setBackgroundDrawableResource(R.color.button_white);
                deleteDialog.setCanceledOnTouchOutside(true);
                deleteDialog.show();

                // Width and gravity are set after show() and written back with setAttributes so
                // the changed values reach the window.
                final WindowManager.LayoutParams params = window.getAttributes();
                params.width = AppUtils.getScreenWidth(context);
                params.gravity = Gravity.BOTTOM;
                window.setAttributes(params);

                // Each row's listener is given the new chooser dialog, not the one just dismissed,
                // so the handlers receive the dialog now on screen.
                deleteDialog.findViewById(R.id.reason_sex).setOnClickListener(new ProfileClickListener(a, deleteDialog, context, 1));
                deleteDialog.findViewById(R.id.reason_spam).setOnClickListener(new SpamReasonListener(a, deleteDialog, context));
                deleteDialog.findViewById(R.id.reason_find).setOnClickListener(new FindReasonListener(a, deleteDialog, context));
                deleteDialog.findViewById(R.id.reason_app).setOnClickListener(new AppReasonListener(a, deleteDialog, context));
                deleteDialog.findViewById(R.id.reason_privacy).setOnClickListener(new PrivacyReasonListener(a, deleteDialog, context));
                // Passing mode 1 sends this same class down its default branch, submitting the
                // "other" reason.
                deleteDialog.findViewById(R.id.reason_other).setOnClickListener(new DeleteAccountReasonListener(a, deleteDialog, context, 1));
                // Cancel only dismisses the chooser.
                deleteDialog.findViewById(R.id.cancel_tv).setOnClickListener(new ModeDismissListener(deleteDialog, 1));
            }
            default -> AccountActivity.submitOtherReason(activity, dialog, context);
        }
    }
}
