package app.rtc;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.webrtc.AudioSource;
import org.webrtc.AudioTrack;
import org.webrtc.Camera1Enumerator;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.NativeLibraryLoader;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.VideoSink;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;
import org.webrtc.audio.JavaAudioDeviceModule;

/**
 * The call's media engine: one peer connection with the local microphone (and camera for a video
 * call). Every step runs on one executor shared by all clients, in the order it was asked for;
 * the events are told from that thread.
 */
public final class PeerConnectionClient {

    public static final int INIT_STATE = 0;

    private static final int STATS_PERIOD_MS = 1000;
    private static final int VIDEO_WIDTH = 640;
    private static final int VIDEO_HEIGHT = 480;
    private static final int VIDEO_FPS = 30;

    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * What the engine tells the call screen.
     */
    public interface PeerConnectionEvents {
        /**
         * The local offer or answer is set and is to be sent to the other end.
         */
        void onLocalDescription(SessionDescription sdp);

        void onIceCandidate(IceCandidate candidate);

        void onIceConnected();

        void onIceDisconnected();

        /**
         * One stats period has passed while the session runs.
         */
        void onStatsReady();

        /**
         * Told once, for the first error.
         */
        void onError(String description);
    }

    private final Context context;
    private final EglBase eglBase;
    private final boolean videoCall;
    private final NativeLibraryLoader libraryLoader;
    private final PeerConnectionEvents events;
    private final SdpObserver sdpObserver = new LocalSdpObserver();

    private PeerConnectionFactory factory;
    private JavaAudioDeviceModule audioDeviceModule;
    private PeerConnection peerConnection;
    private AudioSource audioSource;
    private AudioTrack localAudioTrack;
    private VideoSource videoSource;
    private SurfaceTextureHelper surfaceTextureHelper;
    private CameraVideoCapturer videoCapturer;
    private VideoTrack localVideoTrack;
    private VideoTrack remoteVideoTrack;
    private VideoSink localSink;
    private VideoSink remoteSink;
    private List<PeerConnection.IceServer> iceServers;
    private boolean initiator;
    // Remote candidates wait here until the remote description is set; null after that.
    private List<IceCandidate> queuedRemoteCandidates;
    private SessionDescription localDescription;
    private Timer statsTimer;
    private boolean isError = false;

    public PeerConnectionClient(Context context, EglBase eglBase, boolean videoCall,
                                NativeLibraryLoader libraryLoader, PeerConnectionEvents events) {
        this.context = context.getApplicationContext();
        this.eglBase = eglBase;
        this.videoCall = videoCall;
        this.libraryLoader = libraryLoader;
        this.events = events;
    }

    public static Executor getExecutor() {
        return executor;
    }

    public static PeerConnectionEvents getEvents(PeerConnectionClient client) {
        return client.events;
    }

    public static void reportError(PeerConnectionClient client, String error) {
        executor.execute(new SdpRunnable(client, error, 0));
    }

    /**
     * Makes the factory, the connection with the given ICE servers and the local tracks. The local
     * video goes to localSink and the remote video, once it comes, to remoteSink.
     */
    public void createPeerConnection(VideoSink localSink, VideoSink remoteSink, PeerSignaling.PeerConfig config) {
        this.localSink = localSink;
        this.remoteSink = remoteSink;
        this.iceServers = config.iceServers;
        this.initiator = config.initiator;
        executor.execute(new HelperRunnable(this, 0));
    }

    /**
     * Creates the offer (initiator) or the answer (joiner) and sets it as the local description.
     */
    public void createLocalDescription() {
        executor.execute(new DispatchRunnable(this, 1));
    }

    public void setRemoteDescription(SessionDescription sdp) {
        executor.execute(new SdpRunnable(this, sdp, 1));
    }

    public void addRemoteIceCandidate(IceCandidate candidate) {
        executor.execute(() -> {
            if (peerConnection == null || isError) {
                return;
            }
            if (queuedRemoteCandidates != null) {
                queuedRemoteCandidates.add(candidate);
            } else {
                peerConnection.addIceCandidate(candidate);
            }
        });
    }

    public void removeRemoteIceCandidates(IceCandidate[] candidates) {
        executor.execute(() -> {
            if (peerConnection == null || isError) {
                return;
            }
            // Candidates still waiting are added first, so that the removal finds them.
            drainCandidates();
            peerConnection.removeIceCandidates(candidates);
        });
    }

    public void setAudioEnabled(boolean enabled) {
        executor.execute(() -> {
            if (localAudioTrack != null) {
                localAudioTrack.setEnabled(enabled);
            }
        });
    }

