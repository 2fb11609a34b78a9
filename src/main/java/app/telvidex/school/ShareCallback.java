/*
 * A Runnable whose run() performs one of several UI actions chosen by kind, casting the held
 * target to the type that action needs. Unlike CallbackDispatcher, the constructor takes the
 * target first and the kind second.
 */
package app.telvidex.school;

import android.app.Activity;
import android.content.Intent;

import app.account.ChatDataHelper;
import common.customview.MyEditTextInstant;
import app.billing.GreetingCacheLegacy;

public final class ShareCallback implements Runnable {
    public final int kind;
    public final Object target;

    public ShareCallback(Object o, int i) {
        kind = i;
        target = o;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                MyEditTextInstant input = (MyEditTextInstant) target;
                try {
                    // Any exception from setting or selecting the greeting is swallowed, so this
                    // case never throws.
                    input.setText(GreetingCacheLegacy.randomHello());
                    input.selectAll();
                } catch (Exception ignore) {
                }
                return;
            case 1:
                ((MainActivity.CardListUpdater) target).clear();
                return;
            case 2:
                ChatDataHelper.showProgress((FirstTimeLoginActivityInstant) target, R.string.please_wait);
                return;
            case 3:
                MainActivity.openGetLikes((MainActivity) target);
                return;
            case 4:
                Activity activity = (OthersProfileActivityInstant) target;
                ChatDataHelper.dismissProgress();
                // Result code 912 is set before finish() so the caller receives it.
                activity.setResult(912);
                activity.finish();
                return;
            case 5:
                final SettingActivityInstant settingActivity = (SettingActivityInstant) target;
                ChatDataHelper.dismissProgress();
                final Intent i2 = new Intent(settingActivity, MainActivityInstant.class);
                // NEW_TASK together with CLEAR_TASK discards the activities in the current task
                // and starts MainActivityInstant as the root of a fresh one.
                i2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                settingActivity.startActivity(i2);
                return;
            // Any kind outside 0 to 5 refreshes the share adapter; exceptions are printed rather
            // than thrown.
            default:
                ShareFriendsActivity.MatchAdapter adapter = (ShareFriendsActivity.MatchAdapter) target;
                try {
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
    }
}
