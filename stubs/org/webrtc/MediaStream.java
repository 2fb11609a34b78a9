// Stands in for WebRTC's MediaStream: a labelled pair of track lists.
// Local streams come from PeerConnectionFactory.createLocalMediaStream; the stand-in
// PeerConnection makes the remote one when a remote description is set.
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

public class MediaStream {

    private final String id;
    public final List<AudioTrack> audioTracks = new ArrayList<>();
    public final List<VideoTrack> videoTracks = new ArrayList<>();

    MediaStream(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public boolean addTrack(AudioTrack track) {
        return audioTracks.add(track);
    }

    public boolean addTrack(VideoTrack track) {
        return videoTracks.add(track);
    }

    @Override
    public String toString() {
        return "[" + id + ":A=" + audioTracks.size() + ":V=" + videoTracks.size() + "]";
    }
}
