// Stands in for WebRTC's VideoSink: something that takes video frames.
// In the stand-in no source ever produces a frame, so onFrame is never called by it.
package org.webrtc;

public interface VideoSink {

    void onFrame(VideoFrame frame);
}
