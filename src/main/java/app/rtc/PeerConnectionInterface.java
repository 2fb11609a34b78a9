package app.rtc;

import app.chat.model.JsonRecord;

import org.webrtc.SessionDescription;

/**
 * The call as its room channel and its screen see it: remote descriptions go in, app messages go
 * out, and the room's parameters and the channel's close come in.
 */
public interface PeerConnectionInterface {

    /**
     * Applies the answer the initiator received.
     */
    void setRemoteAnswer(SessionDescription sdp);

    /**
     * Applies the offer the joiner received, and answers it.
     */
    void setRemoteOffer(SessionDescription sdp);

    /**
     * Sends an app message (such as an effect choice) to the other end.
     */
    void sendData(JsonRecord record);

    /**
     * Told that the room channel closed.
     */
    void close();

    /**
     * Takes the room's parameters once the join has answered.
     */
    void applyConfig(PeerSignaling.PeerConfig config);

    static void applyConfig(PeerConnectionInterface connection, PeerSignaling.PeerConfig config) {
        connection.applyConfig(config);
    }
}
