/*
 * Click listener that runs one of six screen actions picked by action, casting the target to the
 * type that action needs. Action 0 shows the login dialog from a billing dialog's context, action
 * 1 dismisses a dialog, actions 2 and 3 open a billing screen with extra "t" of 1 or 2, action 4
 * opens the account screen and then calls ActivityFinisher.afterStart, and any other action opens
 * the instant billing screen for result 102. The target is typed as OnCreateContextMenuListener,
 * which Activity, Fragment and Dialog all implement.
 */
package app.chat;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;

import app.billing.ActivityFinisher;
import app.telvidex.school.BillingNewActivity;
import app.telvidex.school.BillingNewActivityInstant;
import app.telvidex.school.MainActivityInstant;
import app.telvidex.school.MyProfileActivity;
import app.telvidex.school.MyProfileActivityInstant;
import app.telvidex.school.SettingActivity;
import app.telvidex.school.SettingActivityInstant;

import com.velbetro.sayhi.profile.AccountActivity;

public final class MenuClickListener implements View.OnClickListener {
    public final int action;
    public final View.OnCreateContextMenuListener target;

    /**
     * The action must match the target's real type, or the cast in onClick throws
     * ClassCastException.
     */
    public MenuClickListener(View.OnCreateContextMenuListener target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        int i = this.action;
        View.OnCreateContextMenuListener target = this.target;
        switch (i) {
            case 0:
                Fragment billingDialog = (BillingNewActivityInstant.InstantBillingDialog) target;
                int i2 = BillingNewActivityInstant.InstantBillingDialog.NO_TYPE;
                // getContext() is null once the fragment is detached, so the click must come while
                // the dialog is attached.
                MainActivityInstant.showLoginDialog(billingDialog.getContext());
                return;
            case 1:
                Dialog dialog = (Dialog) target;
                int defaultPosition = MainActivityInstant.DEFAULT_POSITION;
                dialog.dismiss();
                return;
            case 2:
                Context myProfileActivity = (MyProfileActivity) target;
                int i3 = MyProfileActivity.DEFAULT_VALUE;
                // getClass() throws NullPointerException at once for a null target.
                myProfileActivity.getClass();
                Intent intent = new Intent(myProfileActivity, BillingNewActivity.class);
                // The plain billing screen gets "t" set to 1, while both instant billing branches
                // below send 2.
                intent.putExtra("t", 1);
                myProfileActivity.startActivity(intent);
                return;
            case 3:
                Context myProfileActivityInstant = (MyProfileActivityInstant) target;
                int i4 = MyProfileActivityInstant.DEFAULT_VALUE;
                myProfileActivityInstant.getClass();
                Intent intent2 = new Intent(myProfileActivityInstant, BillingNewActivityInstant.class);
                intent2.putExtra("t", 2);
                myProfileActivityInstant.startActivity(intent2);
                return;
            case 4:
                SettingActivity settingActivity = (SettingActivity) target;
                int i5 = SettingActivity.DEFAULT_VALUE;
                settingActivity.getClass();
                settingActivity.startActivity(new Intent(settingActivity, AccountActivity.class));
                // afterStart is called only once startActivity has been issued for the account
                // screen.
                ActivityFinisher.afterStart(settingActivity);
                return;
            default:
                ComponentActivity settingActivityInstant = (SettingActivityInstant) target;
                int defaultValue = SettingActivityInstant.DEFAULT_VALUE;
                settingActivityInstant.getClass();
                Intent intent3 = new Intent(settingActivityInstant, BillingNewActivityInstant.class);
                intent3.putExtra("t", 2);
                // The result arrives in the activity's onActivityResult under request code 102.
                settingActivityInstant.startActivityForResult(intent3, 102);
                return;
        }
    }
}
