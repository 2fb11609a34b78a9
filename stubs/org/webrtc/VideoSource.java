// Stands in for WebRTC's VideoSource: made by PeerConnectionFactory.createVideoSource.
// Its capturer observer ignores start, stop and frames, so the source passes nothing to any
// track.
package org.webrtc;

public class VideoSource {

    private final CapturerObserver capturerObserver = new CapturerObserver() {
        @Override
        public void onCapturerStarted(boolean success) {
        }

        @Override
        public void onCapturerStopped() {
        }

        @Override
        public void onFrameCaptured(VideoFrame frame) {
        }
    };

    VideoSource() {
    }

    /** The observer to hand to VideoCapturer.initialize. */
    public CapturerObserver getCapturerObserver() {
        return capturerObserver;
    }

    /** Nothing to free. */
    public void dispose() {
    }
}
