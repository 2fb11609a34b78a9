/*
 * Carries the result of a match-count fetch, the earliest timestamp and the fetched items,
 * together with the views that display it, and applies it when run. Kind 0 passes everything to
 * MatchFragment.applyMatchCount and any other kind to WhoLikeMeFragment.showMatchCount, so the
 * fragment must be the class that matches the kind. WhoLikeMeFragment.fetchMatches posts it with
 * kind 1 to the fragment's Handler.
 */
package app.message;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public final class FragmentUpdateRunnable implements Runnable {

    public final int kind;
    public final Fragment fragment;
    public final long time;
    public final List items;
    public final Activity activity;
    public final TextView emptyView;
    public final String format;
    public final TextView countView;
    public final LinearLayout contentLayout;


    /**
     * items may be null: fetchMatches passes null when the response has no "d" array, and
     * showMatchCount counts that as zero.
     */
    public FragmentUpdateRunnable(Fragment fragment, long time, ArrayList items, Activity activity, TextView emptyView, String format, TextView countView, LinearLayout contentLayout, int kind) {

        this.kind = kind;
        this.fragment = fragment;
        this.time = time;
        this.items = items;
        this.activity = activity;
        this.emptyView = emptyView;
        this.format = format;
        this.countView = countView;
        this.contentLayout = contentLayout;

    }

    @Override
    public final void run() {

        int kind = this.kind;
        Fragment f = this.fragment;
        switch (kind) {
            case 0:

                MatchFragment matchFragment = (MatchFragment) f;
                TextView countView = this.countView;
                LinearLayout contentLayout = this.contentLayout;
                MatchFragment.applyMatchCount(matchFragment, time, items, activity, emptyView, format, countView, contentLayout);

                return;
            default:
                WhoLikeMeFragment likeMeFragment = (WhoLikeMeFragment) f;
                countView = this.countView;
                contentLayout = this.contentLayout;
                WhoLikeMeFragment.showMatchCount(likeMeFragment, time, items, activity, emptyView, format, countView, contentLayout);
        }
    }
}
