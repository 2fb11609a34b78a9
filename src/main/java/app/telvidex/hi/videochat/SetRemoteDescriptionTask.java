/*
 * Applies a remote session description to the activity's peer connection and then starts the peer
 * client's session. The local role decides how the description is used, and a missing peer
 * configuration defers it to DelayedDescriptionTask on a new thread.
 */
package app.telvidex.hi.videochat;

import java.util.Objects;

import app.rtc.PeerConnectionClient;
import app.rtc.PeerConnectionInterface;
import app.rtc.PeerSignaling;

import org.webrtc.SessionDescription;

public final class SetRemoteDescriptionTask implements Runnable {
    public final ChatSessionOwner owner;
    public final SessionDescription description;

    public SetRemoteDescriptionTask(ChatSessionOwner owner, SessionDescription sessionDescription, long j) {
        this.owner = owner;
        this.description = sessionDescription;
    }

    @Override
    public final void run() {
        ChatSessionOwner owner = this.owner;
        MoxiChatActivity activity = owner.activity;
        PeerSignaling.PeerConfig peerConfig;
        SessionDescription description = this.description;
        try {
            // With no peer connection the description is skipped, but the session is still started
            // below.
            if (MoxiChatActivity.getPeerConnection(activity) != null) {
                peerConfig = MoxiChatActivity.getPeerConfig(activity);
                if (peerConfig != null) {
                    Objects.toString(description.type);
                    // An initiator treats the incoming description as the answer to its offer; the
                    // other side treats it as an offer.
                    if (MoxiChatActivity.getPeerConfig(activity).initiator) {
                        ((PeerConnectionInterface) MoxiChatActivity.getPeerConnection(activity)).setRemoteAnswer(description);
                    } else {
                        ((PeerConnectionInterface) MoxiChatActivity.getPeerConnection(activity)).setRemoteOffer(description);
                    }
                } else {
                    // Config not ready yet: retry after a short delay
                    new Thread(new DelayedDescriptionTask(owner, description)).start();
                }
            }
            // Runs whether the description was applied, deferred or skipped; its own try means a
            // failure here, such as a null peer client, is printed without affecting the
            // description handling above.
            try {
                MoxiChatActivity.getSignalingClient(activity).getClass();
                MoxiChatActivity.getSignalingClient(activity).getClass();
                PeerConnectionClient peerClient = MoxiChatActivity.getPeerClient(activity);
                MoxiChatActivity.getSignalingClient(activity).getClass();
                peerClient.startSession();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
