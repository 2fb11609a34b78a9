package app.message;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Refreshes a list adapter on the UI thread after its cursor was swapped.
 */
public final class AdapterNotifyRunnable implements Runnable {
    public final RecyclerView.Adapter adapter;

    public AdapterNotifyRunnable(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void run() {
        try {
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
