// Stands in for WebRTC's SdpObserver: the callbacks of createOffer/createAnswer and
// setLocalDescription/setRemoteDescription. The stand-in PeerConnection calls them on its
// callback thread, never on the caller's thread.
package org.webrtc;

public interface SdpObserver {

    void onCreateSuccess(SessionDescription sdp);

    void onSetSuccess();

    void onCreateFailure(String error);

    void onSetFailure(String error);
}
