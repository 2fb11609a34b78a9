/*
 * Carries the fragment, its activity, the two labels, a format string and the bottom layout, so
 * that run(), on whichever thread executes the task, hands all six unchanged to the static
 * WhoLikeMeFragment.fetchMatches.
 */
package app.message;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Worker task of WhoLikeMeFragment: fetches how many people like me and shows the count.
 */
public final class FetchMatchesRunnable implements Runnable {
    public final WhoLikeMeFragment fragment;
    public final Activity activity;
    public final TextView emptyLabel;
    public final String format;
    public final TextView countLabel;
    public final LinearLayout bottomLayout;

    public FetchMatchesRunnable(WhoLikeMeFragment fragment, Activity activity, TextView emptyLabel, String format,
                                TextView countLabel, LinearLayout bottomLayout) {
        this.fragment = fragment;
        this.activity = activity;
        this.emptyLabel = emptyLabel;
        this.format = format;
        this.countLabel = countLabel;
        this.bottomLayout = bottomLayout;
    }

    @Override
    public final void run() {
        // All fields are final, so the call gets exactly the objects given when the task was
        // built, in constructor order.
        WhoLikeMeFragment.fetchMatches(fragment, activity, emptyLabel, format, countLabel, bottomLayout);
    }
}
