/*
 * Applies a successful nearby-users result to TouristMainActivity on the UI thread. It first
 * reveals the self_info panel with a scale-up animation and a refresh click listener. Then, if the
 * payload is a JSONArray, it parses the array into users and stores them on the activity. When the
 * list is non-empty it clears the activity's pending-load flag and hands the list to prepareUsers.
 */
package app.telvidex.school;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import java.util.ArrayList;

import org.json.JSONArray;

final class ShowResultRunnable implements Runnable
{
    final ResultHandler handler;
    final Object response;

    ShowResultRunnable(ResultHandler handler,
                       Object obj) {
        this.handler = handler;
        this.response = obj;
    }

    @Override
    public final void run() {
        ResultHandler handler = this.handler;
        try {
            TouristMainActivity activity = handler.activity;

            View containerView = activity.findViewById(R.id.self_info);
            containerView.setOnClickListener(
                    new TouristRefreshClickListener(activity)
            );
            containerView.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(activity, R.anim.scale_up);
            containerView.startAnimation(animation);
        } catch (Exception e) {
            e.printStackTrace();
            // If the panel cannot be set up, the payload is dropped here and the loading overlay
            // stays as it was.
            return;
        }

        TouristMainActivity activity = handler.activity;
        Object response = this.response;
        try {
            // A null or String payload holds no user list, so only the loading overlay is hidden
            // and any stored users are left unchanged.
            if (response == null || (response instanceof String)) {
                TouristMainActivity.hideLoading(activity);
                return;
            }

            JSONArray users = (JSONArray) response;
            ArrayList parsed = activity.parseUsers(users);
            TouristMainActivity.setUsers(activity, parsed);

            // An empty list leaves the loading overlay up and loadRequested still true, because
            // neither hideLoading nor prepareUsers runs.
            if (TouristMainActivity.getUsers(activity).size() > 0) {
                TouristMainActivity.clearLoadRequested(activity);
                TouristMainActivity.CardAdapter adapter = TouristMainActivity
                        .getCardAdapter(activity);
                TouristMainActivity.prepareUsers(activity,
                        adapter, TouristMainActivity.getUsers(activity));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
