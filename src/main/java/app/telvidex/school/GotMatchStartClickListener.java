/*
 * Shows the login dialog through MainActivityInstant, passing the held match activity, when the
 * view is clicked.
 */
package app.telvidex.school;

import android.view.View;

final class GotMatchStartClickListener implements View.OnClickListener {
    final GotMatchActivityInstant activity;
    GotMatchStartClickListener(GotMatchActivityInstant s){
        activity = s;
    }
    @Override
    public void onClick(View view) {
        MainActivityInstant.showLoginDialog(activity);
    }
}
