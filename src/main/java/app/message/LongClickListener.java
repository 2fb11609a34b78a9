package app.message;

import android.view.View;

import androidx.annotation.NonNull;

public final class LongClickListener implements View.OnLongClickListener {
	public final MatchListFragment.MatchAdapter holder;
	public final MatchListFragment.MatchViewHolder item;

	public LongClickListener(@NonNull MatchListFragment.MatchAdapter holder, @NonNull MatchListFragment.MatchViewHolder item) {
		this.holder = holder;
		this.item = item;
	}
	
	@Override
	public final boolean onLongClick(View v) {
		MatchListFragment.MatchAdapter.showUnmatchDialog(holder, item);
		// Returning true consumes the long press, so no regular click follows it.
		return true;
	}
}
