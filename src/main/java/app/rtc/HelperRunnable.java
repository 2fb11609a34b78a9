/*
 * Runnable that picks its owner's type by kind. Kind 0 treats the owner as a PeerConnectionClient
 * and calls runPosted, kind 1 as a MainThreadHelper and calls runPending, and any other kind as a
 * SurfaceTextureHelper and calls its static c.
 */
package app.rtc;

import me.MainThreadHelper;

import org.webrtc.SurfaceTextureHelper;

public final class HelperRunnable implements Runnable {

    public final Object owner;
    public final int kind;

    /**
     * Kind and owner must agree; the cast happens only in run, so a mismatch fails there, not
     * here.
     */
    public HelperRunnable(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                final PeerConnectionClient owner = (PeerConnectionClient) this.owner;
                PeerConnectionClient.runPosted(owner);
                break;
            }
            case 1: {
                final MainThreadHelper owner = (MainThreadHelper) this.owner;
                MainThreadHelper.runPending(owner);
                break;
            }
            default: {
                final SurfaceTextureHelper owner = (SurfaceTextureHelper) this.owner;
                SurfaceTextureHelper.c(owner);
                break;
            }
        }
    }
}
