/*
 * Opens the user's own profile screen when a user id is stored and TrackingInstant.hasSession is
 * true, picking the slide animation by layout direction. Otherwise it shows the login guide.
 */
package app.telvidex.school;

import android.content.Intent;
import android.view.View;

import app.account.ApiClient;
import app.billing.AppUtils;

final class ProfileClickListener implements View.OnClickListener {
    final MainActivityInstant activity;

    ProfileClickListener(MainActivityInstant activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The id must be non-null and non-empty, and hasSession must be true. An empty-string id
        // is handled the same as no id.
        if (ApiClient.getUserId(MainActivityInstant.getActivity(activity)) != null && ApiClient.getUserId(MainActivityInstant.getActivity(activity)).length() > 0 && TrackingInstant.hasSession()) {
            Intent intent = new Intent(activity, MyProfileActivityInstant.class);
            activity.startActivity(intent);
            // In right-to-left layouts the new screen slides in from the right; otherwise it
            // slides in from the left.
            if (AppUtils.isRtl(activity)) {
                activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            } else {
                activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        } else {
            MainActivityInstant.showLoginGuideFor(activity, MainActivityInstant.getActivity(activity));
        }
    }
}
