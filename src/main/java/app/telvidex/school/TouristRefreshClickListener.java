/*
 * Shows the login dialog for the tourist screen's activity on any click, whichever view was
 * tapped.
 */
package app.telvidex.school;

import android.view.View;

final class TouristRefreshClickListener implements View.OnClickListener {
    final TouristMainActivity activity;

    TouristRefreshClickListener(TouristMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        MainActivityInstant.showLoginDialogFromActivity(TouristMainActivity.getActivity(activity));
    }
}
