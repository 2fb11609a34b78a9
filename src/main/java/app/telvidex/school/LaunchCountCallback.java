/*
 * Handles a result for the main screen. A non-zero code posts an error-state runnable to the UI
 * thread. Success increments a launch counter in shared preferences, capped at 3, then on the UI
 * thread offers the rating prompt and requests location and ads.
 */
package app.telvidex.school;

import android.content.SharedPreferences;
import app.account.AppPrefs;
import app.account.ResultCallback;
import app.chat.ShowErrorStateRunnable;
import app.billing.AppRater;

final class LaunchCountCallback implements ResultCallback {
    final MainActivity activity;

    LaunchCountCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(int code, String message) {
        MainActivity activity = this.activity;
        if (code != 0) {
            activity.getClass();
            activity.runOnUiThread(new ShowErrorStateRunnable(activity, code));
            return;
        }

        // Preference errors are printed and do not stop the UI work posted below.
        try {
            int i = AppPrefs.DEFAULT_FLAG;
            // Mode 0 is private mode; a missing "launch" key reads as 0.
            SharedPreferences prefs = activity.getSharedPreferences("rxp", 0);
            int launchCount = prefs.getInt("launch", 0);
            // The counter stops at 3: a stored 0, 1 or 2 becomes 1, 2 or 3, and a stored 3 is left
            // alone.
            if (launchCount < 3) {
                prefs.edit().putInt("launch", launchCount + 1).apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                LaunchCountCallback callback = LaunchCountCallback.this;
                // Both calls share one try, so a throw from the rating prompt skips
                // requestLocationAndAds.
                try {
                    new AppRater(callback.activity).showRatingIfNeeded();
                    callback.activity.requestLocationAndAds();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