    /**
     * Moves the local and remote video to other sinks, as when the two views swap.
     */
    public void setVideoSinks(VideoSink localSink, VideoSink remoteSink) {
        executor.execute(() -> {
            if (localVideoTrack != null) {
                localVideoTrack.removeSink(this.localSink);
                localVideoTrack.addSink(localSink);
            }
            if (remoteVideoTrack != null) {
                remoteVideoTrack.removeSink(this.remoteSink);
                remoteVideoTrack.addSink(remoteSink);
            }
            this.localSink = localSink;
            this.remoteSink = remoteSink;
        });
    }

    /**
     * Nothing is switched in a voice call or before the camera runs; the handler is then not told.
     */
    public void switchCamera(CameraVideoCapturer.CameraSwitchHandler handler) {
        executor.execute(() -> {
            if (videoCapturer != null && !isError) {
                videoCapturer.switchCamera(handler);
            }
        });
    }

    /**
     * Starts the stats timer once the descriptions are exchanged; a second call does nothing.
     */
    public void startSession() {
        executor.execute(new RenderRunnable(0, this, STATS_PERIOD_MS));
    }

    public void close() {
        executor.execute(new StatsRunnable(this, 1));
    }

    /**
     * Starts the stats timer with the given period in ms.
     */
    public static void applyInteger(PeerConnectionClient client, Integer periodMs) {
        if (client.statsTimer != null || client.peerConnection == null) {
            return;
        }
        client.statsTimer = new Timer();
        client.statsTimer.schedule(new TimeoutTask(client), 0, periodMs);
    }

    public static void onTimerFired(PeerConnectionClient client) {
        if (client.peerConnection == null || client.isError) {
            return;
        }
        client.peerConnection.getStats(new StatsAdapter(client), null);
    }

    /**
     * The error report: only the first error reaches the events.
     */
    public static void handleMessage(PeerConnectionClient client, String error) {
        if (!client.isError) {
            client.isError = true;
            client.events.onError(error);
        }
    }

    public static void handleSessionDescription(PeerConnectionClient client, SessionDescription sdp) {
        if (client.peerConnection == null || client.isError) {
            return;
        }
        client.peerConnection.setRemoteDescription(client.sdpObserver, sdp);
    }

    /**
     * Makes the factory, the connection and the local media.
     */
    public static void runPosted(PeerConnectionClient client) {
        try {
            PeerConnectionFactory.initialize(PeerConnectionFactory.InitializationOptions.builder(client.context)
                    .setNativeLibraryLoader(client.libraryLoader)
                    .createInitializationOptions());
            client.audioDeviceModule = JavaAudioDeviceModule.builder(client.context)
                    .setAudioRecordErrorCallback(new AudioRecordErrorHandler(client))
                    .setAudioTrackErrorCallback(new AudioTrackErrorHandler(client))
                    .createAudioDeviceModule();
            client.factory = PeerConnectionFactory.builder()
                    .setAudioDeviceModule(client.audioDeviceModule)
                    .createPeerConnectionFactory();
        } catch (Exception e) {
            handleMessage(client, "Failed to create the peer connection factory: " + e.getMessage());
            return;
        }
        client.queuedRemoteCandidates = new ArrayList<>();
        client.peerConnection = client.factory.createPeerConnection(client.iceServers, new ConnectionObserver(client));

        MediaStream stream = client.factory.createLocalMediaStream("ARDAMS");
        client.audioSource = client.factory.createAudioSource(new MediaConstraints());
        client.localAudioTrack = client.factory.createAudioTrack("ARDAMSa0", client.audioSource);
        stream.addTrack(client.localAudioTrack);
        if (client.videoCall) {
            client.videoCapturer = createCapturer();
            if (client.videoCapturer == null) {
                handleMessage(client, "Failed to open the camera");
                return;
            }
            client.surfaceTextureHelper = SurfaceTextureHelper.create("CaptureThread", client.eglBase.getEglBaseContext());
            client.videoSource = client.factory.createVideoSource(false);
            client.videoCapturer.initialize(client.surfaceTextureHelper, client.context, client.videoSource.getCapturerObserver());
            client.videoCapturer.startCapture(VIDEO_WIDTH, VIDEO_HEIGHT, VIDEO_FPS);
            client.localVideoTrack = client.factory.createVideoTrack("ARDAMSv0", client.videoSource);
            client.localVideoTrack.addSink(client.localSink);
            stream.addTrack(client.localVideoTrack);
        }
        client.peerConnection.addStream(stream);
    }

    /**
     * Front camera first, else the first one found.
     */
    private static CameraVideoCapturer createCapturer() {
        Camera1Enumerator enumerator = new Camera1Enumerator(false);
        String[] names = enumerator.getDeviceNames();
        for (String name : names) {
            if (enumerator.isFrontFacing(name)) {
                CameraVideoCapturer capturer = enumerator.createCapturer(name, null);
                if (capturer != null) {
                    return capturer;
                }
            }
        }
        return names.length > 0 ? enumerator.createCapturer(names[0], null) : null;
    }

