// Stands in for WebRTC's AudioTrack: an audio track that plays and records nothing.
// Made by PeerConnectionFactory.createAudioTrack, or by PeerConnection for the remote side.
package org.webrtc;

public class AudioTrack extends MediaStreamTrack {

    AudioTrack(String id) {
        super(id);
    }
}
