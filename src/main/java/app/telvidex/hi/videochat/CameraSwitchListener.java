/*
 * Forwards WebRTC's camera switch outcome to the UI thread by posting a CameraSwitchDoneTask on
 * the controller's activity.
 */
package app.telvidex.hi.videochat;

import org.webrtc.CameraVideoCapturer;

final class CameraSwitchListener implements CameraVideoCapturer.CameraSwitchHandler {
    final ControlButtonListener controller;

    CameraSwitchListener(ControlButtonListener controller) {
        this.controller = controller;
    }

    @Override
    public final void onCameraSwitchDone(boolean successful) {
        this.controller.activity.runOnUiThread(new CameraSwitchDoneTask(this, successful));
    }

    /**
     * An error posts nothing, so no control refresh follows.
     */
    @Override
    public final void onCameraSwitchError(String errorDescription) {
    }
}
