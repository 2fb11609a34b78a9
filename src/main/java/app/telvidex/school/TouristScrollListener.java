/*
 * Shows the login dialog when a drag at the top of the card stack ends with more than 60 dp of
 * vertical offset. The offset is sampled from the card stack state as the drag ends and reset each
 * time scrolling goes idle.
 */
package app.telvidex.school;

import androidx.recyclerview.widget.RecyclerView;

import app.billing.AppUtils;

final class TouristScrollListener extends RecyclerView.OnScrollListener {
    final TouristMainActivity activity;

    private float scrollOffset = 0;
    private int lastState = RecyclerView.SCROLL_STATE_IDLE;

    TouristScrollListener(TouristMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(final RecyclerView rv, final int newState) {
        // Samples dy only on the change out of dragging, for example from dragging to settling.
        // Later settling frames do not overwrite it.
        if (lastState == RecyclerView.SCROLL_STATE_DRAGGING && newState != RecyclerView.SCROLL_STATE_DRAGGING) {
            scrollOffset = TouristMainActivity.getCardLayoutManager(activity).getCardStackState().dy;
        }
        lastState = newState;

        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            // Example: at density 2, 60 dp is 120 px. An offset of -150 passes because the
            // absolute value is compared.
            if (TouristMainActivity.isAtTop(activity) && Math.abs(scrollOffset) > AppUtils.dpToPx(activity, 60)) {
                MainActivityInstant.showLoginDialogFromActivity(TouristMainActivity.getActivity(activity));
            }
            // Reset on each idle, so a later idle without a new drag cannot reuse an old offset.
            scrollOffset = 0;
        }
    }
}
