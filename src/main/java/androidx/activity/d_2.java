package androidx.activity;

import app.sync.SyncManager;

/**
 * Runs one sync on the executor. Kind 10 is the only kind in use.
 */
public final class d_2 implements Runnable {
    public final Object target;
    public final int kind;

    public d_2(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        ((SyncManager) target).sync();
    }
}
