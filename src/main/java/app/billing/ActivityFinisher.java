package app.billing;

import android.app.Activity;

import app.telvidex.school.R;

/**
 * Slide transitions for opening and closing screens, mirrored for right-to-left layouts.
 */
public class ActivityFinisher {

    /**
     * Call right after startActivity: the new screen slides in from the end side.
     */
    public static void afterStart(Activity activity) {
        if (AppUtils.isRtl(activity)) {
            activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        } else {
            activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    /**
     * Finishes the screen, which slides out towards the end side. Every caller passes false for
     * flag, and nothing here reads it.
     */
    public static void finish(Activity activity, boolean flag) {
        activity.finish();
        if (AppUtils.isRtl(activity)) {
            activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }
}
