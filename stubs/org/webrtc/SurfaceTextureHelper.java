// Stands in for WebRTC's SurfaceTextureHelper: the helper a capturer is initialized with.
// There is no texture and no thread: it only keeps the sink it was told to listen for, and no
// frame ever reaches that sink.
package org.webrtc;

public class SurfaceTextureHelper {

    private final String threadName;
    private volatile VideoSink listener;
    private volatile boolean disposed;

    private SurfaceTextureHelper(String threadName) {
        this.threadName = threadName;
    }

    /** sharedContext is not used: there is no GL context. */
    public static SurfaceTextureHelper create(String threadName, EglBase.Context sharedContext) {
        return new SurfaceTextureHelper(threadName);
    }

    public void startListening(VideoSink listener) {
        this.listener = listener;
    }

    public void stopListening() {
        this.listener = null;
    }

    public void dispose() {
        c(this);
    }

    /**
     * The release step, as a static the app's HelperRunnable calls on a helper: forgets the sink
     * and marks the helper disposed.
     */
    public static void c(SurfaceTextureHelper helper) {
        helper.listener = null;
        helper.disposed = true;
    }

    @Override
    public String toString() {
        return "SurfaceTextureHelper[" + threadName + (disposed ? ", disposed]" : "]");
    }
}
