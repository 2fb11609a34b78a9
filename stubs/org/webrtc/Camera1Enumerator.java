// Stands in for WebRTC's Camera1Enumerator: it lists two cameras, "front" and "back", and makes
// capturers for them. There is no device: a capturer starts and stops without one, captures
// no frames, and switchCamera only flips between the two names. Start and switch results are
// delivered on the stand-in's callback thread (see PeerConnectionFactory).
package org.webrtc;

import android.content.Context;

public class Camera1Enumerator {

    private static final String FRONT = "front";
    private static final String BACK = "back";

    /** captureToTexture is kept for the caller's sake; the stand-in captures nothing either way. */
    public Camera1Enumerator(boolean captureToTexture) {
    }

    public String[] getDeviceNames() {
        return new String[] {FRONT, BACK};
    }

    public boolean isFrontFacing(String deviceName) {
        return FRONT.equals(deviceName);
    }

    public boolean isBackFacing(String deviceName) {
        return BACK.equals(deviceName);
    }

    /** Returns null for a name that is not in getDeviceNames. */
    public CameraVideoCapturer createCapturer(String deviceName, CameraVideoCapturer.CameraEventsHandler eventsHandler) {
        if (!isFrontFacing(deviceName) && !isBackFacing(deviceName)) {
            return null;
        }
        return new Capturer(deviceName);
    }

    private static final class Capturer implements CameraVideoCapturer {
        private volatile String deviceName;
        private volatile CapturerObserver observer;
        private volatile boolean capturing;
        private volatile boolean disposed;

        Capturer(String deviceName) {
            this.deviceName = deviceName;
        }

        @Override
        public void initialize(SurfaceTextureHelper surfaceTextureHelper, Context context, CapturerObserver capturerObserver) {
            this.observer = capturerObserver;
        }

        @Override
        public void startCapture(int width, int height, int framerate) {
            if (disposed || capturing) {
                return;
            }
            capturing = true;
            final CapturerObserver target = observer;
            if (target != null) {
                PeerConnectionFactory.CALLBACK_EXECUTOR.execute(() -> target.onCapturerStarted(true));
            }
        }

        @Override
        public void stopCapture() {
            if (!capturing) {
                return;
            }
            capturing = false;
            final CapturerObserver target = observer;
            if (target != null) {
                target.onCapturerStopped();
            }
        }

        @Override
        public void dispose() {
            stopCapture();
            disposed = true;
        }

        @Override
        public void switchCamera(CameraSwitchHandler handler) {
            PeerConnectionFactory.CALLBACK_EXECUTOR.execute(() -> {
                if (disposed) {
                    if (handler != null) {
                        handler.onCameraSwitchError("Capturer is disposed");
                    }
                    return;
                }
                deviceName = FRONT.equals(deviceName) ? BACK : FRONT;
                if (handler != null) {
                    handler.onCameraSwitchDone(FRONT.equals(deviceName));
                }
            });
        }
    }
}
