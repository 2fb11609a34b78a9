/*
 * Runnable that hands one payload to the owning PeerConnectionClient, picking the handler by kind.
 * Kind 0 treats the payload as a String for handleMessage; any other kind treats it as a
 * SessionDescription for handleSessionDescription.
 */
package app.rtc;

import org.webrtc.SessionDescription;

public final class SdpRunnable implements Runnable {

    public final PeerConnectionClient owner;
    public final Object payload;
    public final int kind;

    /**
     * The payload is cast only in run, so a payload that does not match its kind fails there with
     * ClassCastException.
     */
    public SdpRunnable(PeerConnectionClient owner, Object payload, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                final PeerConnectionClient owner = this.owner;
                final String payload = (String) this.payload;
                PeerConnectionClient.handleMessage(owner, payload);
                break;
            }
            // All non-zero kinds go to the session-description handler.
            default: {
                final PeerConnectionClient owner = this.owner;
                final SessionDescription payload = (SessionDescription) this.payload;
                PeerConnectionClient.handleSessionDescription(owner, payload);
                break;
            }
        }
    }
}
