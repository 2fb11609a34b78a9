/*
 * Each tick wraps this task in a kind-0 StatsRunnable and submits it to the executor from the
 * static PeerConnectionClient.getExecutor. onTimerFired then runs there, not on the Timer thread.
 */
package app.rtc;

import java.util.TimerTask;
import java.util.concurrent.Executor;

/**
 * Hands the timer tick over to the client's executor.
 */
final class TimeoutTask extends TimerTask {

    /**
     * Passed to onTimerFired once the runnable reaches the executor.
     */
    final PeerConnectionClient owner;

    TimeoutTask(PeerConnectionClient owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void run() {

        final StatsRunnable runnable = new StatsRunnable(this, 0);
        final Executor executor = PeerConnectionClient.getExecutor();
        executor.execute(runnable);
    }
}
