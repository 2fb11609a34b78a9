/*
 * Packages a MatchFragment with its host activity, empty-state label, count format string, count
 * label and content layout, so the call to MatchFragment.refreshMatchCount can be handed to any
 * executor or handler as a Runnable and made later with exactly these arguments.
 */
package app.message;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

public final class CountUpdateTask implements Runnable {

    public final MatchFragment owner;
    public final Activity activity;
    public final TextView emptyView;
    public final String countFormat;
    public final TextView countView;
    public final LinearLayout contentLayout;

    public CountUpdateTask(MatchFragment owner, FragmentActivity host, TextView emptyView, String countFormat, TextView countView, LinearLayout contentLayout) {
        this.owner = owner;
        this.activity = host;
        this.emptyView = emptyView;
        this.countFormat = countFormat;
        this.countView = countView;
        this.contentLayout = contentLayout;
    }

    @Override
    public final void run() {
        MatchFragment.refreshMatchCount(this.owner, this.activity, this.emptyView, this.countFormat, this.countView, this.contentLayout);
    }
}
