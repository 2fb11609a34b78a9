/*
 * Click listener with eight branches chosen by action, each casting the target to the Activity,
 * Fragment or Dialog type it needs. Branches start billing through the app's Tracking manager,
 * close an instant billing dialog and finish its activity, open a photo-add dialog, cancel a
 * dialog, or open settings, billing or about screens, some for result 101 and some followed by
 * ActivityFinisher.afterStart.
 */
package app.chat;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.FragmentActivity;

import app.billing.ActivityFinisher;
import app.telvidex.hi.FirstTimeNewUsrActivity;
import app.telvidex.school.BillingNewActivity;
import app.telvidex.school.BillingNewActivityInstant;
import app.telvidex.school.EditActivity;
import app.telvidex.school.LocationResultCallback2;
import app.telvidex.school.MessageActivityInstant;
import app.telvidex.school.MyProfileActivity;
import app.telvidex.school.MyProfileActivityInstant;
import app.telvidex.school.SettingActivity;
import app.telvidex.school.SettingActivityInstant;
import app.telvidex.school.Tracking;

import com.velbetro.sayhi.profile.AboutActivity;

public final class ProfileMenuClickListener implements View.OnClickListener {
    public final int action;
    public final View.OnCreateContextMenuListener target;
    /**
     * The action must match the target's real type, or the cast in onClick throws
     * ClassCastException.
     */
    public ProfileMenuClickListener(View.OnCreateContextMenuListener target, int i) {
        this.action = i;
        this.target = target;
    }
    @Override
    public final void onClick(View view) {
        int i = this.action;
        View.OnCreateContextMenuListener onCreateContextMenuListener = this.target;
        switch (i) {
            case 0:
                BillingNewActivity.BillingDialog billingDialog = (BillingNewActivity.BillingDialog) onCreateContextMenuListener;
                int i2 = BillingNewActivity.BillingDialog.NO_TYPE;
                // getActivity() is null once the fragment is detached, so this branch needs the
                // dialog attached.
                FragmentActivity activity = billingDialog.getActivity();
                ((Tracking) billingDialog.getActivity().getApplication()).getManager().start(billingDialog.getActivity(), new ListenerDispatcher(billingDialog, activity));
                return;
            case 1:
                BillingNewActivityInstant.InstantBillingDialog instantBillingDialog = (BillingNewActivityInstant.InstantBillingDialog) onCreateContextMenuListener;
                int i3 = BillingNewActivityInstant.InstantBillingDialog.NO_TYPE;
                instantBillingDialog.getClass();
                // A failure in dismiss is only printed, so the activity below is finished either way.
                try {
                    instantBillingDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The activity is read after dismiss, so the dialog's fragment must still be
                // attached for getActivity() to be non-null.
                instantBillingDialog.getActivity().finish();
                return;
            case 2:
                FirstTimeNewUsrActivity firstTimeNewUsrActivity = (FirstTimeNewUsrActivity) onCreateContextMenuListener;
                int i4 = FirstTimeNewUsrActivity.DEFAULT_VALUE;
                firstTimeNewUsrActivity.getClass();
                // The photo-add dialog gets mode 1 and a LocationResultCallback2 with code 1 bound
                // to this activity.
                new EditActivity.PhotoAddDialog(firstTimeNewUsrActivity, 1, new LocationResultCallback2(firstTimeNewUsrActivity, 1)).show();
                return;
            case 3:
                Dialog dialog = (Dialog) onCreateContextMenuListener;
                int i5 = MessageActivityInstant.DEFAULT_TAB;
                // cancel() fires the dialog's OnCancelListener before dismissing, unlike the plain
                // dismiss() used elsewhere.
                dialog.cancel();
                return;
            case 4:
                ComponentActivity myProfileActivity = (MyProfileActivity) onCreateContextMenuListener;
                int i6 = MyProfileActivity.DEFAULT_VALUE;
                myProfileActivity.getClass();
                // Settings opens for result under request code 101, then afterStart runs.
                myProfileActivity.startActivityForResult(new Intent(myProfileActivity, SettingActivity.class), 101);
                ActivityFinisher.afterStart(myProfileActivity);
                return;
            case 5:
                Context myProfileActivityInstant = (MyProfileActivityInstant) onCreateContextMenuListener;
                int i7 = MyProfileActivityInstant.DEFAULT_VALUE;
                myProfileActivityInstant.getClass();
                Intent intent = new Intent(myProfileActivityInstant, BillingNewActivityInstant.class);
                // Here "t" is 1, while MenuClickListener opens the same instant billing screen
                // from this activity with 2.
                intent.putExtra("t", 1);
                myProfileActivityInstant.startActivity(intent);
                return;
            case 6:
                SettingActivity settingActivity = (SettingActivity) onCreateContextMenuListener;
                int i8 = SettingActivity.DEFAULT_VALUE;
                settingActivity.getClass();
                // About is started with no result requested, then afterStart runs.
                settingActivity.startActivity(new Intent(settingActivity, AboutActivity.class));
                ActivityFinisher.afterStart(settingActivity);
                return;
            default:
                ComponentActivity settingActivityInstant = (SettingActivityInstant) onCreateContextMenuListener;
                int i9 = SettingActivityInstant.DEFAULT_VALUE;
                settingActivityInstant.getClass();
                Intent intent2 = new Intent(settingActivityInstant, BillingNewActivityInstant.class);
                intent2.putExtra("t", 1);
                // Same screen as MenuClickListener's default branch, but with "t" 1 and request
                // code 101 instead of 2 and 102.
                settingActivityInstant.startActivityForResult(intent2, 101);
                return;
        }
    }
}
