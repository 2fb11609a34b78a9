/*
 * Runnable that handles two owner types, chosen by kind. Kind 0 passes an Integer payload to
 * PeerConnectionClient.applyInteger; any other kind passes a CountDownLatch payload to the static
 * VideoFileRenderer.d with the renderer as owner.
 */
package app.rtc;

import java.util.concurrent.CountDownLatch;

import org.webrtc.VideoFileRenderer;

public final class RenderRunnable implements Runnable {

    public final int kind;
    public final Object owner;
    public final Object payload;

    /**
     * Owner and payload types are fixed by kind and only cast in run, so a wrong pairing fails
     * with ClassCastException when run.
     */
    public RenderRunnable(int kind, Object owner, Object payload) {
        this.kind = kind;
        this.owner = owner;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                final PeerConnectionClient owner = (PeerConnectionClient) this.owner;
                final Integer payload = (Integer) this.payload;
                PeerConnectionClient.applyInteger(owner, payload);
                break;
            }
            // Every non-zero kind takes this branch.
            default: {
                final VideoFileRenderer owner = (VideoFileRenderer) this.owner;
                final CountDownLatch payload = (CountDownLatch) this.payload;
                VideoFileRenderer.d(owner, payload);
                break;
            }
        }
    }
}
