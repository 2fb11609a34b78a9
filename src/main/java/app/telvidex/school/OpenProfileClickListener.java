/*
 * Opens the user's own profile screen for a result with request code 201 and picks the slide
 * transition by layout direction: right-to-left layouts slide in from the right, and others slide
 * in from the left.
 */
package app.telvidex.school;

import android.content.Intent;
import android.view.View;

import app.billing.AppUtils;

final class OpenProfileClickListener implements View.OnClickListener {
    final MainActivity activity;

    OpenProfileClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        MainActivity activity = this.activity;
        activity.startActivityForResult(new Intent(activity, MyProfileActivity.class), 201);
        if (AppUtils.isRtl(activity)) {
            activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }
}
