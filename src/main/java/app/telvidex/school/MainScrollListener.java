/*
 * Watches drags on the card stack and opens the billing screen when the limit is reached and the
 * last drag ended more than 60dp from rest. Scroll-state callbacks share offset and lastState.
 */
package app.telvidex.school;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;
import app.billing.AppUtils;

final class MainScrollListener extends RecyclerView.OnScrollListener {
    final MainActivity activity;
    /**
     * offset holds the stack's dy captured when the last drag ended; lastState is the previous
     * scroll state.
     */
    private float offset = 0.0f;
    private int lastState = 0;

    MainScrollListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        int i = this.lastState;
        MainActivity act = this.activity;
        // State 1 is dragging, so dy is captured as the drag ends, before the stack settles.
        if (i == 1 && newState != 1) {
            this.offset = MainActivity.getLayoutManager(act).getCardStackState().dy;
        }
        this.lastState = newState;
        // On idle the offset is checked, then cleared so each drag is judged once; Math.abs makes
        // a dy of -200 pixels pass just as 200 would.
        if (newState == 0) {
            if (MainActivity.isLimitReached(act)) {
                float absOffset = Math.abs(this.offset);
                if (absOffset > AppUtils.dpToPx(act, 60)) {
                    Intent intent = new Intent(act, BillingNewActivity.class);
                    intent.putExtra("t", 3);
                    act.startActivity(intent);
                }
            }
            this.offset = 0.0f;
        }
    }
}
