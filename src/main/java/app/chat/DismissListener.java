package app.chat;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import app.telvidex.school.BillingNewActivity;
import app.telvidex.school.BillingNewActivityInstant;
import app.telvidex.school.EditActivityInstant;
import app.telvidex.school.MainActivityInstant;
import app.telvidex.school.MyProfileActivityInstant;
import app.telvidex.school.SettingActivity;
import app.telvidex.school.SettingActivityInstant;

/**
 * Click listener shared by several screens; the kind picks the branch and the type target must
 * have. The billing rows follow their neighbours on the same screens: the first VIP row opens
 * billing type 1, the super-like row type 3, for result 101 or 103 where the screen's other rows
 * ask for a result.
 * <ul>
 * <li>0: the buy-more button of BillingNewActivityInstant.InstantBillingDialog, 2: the verify row
 * of EditActivityInstant. Neither can be done in the instant app, so both show the login/install
 * dialog, as the instant match screen does for its chat button.</li>
 * <li>1: dismisses the dialog target (EditActivity's cancel button).</li>
 * <li>3: MainActivityInstant's message icon, through MainActivityInstant.openMessages.</li>
 * <li>5: MyProfileActivityInstant's super-like row; 7: SettingActivityInstant's (for result 103).</li>
 * <li>6: SettingActivity's first VIP row (for result 101).</li>
 * <li>8: the report button of ReportAbuseDialog, through ReportAbuseDialog.submitAndDismiss.</li>
 * </ul>
 */
public final class DismissListener implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public DismissListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                MainActivityInstant.showLoginDialog(((BillingNewActivityInstant.InstantBillingDialog) target).getActivity());
                return;
            case 1:
                ((Dialog) target).dismiss();
                return;
            case 2:
                MainActivityInstant.showLoginDialog((EditActivityInstant) target);
                return;
            case 3:
                MainActivityInstant.openMessages((MainActivityInstant) target);
                return;
            case 5: {
                MyProfileActivityInstant activity = (MyProfileActivityInstant) target;
                Intent intent = new Intent(activity, BillingNewActivityInstant.class);
                intent.putExtra("t", 3);
                activity.startActivity(intent);
                return;
            }
            case 8:
                app.telvidex.dialog.ReportAbuseDialog.submitAndDismiss((app.telvidex.dialog.ReportAbuseDialog) target);
                return;
            case 6: {
                SettingActivity activity = (SettingActivity) target;
                Intent intent = new Intent(activity, BillingNewActivity.class);
                intent.putExtra("t", 1);
                activity.startActivityForResult(intent, 101);
                return;
            }
            default: {
                SettingActivityInstant activity = (SettingActivityInstant) target;
                Intent intent = new Intent(activity, BillingNewActivityInstant.class);
                intent.putExtra("t", 3);
                activity.startActivityForResult(intent, 103);
                return;
            }
        }
    }
}