    /**
     * Creates the offer or the answer.
     */
    public static void runDispatched(PeerConnectionClient client) {
        if (client.peerConnection == null || client.isError) {
            return;
        }
        if (client.initiator) {
            client.peerConnection.createOffer(client.sdpObserver, new MediaConstraints());
        } else {
            client.peerConnection.createAnswer(client.sdpObserver, new MediaConstraints());
        }
    }

    /**
     * Closes the connection and frees the media.
     */
    public static void runScheduled(PeerConnectionClient client) {
        if (client.statsTimer != null) {
            client.statsTimer.cancel();
            client.statsTimer = null;
        }
        if (client.peerConnection != null) {
            client.peerConnection.dispose();
            client.peerConnection = null;
        }
        if (client.audioSource != null) {
            client.audioSource.dispose();
            client.audioSource = null;
        }
        if (client.videoCapturer != null) {
            try {
                client.videoCapturer.stopCapture();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            client.videoCapturer.dispose();
            client.videoCapturer = null;
        }
        if (client.videoSource != null) {
            client.videoSource.dispose();
            client.videoSource = null;
        }
        if (client.surfaceTextureHelper != null) {
            client.surfaceTextureHelper.dispose();
            client.surfaceTextureHelper = null;
        }
        if (client.factory != null) {
            client.factory.dispose();
            client.factory = null;
        }
        if (client.audioDeviceModule != null) {
            client.audioDeviceModule.release();
            client.audioDeviceModule = null;
        }
        client.localAudioTrack = null;
        client.localVideoTrack = null;
        client.remoteVideoTrack = null;
    }

    private void drainCandidates() {
        if (queuedRemoteCandidates != null) {
            for (IceCandidate candidate : queuedRemoteCandidates) {
                peerConnection.addIceCandidate(candidate);
            }
            queuedRemoteCandidates = null;
        }
    }

    /**
     * Connection events; they come on the engine's own thread and are moved to the executor.
     */
    private static final class ConnectionObserver implements PeerConnection.Observer {

        private final PeerConnectionClient client;

        ConnectionObserver(PeerConnectionClient client) {
            this.client = client;
        }

        @Override
        public void onIceCandidate(IceCandidate candidate) {
            executor.execute(() -> client.events.onIceCandidate(candidate));
        }

        @Override
        public void onIceConnectionChange(PeerConnection.IceConnectionState newState) {
            executor.execute(() -> {
                if (newState == PeerConnection.IceConnectionState.CONNECTED) {
                    client.events.onIceConnected();
                } else if (newState == PeerConnection.IceConnectionState.DISCONNECTED) {
                    client.events.onIceDisconnected();
                } else if (newState == PeerConnection.IceConnectionState.FAILED) {
                    handleMessage(client, "ICE connection failed.");
                }
            });
        }

        @Override
        public void onAddStream(MediaStream stream) {
            executor.execute(() -> {
                if (client.peerConnection == null || client.isError) {
                    return;
                }
                if (stream.videoTracks.size() == 1) {
                    client.remoteVideoTrack = stream.videoTracks.get(0);
                    client.remoteVideoTrack.addSink(client.remoteSink);
                }
            });
        }
    }

    /**
     * The SDP steps: a created description is set as the local one, and once set it is handed to
     * the events. The waiting candidates are added once the remote description is set.
     */
    private final class LocalSdpObserver implements SdpObserver {

        @Override
        public void onCreateSuccess(SessionDescription sdp) {
            executor.execute(() -> {
                if (peerConnection == null || isError) {
                    return;
                }
                localDescription = sdp;
                peerConnection.setLocalDescription(sdpObserver, sdp);
            });
        }

        @Override
        public void onSetSuccess() {
            executor.execute(() -> {
                if (peerConnection == null || isError) {
                    return;
                }
                boolean remoteSet = peerConnection.getRemoteDescription() != null;
                boolean localSet = peerConnection.getLocalDescription() != null;
                if (initiator) {
                    if (!remoteSet) {
                        // The offer is set: it goes out now.
                        events.onLocalDescription(localDescription);
                    } else {
                        // The answer came back.
                        drainCandidates();
                    }
                } else if (!localSet) {
                    // The remote offer is set; the answer comes next.
                    drainCandidates();
                } else {
                    // The answer is set: it goes out now.
                    events.onLocalDescription(localDescription);
                }
            });
        }

        @Override
        public void onCreateFailure(String error) {
            reportError(PeerConnectionClient.this, "Failed to create the description: " + error);
        }

        @Override
        public void onSetFailure(String error) {
            reportError(PeerConnectionClient.this, "Failed to set the description: " + error);
        }
    }
}
