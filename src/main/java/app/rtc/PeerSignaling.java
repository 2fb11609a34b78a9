/*
 * Declares the signaling contract: a listener for events from the signaling channel and two
 * immutable value holders. The events are config ready, remote SDP, ICE candidates added or
 * removed, connection, messages and errors. The holders are a text payload and the peer setup
 * passed to onConfigReady. Classes nested in an interface are implicitly static, so both holders
 * are created without an outer instance.
 */
package app.rtc;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.webrtc.IceCandidate;
import org.webrtc.PeerConnection;
import org.webrtc.SessionDescription;

public interface PeerSignaling {

    public interface PeerSignalingListener {
        void onConfigReady(PeerSignaling.PeerConfig config);
        void onSessionDescription(SessionDescription sdp);
        void onIceCandidate(IceCandidate candidate);
        void onIceCandidatesRemoved(IceCandidate[] candidates);
        void onConnected();
        /**
         * Carries the destination string together with the JSON message body.
         */
        void onMessage(String dest, JSONObject msg);
        void onError(String desc);
    }

    public final class TextPayload {

        public final String text;

        public TextPayload(String text) {
            this.text = text;
        }
    }

    /**
     * Immutable bundle of what a peer connection needs at setup: ICE servers, role, identifiers,
     * the remote offer and any early candidates.
     */
    public final class PeerConfig {

        public final List<PeerConnection.IceServer> iceServers;
        /**
         * Role flag for this side of the connection.
         */
        public final boolean initiator;

        public final String peerId;
        public final String mediaId;
        public final String label;
        /**
         * Remote offer, which may be null when this side is the initiator.
         */
        public final SessionDescription offer;
        public final List<IceCandidate> candidates;

        /**
         * The lists are stored as passed, not copied, so later changes by the caller show through
         * these fields.
         */
        public PeerConfig(ArrayList<PeerConnection.IceServer> iceServers,
                          boolean initiator,
                          String peerId,
                          String mediaId,
                          String label,
                          SessionDescription offer,
                          ArrayList<IceCandidate> candidates) {
            this.iceServers = iceServers;
            this.initiator = initiator;
            this.peerId = peerId;
            this.mediaId = mediaId;
            this.label = label;
            this.offer = offer;
            this.candidates = candidates;
        }
    }
}
