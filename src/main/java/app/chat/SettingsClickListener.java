/*
 * Click listener with eight branches chosen by action, each casting the target to the type it
 * needs. It cancels or dismisses dialogs, opens the edit or instant settings screen for result
 * 101, shows a photo score dialog with the current account status, shows a logout confirmation
 * fragment, opens the instant account screen, or shows the login dialog from the tourist main
 * screen. Branches that start another screen call ActivityFinisher.afterStart right after.
 */
package app.chat;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.FragmentManager;

import app.account.AccountManager;
import app.billing.ActivityFinisher;
import app.telvidex.school.AccountActivityInstant;
import app.telvidex.school.BillingNewActivity;
import app.telvidex.school.EditActivity;
import app.telvidex.school.MainActivityInstant;
import app.telvidex.school.MyProfileActivity;
import app.telvidex.school.MyProfileActivityInstant;
import app.telvidex.school.R;
import app.telvidex.school.SelfPhotoViewActivity;
import app.telvidex.school.SettingActivity;
import app.telvidex.school.SettingActivityInstant;
import app.telvidex.school.TouristMainActivity;

public final class SettingsClickListener implements View.OnClickListener {
    public final int action;
    public final View.OnCreateContextMenuListener target;
    /**
     * The action must match the target's real type, or the cast in onClick throws
     * ClassCastException.
     */
    public SettingsClickListener(View.OnCreateContextMenuListener onCreateContextMenuListener, int i) {
        this.action = i;
        this.target = onCreateContextMenuListener;
    }

    @Override
    public final void onClick(View view) {
        int i = this.action;
        View.OnCreateContextMenuListener onCreateContextMenuListener = this.target;
        switch (i) {
            case 0:
                androidx.fragment.app.DialogFragment introBillingDialog = (BillingNewActivity.IntroBillingDialog) onCreateContextMenuListener;
                int i2 = BillingNewActivity.IntroBillingDialog.NO_TYPE;
                introBillingDialog.getClass();
                try {
                    // getDialog() is null before the fragment builds its dialog or after it is
                    // torn down; the exception is caught and printed, so the click then does
                    // nothing.
                    introBillingDialog.getDialog().cancel();
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 1:
                Dialog dialog = (Dialog) onCreateContextMenuListener;
                int i3 = MainActivityInstant.DEFAULT_POSITION;
                // dismiss() closes without firing an OnCancelListener, unlike branch 0.
                dialog.dismiss();
                return;
            case 2:
                ComponentActivity myProfileActivity = (MyProfileActivity) onCreateContextMenuListener;
                int i4 = MyProfileActivity.DEFAULT_VALUE;
                myProfileActivity.getClass();
                // Both profile branches use request code 101, so onActivityResult must tell them
                // apart by screen, not by code.
                myProfileActivity.startActivityForResult(new Intent(myProfileActivity, EditActivity.class), 101);
                ActivityFinisher.afterStart(myProfileActivity);
                return;
            case 3:
                ComponentActivity myProfileActivityInstant = (MyProfileActivityInstant) onCreateContextMenuListener;
                int i5 = MyProfileActivityInstant.DEFAULT_VALUE;
                myProfileActivityInstant.getClass();
                myProfileActivityInstant.startActivityForResult(new Intent(myProfileActivityInstant, SettingActivityInstant.class), 101);
                ActivityFinisher.afterStart(myProfileActivityInstant);
                return;
            case 4:
                SelfPhotoViewActivity selfPhotoViewActivity = (SelfPhotoViewActivity) onCreateContextMenuListener;
                int i6 = SelfPhotoViewActivity.INITIAL_INDEX;
                selfPhotoViewActivity.getClass();
                // The static AccountManager.accountStatus is read at click time, so the dialog
                // shows the status current then.
                new MyProfileActivity.PhotoScoreDialog(selfPhotoViewActivity, AccountManager.accountStatus).show();
                return;
            case 5:
                SettingActivity settingActivity = (SettingActivity) onCreateContextMenuListener;
                int i7 = SettingActivity.DEFAULT_VALUE;
                FragmentManager manager = settingActivity.getSupportFragmentManager();
                String string = settingActivity.getString(R.string.logout_account);
                SettingActivity.ConfirmDialogFragment confirmDialogFragment = new SettingActivity.ConfirmDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putString("t", string);
                // "t" carries the logout text and "c" is empty.
                bundle.putString("c", "");
                confirmDialogFragment.setArguments(bundle);
                // No target fragment is set; only request code 100 is stored with the fragment.
                confirmDialogFragment.setTargetFragment(null, 100);
                // The "alert" tag lets the fragment manager find the dialog again by tag.
                confirmDialogFragment.show(manager, "alert");
                return;
            case 6:
                SettingActivityInstant settingActivityInstant = (SettingActivityInstant) onCreateContextMenuListener;
                int i8 = SettingActivityInstant.DEFAULT_VALUE;
                settingActivityInstant.getClass();
                // No result is requested here, unlike actions 2 and 3. The account screen slides in
                // over the settings screen, which stays open.
                settingActivityInstant.startActivity(new Intent(settingActivityInstant, AccountActivityInstant.class));
                ActivityFinisher.afterStart(settingActivityInstant);
                return;
            default:
                TouristMainActivity touristMainActivity = (TouristMainActivity) onCreateContextMenuListener;
                touristMainActivity.getClass();
                // The tourist screen's button hands off to the same login dialog helper that
                // MainActivityInstant owns.
                MainActivityInstant.showLoginDialogFromActivity(touristMainActivity);
                return;
        }
    }
}
