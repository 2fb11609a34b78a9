/*
 * Runnable that, when run, passes the captured peer config and the listener's
 * PeerConnectionInterface to the static applyConfig.
 */
package app.rtc;

final class NotifyRunnable implements Runnable {

    final PeerOwnerListener outerCallbacks;
    final PeerSignaling.PeerConfig info;

    /**
     * The config is fixed at construction, and the target interface is read from the listener when
     * run.
     */
    NotifyRunnable(PeerOwnerListener outerCallbacks, PeerSignaling.PeerConfig info) {
        this.outerCallbacks = outerCallbacks;
        this.info = info;
    }

    @Override
    public final void run() {
        final PeerOwnerListener callbacks = this.outerCallbacks;
        final PeerConnectionInterface docRef = callbacks.owner;
        PeerConnectionInterface.applyConfig(docRef, info);
    }
}
