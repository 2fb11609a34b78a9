/*
 * Hides the overlay layout and saves isFirstTags as false in the private "iFT" preferences without
 * opening any screen.
 */
package app.telvidex.school;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;
import app.account.AppPrefs;

final class TutorialSkipClickListener implements View.OnClickListener {
    final RelativeLayout layout;
    final Activity activity;

    TutorialSkipClickListener(RelativeLayout layout, Activity activity) {
        this.layout = layout;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        layout.setVisibility(View.GONE);
        int i = AppPrefs.DEFAULT_FLAG;
        // This uses the same file and key as TutorialDoneClickListener, so skipping and finishing
        // leave the same saved flag.
        activity.getSharedPreferences("iFT", 0).edit().putBoolean("isFirstTags", false).apply();
    }
}
