/*
 * Retries applying a remote session description after a pause, for the case where the peer
 * configuration was not ready on the first attempt.
 */
package app.telvidex.hi.videochat;

import app.rtc.PeerConnectionInterface;

import org.webrtc.SessionDescription;

public final class DelayedDescriptionTask implements Runnable {
    public final ChatSessionOwner owner;
    public final SessionDescription description;

    public DelayedDescriptionTask(ChatSessionOwner owner, SessionDescription sessionDescription) {
        this.owner = owner;
        this.description = sessionDescription;
    }

    @Override
    public final void run() {
        SessionDescription description = this.description;
        MoxiChatActivity activity = this.owner.activity;
        try {
            // Blocks its thread for 450 ms; SetRemoteDescriptionTask runs it on a separate new
            // Thread.
            Thread.sleep(450);
            // If the connection or config is still missing there is no further attempt and the
            // description is dropped. An initiator receives it as the remote answer, otherwise as
            // the remote offer.
            if (MoxiChatActivity.getPeerConnection(activity) != null && MoxiChatActivity.getPeerConfig(activity) != null) {
                if (MoxiChatActivity.getPeerConfig(activity).initiator) {
                    ((PeerConnectionInterface) MoxiChatActivity.getPeerConnection(activity)).setRemoteAnswer(description);
                } else {
                    ((PeerConnectionInterface) MoxiChatActivity.getPeerConnection(activity)).setRemoteOffer(description);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
