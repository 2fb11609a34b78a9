package app.telvidex.school;

import android.view.View;
import android.widget.RelativeLayout;

/**
 * Hides the verify banner and writes isShownVerify as false to preferences before it picks which
 * tip comes next.
 */
final class VerifyDismissClickListener implements View.OnClickListener {
    final EditActivity activity;
    final RelativeLayout layout;

    VerifyDismissClickListener(EditActivity activity, RelativeLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }

    @Override
    public final void onClick(View v) {
        layout.setVisibility(View.GONE);
        EditActivity.getAppContext(this.activity).getSharedPreferences("iSG", 0).edit().putBoolean("isShownVerify", false).apply();
        // While verification is enabled and the user is not verified, the verify tip is shown
        // again instead of the tips being refreshed.
        if (EditActivity.isVerifyEnabled(this.activity) && !EditActivity.isVerified(this.activity)) {
            EditActivity.showVerifyTip(this.activity);
        } else {
            EditActivity.refreshTips(this.activity);
        }
    }
}
