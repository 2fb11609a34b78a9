// Stands in for WebRTC's MediaStreamTrack: a track's id and its enabled flag.
// The stand-in carries no media; enabling or disabling only changes the flag.
package org.webrtc;

public class MediaStreamTrack {

    private final String id;
    private volatile boolean enabled = true;

    MediaStreamTrack(String id) {
        this.id = id;
    }

    public String id() {
        return id;
    }

    public boolean enabled() {
        return enabled;
    }

    /** Always succeeds and returns true. */
    public boolean setEnabled(boolean enable) {
        enabled = enable;
        return true;
    }

    /** Nothing to free. */
    public void dispose() {
    }
}
