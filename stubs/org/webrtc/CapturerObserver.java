// Stands in for WebRTC's CapturerObserver: what a capturer tells its video source.
// The stand-in capturers only report start and stop; they capture no frames.
package org.webrtc;

public interface CapturerObserver {

    void onCapturerStarted(boolean success);

    void onCapturerStopped();

    void onFrameCaptured(VideoFrame frame);
}
