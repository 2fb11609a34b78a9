// Stands in for WebRTC's StatsObserver: the callback of PeerConnection.getStats.
// With no media there are no statistics; the stand-in reports an empty array.
package org.webrtc;

public interface StatsObserver {

    void onComplete(StatsReport[] reports);
}
