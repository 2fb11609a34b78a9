package app.message;

import androidx.collection.LongSparseArray;

/**
 * Hands new badge counts to the message list on the UI thread. Kind 2 is the only kind in use.
 */
public final class BadgeCountsRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object value;

    public BadgeCountsRunnable(int kind, Object target, Object value) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    @Override
    public final void run() {
        MessageFragment.MessageAdapter.setBadges((MessageFragment.MessageAdapter) target, (LongSparseArray<Integer>) value);
    }
}
