/*
 * Runs one SyncManager.sync poll on target; target must be a SyncManager, or run throws
 * ClassCastException.
 */
package app.sync;

/**
 * Runs one sync on the executor.
 */
public final class SyncRunnable implements Runnable {
    public final Object target;
    public final int kind;

    public SyncRunnable(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        ((SyncManager) target).sync();
    }
}
