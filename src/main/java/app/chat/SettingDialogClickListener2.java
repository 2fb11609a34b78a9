/*
 * Handles a button press in the settings confirm dialog. If the dialog fragment belongs to a
 * SettingActivity and was opened with target request code 100, it shows a please-wait progress and
 * starts the follow-up work on a new background thread.
 */
package app.chat;

import android.content.DialogInterface;

import app.account.ChatDataHelper;
import app.telvidex.school.R;
import app.telvidex.school.SettingActivity;

public final class SettingDialogClickListener2 implements DialogInterface.OnClickListener {
    public final SettingActivity.ConfirmDialogFragment fragment;

    public SettingDialogClickListener2(SettingActivity.ConfirmDialogFragment dialogFragment) {
        this.fragment = dialogFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        int i2 = SettingActivity.ConfirmDialogFragment.DIALOG_DEFAULT;
        SettingActivity.ConfirmDialogFragment dialogFragment = this.fragment;
        // Nothing happens unless getActivity() returns a SettingActivity.
        if (dialogFragment.getActivity() instanceof SettingActivity) {
            SettingActivity settingActivity = (SettingActivity) dialogFragment.getActivity();
            int B = dialogFragment.getTargetRequestCode();
            settingActivity.getClass();
            if (B == 100) {
                ChatDataHelper.showProgress(settingActivity, R.string.please_wait);
                // Each accepted press starts a separate thread, which runs ActionRunnable kind 4
                // off the main thread.
                new Thread(new ActionRunnable(settingActivity, 4)).start();
            }
        }
    }
}
