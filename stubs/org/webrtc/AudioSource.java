// Stands in for WebRTC's AudioSource: made by PeerConnectionFactory.createAudioSource.
// The stand-in records no audio.
package org.webrtc;

public class AudioSource {

    AudioSource() {
    }

    /** Nothing to free. */
    public void dispose() {
    }
}
