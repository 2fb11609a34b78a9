// Stands in for WebRTC's VideoTrack: a video track that keeps its sinks but passes them
// nothing, as the stand-in has no media.
// Made by PeerConnectionFactory.createVideoTrack, or by PeerConnection for the remote side.
package org.webrtc;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class VideoTrack extends MediaStreamTrack {

    private final Set<VideoSink> sinks = new CopyOnWriteArraySet<>();

    VideoTrack(String id) {
        super(id);
    }

    public void addSink(VideoSink sink) {
        sinks.add(sink);
    }

    public void removeSink(VideoSink sink) {
        sinks.remove(sink);
    }
}
