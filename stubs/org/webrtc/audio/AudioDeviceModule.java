// Stands in for WebRTC's AudioDeviceModule: the audio device handed to
// PeerConnectionFactory.Builder. The stand-in opens no audio device.
package org.webrtc.audio;

public interface AudioDeviceModule {

    void release();
}
