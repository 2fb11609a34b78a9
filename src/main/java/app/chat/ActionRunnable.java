/*
 * Runnable that performs one of five follow-up actions picked by kind. Kinds 0 to 3 update an edit
 * text or an activity, and any other value runs the sign-out sequence. The target is typed as
 * KeyEvent.Callback, which both views and activities implement, and each branch casts it, so the
 * kind and the target class must agree. ImageLoadCallback posts kind 0 through runOnUiThread. The
 * sign-out branch posts a UiRunnable of kind 2 back to the activity when it ends.
 */
package app.chat;

import android.app.Activity;
import android.view.KeyEvent;

import app.account.AccountManager;
import app.account.AppPrefs;
import app.account.ChatDataHelper;
import app.account.NotificationHelper;
import app.billing.AppUtils;
import app.billing.GreetingCache;
import app.billing.RegistrationPrefs;
import app.billing.SignInHelper;
import app.telvidex.school.MainActivity;
import app.telvidex.school.OthersProfileActivity;
import app.telvidex.school.OthersProfileActivityInstant;
import app.telvidex.school.R;
import app.telvidex.school.SettingActivity;
import app.match.ApiBase;

import common.customview.MyEditText;

import config.AppConstants;

public final class ActionRunnable implements Runnable {
    public final int kind;
    /**
     * View or activity; the branch chosen by kind casts it to the class it needs.
     */
    public final KeyEvent.Callback target;

    public ActionRunnable(KeyEvent.Callback callback, int i) {
        this.kind = i;
        this.target = callback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0: {
                MyEditText myEditText = (MyEditText) this.target;
                // Any exception from filling the field is swallowed so a failure does not escape
                // the posted task. selectAll highlights the greeting so the user's first keystroke
                // replaces it.
                try {
                    myEditText.setText(GreetingCache.randomHello());
                    myEditText.selectAll();
                } catch (Exception unused) {
                }
                return;
            }
            case 1: {
                MainActivity activity = (MainActivity) this.target;
                AppUtils.showShortToast(activity,
                        activity.getString(R.string.get_free_super_likes_succeed, String.valueOf(ChatDataHelper.unreadCount)));
                return;
            }
            case 2: {
                Activity activity = (OthersProfileActivity) this.target;
                // The progress indicator is closed before the activity finishes with result code
                // 912, which the caller receives in its activity-result callback.
                ChatDataHelper.dismissProgress();
                activity.setResult(912);
                activity.finish();
                return;
            }
            case 3: {
                OthersProfileActivityInstant instant = (OthersProfileActivityInstant) this.target;
                ChatDataHelper.dismissProgress();
                AppUtils.showShortToast(instant, R.string.error_try_later);
                return;
            }
            default: {
                // Signs out: clears local data and sessions, then updates the UI.
                SettingActivity activity = (SettingActivity) this.target;
                AppPrefs.clearLoginData(activity);
                NotificationHelper.cancelAll(activity);
                AppConstants.reset();
                // The stored registration id is overwritten and ApiBase.sessionToken is nulled,
                // dropping both identifiers before the account logout.
                RegistrationPrefs.saveRegistrationId(activity, "");
                ApiBase.sessionToken = null;
                // The no-argument getInstance() serves only as a null check, while the logout
                // itself uses getInstance(activity). Its exceptions are printed so the remaining
                // steps still run.
                if (AccountManager.getInstance() != null) {
                    try {
                        AccountManager.getInstance(activity).logout();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                ChatDataHelper.clearContacts(activity.getContentResolver());
                // Sign-out failures here are also printed and ignored, so the UI update below
                // still runs.
                try {
                    SignInHelper.signOut(activity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // runOnUiThread runs the update at once when already on the main thread, and
                // otherwise queues it there.
                activity.runOnUiThread(new UiRunnable(activity, 2));
                return;
            }
        }
    }
}
