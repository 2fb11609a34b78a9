/*
 * A vertical LinearLayoutManager for RecyclerView that turns off predictive item animations and
 * swallows IndexOutOfBoundsException from a layout pass, leaving that pass unfinished instead of
 * crashing.
 */
package app.billing;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * LinearLayoutManager that ignores {@link IndexOutOfBoundsException}
 * thrown by the base layout pass.
 */
final class SafeLinearLayoutManager extends LinearLayoutManager {

	public SafeLinearLayoutManager() {
		// The one-argument constructor gives the default vertical, non-reversed orientation, and
		// it does not need the context it receives.
		super(null);
	}

	@Override
	public boolean supportsPredictiveItemAnimations() {
		// Returning false makes item changes animate without the extra predictive pre-layout pass.
		return false;
	}

	@Override
	public void onLayoutChildren(RecyclerView.Recycler recycler,
			   RecyclerView.State state) {
		try {
			super.onLayoutChildren(recycler, state);
		} catch (IndexOutOfBoundsException e) {

		}
	}
}
