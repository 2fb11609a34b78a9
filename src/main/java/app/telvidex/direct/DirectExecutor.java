/*
 * Runs each task immediately on the calling thread; the stored index plays no part in execution.
 */
package app.telvidex.direct;

import java.util.concurrent.Executor;

public final class DirectExecutor implements Executor {
    public final int index;

    public DirectExecutor(int i) {
        this.index = i;
    }

    @Override
    public final void execute(Runnable runnable) {
        int i = this.index;
        runnable.run();
    }
}
