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
        EditActivity.getSelf(this.activity).getSharedPreferences("iSG", 0).edit().putBoolean("isShownVerify", false).apply();
        // While the hobby guide is due and no hobbies are set, the hobby guide is shown next;
        // otherwise the guide state is cleared.
        if (EditActivity.isShowHobbyGuide(this.activity) && !EditActivity.hasHobbies(this.activity)) {
            EditActivity.showHobbyGuideOverlay(this.activity);
        } else {
            EditActivity.clearGuideShowing(this.activity);
        }

    }
}
