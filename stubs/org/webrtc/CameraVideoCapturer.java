// Stands in for WebRTC's CameraVideoCapturer: a capturer that can switch between cameras.
// The stand-in capturer (from Camera1Enumerator) has no device: switching only flips between
// its two names, and camera errors are never reported.
package org.webrtc;

public interface CameraVideoCapturer extends VideoCapturer {

    /** Told the outcome of switchCamera, on the stand-in's callback thread. */
    interface CameraSwitchHandler {
        void onCameraSwitchDone(boolean isFrontCamera);

        void onCameraSwitchError(String errorDescription);
    }

    /** Camera events given to Camera1Enumerator.createCapturer; the stand-in never calls it. */
    interface CameraEventsHandler {
        void onCameraError(String errorDescription);
    }

    void switchCamera(CameraSwitchHandler switchEventsHandler);
}
