package app.telvidex.school;

import android.view.View;
import android.widget.RelativeLayout;

/**
 * Hides the hobby tip, writes isShownHobby as false, then clears the guide state. Unlike the verify
 * listener, it opens no further guide.

 */
final class HobbyDismissClickListener implements View.OnClickListener {
    final EditActivity activity;
    final RelativeLayout layout;

    HobbyDismissClickListener(EditActivity activity, RelativeLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }

    @Override
    public final void onClick(View v) {
        layout.setVisibility(View.GONE);
        EditActivity.getSelf(this.activity).getSharedPreferences("iSH", 0).edit().putBoolean("isShownHobby", false).apply();
        EditActivity.clearGuideShowing(this.activity);
    }
}
