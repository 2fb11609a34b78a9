/*
 * Click listener whose kind picks one of ten actions across billing dialogs and the main, message,
 * profile and settings screens, casting the owner per branch. The owner is typed as
 * View.OnCreateContextMenuListener, which activities, dialogs and fragments implement, so one
 * field can hold any of them. Kinds 0 to 8 have explicit branches, and any other value opens the
 * about screen. Kind 3 builds a confirm dialog whose buttons use ClickRouter kind 4 and
 * ProfileMenuClickListener kind 3.
 */
package app.chat;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.activity.ComponentActivity;
import androidx.appcompat.app.AlertDialog;

import app.account.AccountManager;
import app.billing.ActivityFinisher;
import app.billing.AppUtils;
import app.billing.CallHelper;
import app.telvidex.school.AboutActivityInstant;
import app.telvidex.school.BillingNewActivity;
import app.telvidex.school.EditActivityInstant;
import app.telvidex.school.MainActivity;
import app.telvidex.school.MainActivityInstant;
import app.telvidex.school.MessageActivity;
import app.telvidex.school.MessageActivityInstant;
import app.telvidex.school.MyProfileActivity;
import app.telvidex.school.MyProfileActivityInstant;
import app.telvidex.school.OthersProfileActivityInstant;
import app.telvidex.school.R;
import app.telvidex.school.SettingActivity;
import app.telvidex.school.SettingActivityInstant;

import popup.AlertBuilder;

public final class MultiClickListener implements View.OnClickListener {
    public final int kind;
    /**
     * Activity or dialog whose class must match kind, or the cast in onClick throws.
     */
    public final View.OnCreateContextMenuListener owner;

    public MultiClickListener(View.OnCreateContextMenuListener onCreateContextMenuListener, int i) {
        this.kind = i;
        this.owner = onCreateContextMenuListener;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                BillingNewActivity.BillingDialog billingDialog = (BillingNewActivity.BillingDialog) this.owner;
                // An exception from dismiss is logged, and the finish() call below still runs.
                try {
                    billingDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The hosting activity is finished after the dialog, so the billing screen closes
                // along with it.
                billingDialog.getActivity().finish();
                return;
            }
            case 1:
                BillingNewActivity.IntroBillingDialog.retryPurchase((BillingNewActivity.IntroBillingDialog) this.owner);
                return;
            case 2: {
                MainActivity activity = (MainActivity) this.owner;
                activity.startActivity(new Intent(activity, MessageActivity.class));
                // In right-to-left layouts the slide direction is mirrored, so the message screen
                // enters from the left instead of the right.
                if (AppUtils.isRtl(activity)) {
                    activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                } else {
                    activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
                return;
            }
            case 3: {
                MessageActivityInstant instant = (MessageActivityInstant) this.owner;
                AlertBuilder builder = new AlertBuilder(instant, 0);
                builder.showBanner();
                builder.showIcon();
                builder.setTitle(R.string.notice);
                builder.setMessage(R.string.remove_all_unread_messages);
                // Same order as ActionClickListener kind 1: the dialog is shown first so its
                // instance can be handed to both button listeners.
                AlertDialog dialog = builder.show();
                builder.setPositiveButton(android.R.string.ok, new ClickRouter(4, instant, dialog));
                builder.setNegativeButton(android.R.string.cancel, new ProfileMenuClickListener(dialog, 3));
                return;
            }
            case 4: {
                MyProfileActivity activity = (MyProfileActivity) this.owner;
                // The score dialog receives AccountManager.accountStatus as read at click time.
                new MyProfileActivity.PhotoScoreDialog(activity, AccountManager.accountStatus).show();
                return;
            }
            case 5: {
                ComponentActivity activity = (MyProfileActivityInstant) this.owner;
                // Request code 101 lets MyProfileActivityInstant recognise the edit screen's
                // result. ActivityFinisher.afterStart runs right after the start call.
                activity.startActivityForResult(new Intent(activity, EditActivityInstant.class), 101);
                ActivityFinisher.afterStart(activity);
                return;
            }
            case 6: {
                Dialog dialog = (MyProfileActivityInstant.PhotoScoreDialog) this.owner;
                dialog.dismiss();
                return;
            }
            case 7:
                MainActivityInstant.showLoginDialogFromActivity((OthersProfileActivityInstant) this.owner);
                return;
            case 8:
                CallHelper.shareApp((SettingActivity) this.owner);
                return;
            default: {
                SettingActivityInstant instant = (SettingActivityInstant) this.owner;
                instant.startActivity(new Intent(instant, AboutActivityInstant.class));
                // Same pairing as kind 5: the activity starts first, then
                // ActivityFinisher.afterStart runs for the same activity.
                ActivityFinisher.afterStart(instant);
                return;
            }
        }
    }
}
