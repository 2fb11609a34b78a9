/*
 * Transport callbacks holder that only keeps the PeerConnectionInterface it belongs to.
 */
package app.rtc;

final class PeerOwnerListener implements AnimCallbackArgs.TransportCallbacks {

    final PeerConnectionInterface owner;

    PeerOwnerListener(PeerConnectionInterface owner) {
        this.owner = owner;
    }
}
