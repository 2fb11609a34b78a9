/*
 * Hides the overlay layout, opens EditActivity, and writes isFirstTags as false into the private
 * "iFT" preferences.
 */
package app.telvidex.school;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import app.account.AppPrefs;

final class TutorialDoneClickListener implements View.OnClickListener {
    final RelativeLayout layout;
    final Activity activity;

    TutorialDoneClickListener(RelativeLayout layout, Activity activity) {
        this.layout = layout;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        layout.setVisibility(View.GONE);
        Activity act = activity;
        act.startActivity(new Intent(act, EditActivity.class));
        int i = AppPrefs.DEFAULT_FLAG;
        // apply writes asynchronously, after EditActivity has already been requested; a missing
        // "iFT" file is created here.
        act.getSharedPreferences("iFT", 0).edit().putBoolean("isFirstTags", false).apply();
    }
}
