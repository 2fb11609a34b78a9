/*
 * Forwards each WebRTC audio-record failure (runtime, initialization and start errors) to the
 * owning PeerConnectionClient through its static reportError. The error text is the only thing
 * handed on, and for start errors the code is not forwarded.
 */
package app.rtc;

import java.util.Objects;

import org.webrtc.audio.JavaAudioDeviceModule;

final class AudioRecordErrorHandler implements JavaAudioDeviceModule.AudioRecordErrorCallback {

    /**
     * Client that receives every reported record error.
     */
    final PeerConnectionClient owner;

    AudioRecordErrorHandler(PeerConnectionClient owner) {
        this.owner = owner;
    }

    @Override
    public final void onWebRtcAudioRecordError(String error) {

        final PeerConnectionClient owner = this.owner;
        PeerConnectionClient.reportError(owner, error);
    }

    @Override
    public final void onWebRtcAudioRecordInitError(String error) {

        final PeerConnectionClient owner = this.owner;
        PeerConnectionClient.reportError(owner, error);
    }

    @Override
    public final void onWebRtcAudioRecordStartError(JavaAudioDeviceModule.AudioRecordStartErrorCode code, String error) {
        Objects.toString(code);
        final PeerConnectionClient owner = this.owner;
        PeerConnectionClient.reportError(owner, error);
    }
}
