/*
 * Routes each WebRTC audio-track failure (runtime, initialization and start errors) to the owning
 * PeerConnectionClient via its static reportError. All three callbacks pass just the error string.
 */
package app.rtc;

import java.util.Objects;

import org.webrtc.audio.JavaAudioDeviceModule;

final class AudioTrackErrorHandler implements JavaAudioDeviceModule.AudioTrackErrorCallback {

    /**
     * Client that receives every reported playback error.
     */
    final PeerConnectionClient owner;

    AudioTrackErrorHandler(PeerConnectionClient owner) {
        this.owner = owner;
    }

    @Override
    public final void onWebRtcAudioTrackError(String error) {

        final PeerConnectionClient owner = this.owner;
        PeerConnectionClient.reportError(owner, error);
    }

    @Override
    public final void onWebRtcAudioTrackInitError(String error) {

        final PeerConnectionClient owner = this.owner;
        PeerConnectionClient.reportError(owner, error);
    }

    @Override
    public final void onWebRtcAudioTrackStartError(JavaAudioDeviceModule.AudioTrackStartErrorCode code, String error) {
        Objects.toString(code);
        final PeerConnectionClient owner = this.owner;
        PeerConnectionClient.reportError(owner, error);
    }
}
