package app.telvidex.school;

import android.view.View;

/**
 * The verify row of EditActivity: starts the avatar verification, or says it is done.
 */
final class VerifyClickListener implements View.OnClickListener {
    final EditActivity activity;

    VerifyClickListener(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        EditActivity.onVerifyClick(activity);
    }
}
