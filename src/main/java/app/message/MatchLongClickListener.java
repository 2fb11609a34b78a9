/*
 * Opens the unmatch dialog for the long-pressed row through MatchAdapter.showUnmatchDialog.
 */
package app.message;

import android.view.View;

public final class MatchLongClickListener implements android.view.View.OnLongClickListener {

    public final WhoLikeMeFragment.MatchAdapter adapter;
    public final WhoLikeMeFragment.MatchViewHolder holder;

    public MatchLongClickListener(WhoLikeMeFragment.MatchAdapter adapter, WhoLikeMeFragment.MatchViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final boolean onLongClick(View v) {
        WhoLikeMeFragment.MatchAdapter.showUnmatchDialog(adapter, holder);


        // Returning true consumes the long press, so the row's click listener does not also fire.
        return true;
    }
}
