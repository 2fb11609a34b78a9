package app.billing;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * LinearLayoutManager that ignores {@link IndexOutOfBoundsException}
 * thrown by the base layout pass.
 */
final class SafeLinearLayoutManager extends LinearLayoutManager {

	public SafeLinearLayoutManager() {
	}

	@Override
	public boolean Z0() {
		return false;
	}

	@Override
	public void y0(RecyclerView.Recycler recycler,
			   RecyclerView.State state) {
		try {
			// Only IndexOutOfBoundsException is swallowed. Every other exception from the base
			// call still propagates.
			super.y0(recycler, state);
		} catch (IndexOutOfBoundsException e) {

		}
	}
}
