/*
 * Runnable that serves two targets, selected by kind. Kind 0 casts the target to CollapseActivator
 * and calls activate; any other kind casts it to PeerConnectionClient and calls runDispatched.
 */
package app.rtc;

public final class DispatchRunnable implements Runnable {

    public final int kind;
    public final Object targ;

    public DispatchRunnable(Object targ, int kind) {
        this.kind = kind;
        this.targ = targ;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                final CollapseActivator targ = ((CollapseActivator) (this.targ));
                CollapseActivator.activate(targ);
                break;
            }
            // Every non-zero kind lands here, so a target that does not match its kind fails with
            // ClassCastException when run.
            default: {
                final PeerConnectionClient targ = ((PeerConnectionClient) (this.targ));
                PeerConnectionClient.runDispatched(targ);
                break;
            }
        }
    }
}
