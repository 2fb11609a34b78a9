package app.chat;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import app.account.AccountManager;
import app.match.ApiBase;
import app.account.AppPrefs;
import app.account.ChatDataHelper;
import app.account.NotificationHelper;
import app.billing.RegistrationPrefsInstant;
import app.billing.SignInHelper;
import app.telvidex.school.MainActivityInstant;
import app.telvidex.school.SettingActivityInstant;

/**
 * Dialog button listener keyed by kind. Kind 0: "don't save" in the Instant editor's exit prompt
 * closes the prompt and the editor (target, the editor activity). Kind 1: "yes" in
 * SettingActivityInstant's log-out prompt (target, the prompt fragment, request 100): signs out as
 * SettingActivity does, clearing the instant registration id, then starts MainActivityInstant as
 * the only activity of a new task.
 */
public final class DialogButtonListener implements DialogInterface.OnClickListener {
    public final Object target;
    public final int kind;

    public DialogButtonListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (kind == 0) {
            dialog.dismiss();
            ((Activity) target).finish();
        } else if (kind == 1 && ((Fragment) target).getActivity() instanceof SettingActivityInstant
                && ((Fragment) target).getTargetRequestCode() == 100) {
            SettingActivityInstant activity = (SettingActivityInstant) ((Fragment) target).getActivity();
            AppPrefs.clearLoginData(activity);
            NotificationHelper.cancelAll(activity);
            RegistrationPrefsInstant.clearRegistrationId(activity);
            ApiBase.sessionToken = null;
            if (AccountManager.getInstance() != null) {
                try {
                    AccountManager.getInstance(activity).logout();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            ChatDataHelper.clearContacts(activity.getContentResolver());
            try {
                SignInHelper.signOut(activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Intent intent = new Intent(activity, MainActivityInstant.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
        }
    }
}
