/*
 * Runnable with two targets chosen by kind. Kind 0 takes a TimeoutTask and calls onTimerFired with
 * that task's owner; any other kind takes a PeerConnectionClient and calls runScheduled.
 */
package app.rtc;

public final class StatsRunnable implements Runnable {

    public final int kind;
    /**
     * Typed as Object because its class depends on kind.
     */
    public final Object summoner;

    public StatsRunnable(Object summoner, int kind) {
        this.summoner = summoner;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                final TimeoutTask summoner = (TimeoutTask) this.summoner;
                PeerConnectionClient.onTimerFired(summoner.owner);
                break;
            }
            default: {
                final PeerConnectionClient summoner = (PeerConnectionClient) this.summoner;
                PeerConnectionClient.runScheduled(summoner);
                break;
            }
        }
    }
}
