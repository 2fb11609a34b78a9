// Stands in for WebRTC's PeerConnection: plain bookkeeping, no media and no network.
// - createOffer/createAnswer give a SessionDescription whose text is a few SDP lines naming the
//   connection ("s=pc-<number>") and an m= line per local audio/video track, so the two ends of a
//   call can be told apart. createAnswer fails until a remote offer is set.
// - setLocalDescription/setRemoteDescription store the description and move the signaling state.
// - After the first setLocalDescription, two host candidates on 127.0.0.1 are reported to the
//   Observer (gathering goes GATHERING, then COMPLETE).
// - After the first setRemoteDescription, the Observer gets onAddStream with a remote stream
//   holding an audio track, and a video track when the remote text has an "m=video" line.
//   Those tracks carry nothing.
// - Once a local and a remote description are set and a remote candidate was added, the state
//   goes to CONNECTED: onIceConnectionChange(CONNECTED), then onConnectionChange(CONNECTED).
// - close() sets every state to CLOSED at once and then reports it.
// All callbacks run on the stand-in's callback thread (PeerConnectionFactory), in call order.
package org.webrtc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PeerConnection {

    public enum IceConnectionState {
        NEW, CHECKING, CONNECTED, DISCONNECTED, FAILED, CLOSED
    }

    public enum PeerConnectionState {
        NEW, CONNECTING, CONNECTED, DISCONNECTED, FAILED, CLOSED
    }

    public enum SignalingState {
        STABLE, HAVE_LOCAL_OFFER, HAVE_REMOTE_OFFER, CLOSED
    }

    public enum IceGatheringState {
        NEW, GATHERING, COMPLETE
    }

    /** A STUN/TURN server entry; the stand-in keeps it and contacts nothing. */
    public static class IceServer {
        public final List<String> urls;
        public final String username;
        public final String password;

        private IceServer(List<String> urls, String username, String password) {
            this.urls = urls;
            this.username = username;
            this.password = password;
        }

        public static Builder builder(String url) {
            return new Builder(Collections.singletonList(url));
        }

        public static Builder builder(List<String> urls) {
            return new Builder(urls);
        }

        @Override
        public String toString() {
            return urls + " [" + username + ":" + password + "]";
        }

        public static class Builder {
            private final List<String> urls;
            private String username = "";
            private String password = "";

            private Builder(List<String> urls) {
                this.urls = new ArrayList<>(urls);
            }

            public Builder setUsername(String username) {
                this.username = username;
                return this;
            }

            public Builder setPassword(String password) {
                this.password = password;
                return this;
            }

            public IceServer createIceServer() {
                return new IceServer(urls, username, password);
            }
        }
    }

    /** Connection events. Every method has an empty default, so an observer takes what it needs. */
    public interface Observer {
        default void onSignalingChange(SignalingState newState) {
        }

        default void onIceConnectionChange(IceConnectionState newState) {
        }

        default void onConnectionChange(PeerConnectionState newState) {
        }

        default void onIceGatheringChange(IceGatheringState newState) {
        }

        default void onIceCandidate(IceCandidate candidate) {
        }

        default void onAddStream(MediaStream stream) {
        }
    }

    private final int number;
    private final String name;
    private final List<IceServer> iceServers;
    private final Observer observer;
    private final Object lock = new Object();

    // Guarded by lock.
    private final List<MediaStream> localStreams = new ArrayList<>();
    private final List<IceCandidate> remoteCandidates = new ArrayList<>();
    private SessionDescription localDescription;
    private SessionDescription remoteDescription;
    private SignalingState signalingState = SignalingState.STABLE;
    private IceConnectionState iceConnectionState = IceConnectionState.NEW;
    private PeerConnectionState connectionState = PeerConnectionState.NEW;
    private boolean gathered;
    private boolean remoteStreamAdded;

    PeerConnection(int number, List<IceServer> iceServers, Observer observer) {
        this.number = number;
        this.name = "pc-" + number;
        this.iceServers = iceServers;
        this.observer = observer;
    }

    private static void post(Runnable task) {
        PeerConnectionFactory.CALLBACK_EXECUTOR.execute(task);
    }

    /** Adds a local stream; its tracks give the m= lines of later offers and answers. */
    public boolean addStream(MediaStream stream) {
        synchronized (lock) {
            if (signalingState == SignalingState.CLOSED) {
                return false;
            }
            localStreams.add(stream);
            return true;
        }
    }

    /** The constraints are not read. */
    public void createOffer(SdpObserver sdpObserver, MediaConstraints constraints) {
        post(() -> {
            String sdp;
            synchronized (lock) {
                sdp = signalingState == SignalingState.CLOSED ? null : describe();
            }
            if (sdp == null) {
                sdpObserver.onCreateFailure("PeerConnection is closed");
            } else {
                sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, sdp));
            }
        });
    }

    /** Fails unless a remote offer is set. The constraints are not read. */
    public void createAnswer(SdpObserver sdpObserver, MediaConstraints constraints) {
        post(() -> {
            String sdp = null;
            String error = null;
            synchronized (lock) {
                if (signalingState == SignalingState.CLOSED) {
                    error = "PeerConnection is closed";
                } else if (remoteDescription == null || remoteDescription.type != SessionDescription.Type.OFFER) {
                    error = "No remote offer to answer";
                } else {
                    sdp = describe();
                }
            }
            if (sdp == null) {
                sdpObserver.onCreateFailure(error);
            } else {
                sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER, sdp));
            }
        });
    }

    // Called with lock held.
    private String describe() {
        boolean audio = false;
        boolean video = false;
        for (MediaStream stream : localStreams) {
            audio |= !stream.audioTracks.isEmpty();
            video |= !stream.videoTracks.isEmpty();
        }
        StringBuilder sdp = new StringBuilder()
                .append("v=0\r\n")
                .append("o=- ").append(number).append(" 1 IN IP4 127.0.0.1\r\n")
                .append("s=").append(name).append("\r\n")
                .append("t=0 0\r\n");
        if (audio) {
            sdp.append("m=audio 9 RTP/AVP 0\r\n");
        }
        if (video) {
            sdp.append("m=video 9 RTP/AVP 96\r\n");
        }
        return sdp.toString();
    }

    public void setLocalDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        post(() -> {
            String error = null;
            SignalingState newSignaling = null;
            boolean gather = false;
            synchronized (lock) {
                if (signalingState == SignalingState.CLOSED) {
                    error = "PeerConnection is closed";
                } else if (sdp == null) {
                    error = "Session description is null";
                } else {
                    localDescription = sdp;
                    newSignaling = sdp.type == SessionDescription.Type.OFFER
                            ? SignalingState.HAVE_LOCAL_OFFER : SignalingState.STABLE;
                    signalingState = newSignaling;
                    gather = !gathered;
                    gathered = true;
                }
            }
            if (error != null) {
                sdpObserver.onSetFailure(error);
                return;
            }
            observer.onSignalingChange(newSignaling);
            sdpObserver.onSetSuccess();
            if (gather) {
                int port = 50000 + 2 * number;
                observer.onIceGatheringChange(IceGatheringState.GATHERING);
                observer.onIceCandidate(new IceCandidate("0", 0,
                        "candidate:1 1 udp 2122260223 127.0.0.1 " + port + " typ host"));
                observer.onIceCandidate(new IceCandidate("0", 0,
                        "candidate:2 1 udp 2122260222 127.0.0.1 " + (port + 1) + " typ host"));
                observer.onIceGatheringChange(IceGatheringState.COMPLETE);
            }
            connectIfReady();
        });
    }

    public void setRemoteDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        post(() -> {
            String error = null;
            SignalingState newSignaling = null;
            MediaStream remoteStream = null;
            synchronized (lock) {
                if (signalingState == SignalingState.CLOSED) {
                    error = "PeerConnection is closed";
                } else if (sdp == null) {
                    error = "Session description is null";
                } else {
                    remoteDescription = sdp;
                    newSignaling = sdp.type == SessionDescription.Type.OFFER
                            ? SignalingState.HAVE_REMOTE_OFFER : SignalingState.STABLE;
                    signalingState = newSignaling;
                    if (!remoteStreamAdded) {
                        remoteStreamAdded = true;
                        remoteStream = new MediaStream("remote-" + name);
                        remoteStream.addTrack(new AudioTrack("remote-audio-" + name));
                        if (sdp.description != null && sdp.description.contains("m=video")) {
                            remoteStream.addTrack(new VideoTrack("remote-video-" + name));
                        }
                    }
                }
            }
            if (error != null) {
                sdpObserver.onSetFailure(error);
                return;
            }
            observer.onSignalingChange(newSignaling);
            sdpObserver.onSetSuccess();
            if (remoteStream != null) {
                observer.onAddStream(remoteStream);
            }
            connectIfReady();
        });
    }

    /** Returns false when closed or given null; otherwise the candidate is recorded. */
    public boolean addIceCandidate(IceCandidate candidate) {
        if (candidate == null) {
            return false;
        }
        synchronized (lock) {
            if (signalingState == SignalingState.CLOSED) {
                return false;
            }
            remoteCandidates.add(candidate);
        }
        post(this::connectIfReady);
        return true;
    }

    /** Forgets remote candidates with the same mid, line index and text. A connection stays up. */
    public boolean removeIceCandidates(IceCandidate[] candidates) {
        synchronized (lock) {
            if (signalingState == SignalingState.CLOSED) {
                return false;
            }
            for (IceCandidate gone : candidates) {
                remoteCandidates.removeIf(c -> c.sdpMLineIndex == gone.sdpMLineIndex
                        && String.valueOf(c.sdpMid).equals(String.valueOf(gone.sdpMid))
                        && String.valueOf(c.sdp).equals(String.valueOf(gone.sdp)));
            }
            return true;
        }
    }

    // Runs on the callback thread.
    private void connectIfReady() {
        synchronized (lock) {
            if (signalingState == SignalingState.CLOSED || connectionState == PeerConnectionState.CONNECTED
                    || localDescription == null || remoteDescription == null || remoteCandidates.isEmpty()) {
                return;
            }
            iceConnectionState = IceConnectionState.CONNECTED;
            connectionState = PeerConnectionState.CONNECTED;
        }
        observer.onIceConnectionChange(IceConnectionState.CONNECTED);
        observer.onConnectionChange(PeerConnectionState.CONNECTED);
    }

    /** With no media there are no statistics: the observer gets an empty array. */
    public boolean getStats(StatsObserver statsObserver, MediaStreamTrack track) {
        post(() -> statsObserver.onComplete(new StatsReport[0]));
        return true;
    }

    public SessionDescription getLocalDescription() {
        synchronized (lock) {
            return localDescription;
        }
    }

    public SessionDescription getRemoteDescription() {
        synchronized (lock) {
            return remoteDescription;
        }
    }

    public SignalingState signalingState() {
        synchronized (lock) {
            return signalingState;
        }
    }

    public IceConnectionState iceConnectionState() {
        synchronized (lock) {
            return iceConnectionState;
        }
    }

    public PeerConnectionState connectionState() {
        synchronized (lock) {
            return connectionState;
        }
    }

    /** Sets every state to CLOSED now and then reports it; a second close does nothing. */
    public void close() {
        synchronized (lock) {
            if (signalingState == SignalingState.CLOSED) {
                return;
            }
            signalingState = SignalingState.CLOSED;
            iceConnectionState = IceConnectionState.CLOSED;
            connectionState = PeerConnectionState.CLOSED;
        }
        post(() -> {
            observer.onSignalingChange(SignalingState.CLOSED);
            observer.onIceConnectionChange(IceConnectionState.CLOSED);
            observer.onConnectionChange(PeerConnectionState.CLOSED);
        });
    }

    /** Same as close(); there is nothing else to free. */
    public void dispose() {
        close();
    }

    @Override
    public String toString() {
        return name;
    }
}
