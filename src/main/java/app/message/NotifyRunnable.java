/*
 * Refreshes every row of a MatchFragment.MatchAdapter held as a plain Object. The cast sits
 * outside the try, so a wrong type throws, while exceptions from notifyDataSetChanged are only
 * printed.
 */
package app.message;

import androidx.recyclerview.widget.RecyclerView;

public final class NotifyRunnable implements Runnable {
    public final Object adapter;

    public NotifyRunnable(Object adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void run() {
        RecyclerView.Adapter matchAdapter = (MatchFragment.MatchAdapter) adapter;
        matchAdapter.getClass();
        try {
            matchAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
