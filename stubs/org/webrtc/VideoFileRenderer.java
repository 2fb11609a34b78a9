// Stands in for WebRTC's VideoFileRenderer: a video sink that would write frames to a file.
// The stand-in has no media: it writes no file and drops every frame.
package org.webrtc;

import java.util.concurrent.CountDownLatch;

public class VideoFileRenderer implements VideoSink {

    private final String outputFile;
    private volatile boolean released;

    /** No file is created or written. */
    public VideoFileRenderer(String outputFile, int outputFileWidth, int outputFileHeight, EglBase.Context sharedContext) {
        this.outputFile = outputFile;
    }

    /** Drops the frame. */
    @Override
    public void onFrame(VideoFrame frame) {
    }

    public void release() {
        d(this, new CountDownLatch(1));
    }

    /**
     * The release step, as a static the app's RenderRunnable calls on a renderer: marks it
     * released, then counts the latch down so a waiting caller goes on.
     */
    public static void d(VideoFileRenderer renderer, CountDownLatch done) {
        renderer.released = true;
        done.countDown();
    }

    @Override
    public String toString() {
        return "VideoFileRenderer[" + outputFile + (released ? ", released]" : "]");
    }
}
