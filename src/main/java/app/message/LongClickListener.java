/*
 * Consumes every long press on a match row by opening the unmatch dialog for that row through
 * MatchAdapter.showUnmatchDialog.
 */
package app.message;

import android.view.View;

import androidx.annotation.NonNull;

public final class LongClickListener implements View.OnLongClickListener {
	public final MatchFragment.MatchAdapter holder;
	public final MatchFragment.MatchViewHolder item;

	public LongClickListener(@NonNull MatchFragment.MatchAdapter holder, @NonNull MatchFragment.MatchViewHolder item) {
		this.holder = holder;
		this.item = item;
	}
	
	@Override
	public final boolean onLongClick(View v) {
		MatchFragment.MatchAdapter.showUnmatchDialog(holder, item);
		// Returning true marks the long press as handled, so no ordinary click follows it.
		return true;
	}
}
