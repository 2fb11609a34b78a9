// Stands in for WebRTC's PeerConnectionFactory: initialize, the builder, and the factory
// methods for connections, streams, sources and tracks. There is no native engine and no media:
// initialize only records that it ran (the NativeLibraryLoader is kept and never called), and
// the objects made here do plain bookkeeping. All stand-in callbacks (PeerConnection.Observer,
// SdpObserver, StatsObserver, capturer start and camera switch) run on one shared daemon
// thread, "webrtc-callbacks", never on the caller's thread.
package org.webrtc;

import android.content.Context;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.webrtc.audio.AudioDeviceModule;

public class PeerConnectionFactory {

    static final ExecutorService CALLBACK_EXECUTOR = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "webrtc-callbacks");
        thread.setDaemon(true);
        return thread;
    });

    private static final AtomicInteger CONNECTION_COUNT = new AtomicInteger();
    private static volatile boolean initialized;

    public static class InitializationOptions {
        final Context applicationContext;
        final NativeLibraryLoader nativeLibraryLoader;

        private InitializationOptions(Context applicationContext, NativeLibraryLoader nativeLibraryLoader) {
            this.applicationContext = applicationContext;
            this.nativeLibraryLoader = nativeLibraryLoader;
        }

        public static Builder builder(Context applicationContext) {
            return new Builder(applicationContext);
        }

        public static class Builder {
            private final Context applicationContext;
            private NativeLibraryLoader nativeLibraryLoader;

            private Builder(Context applicationContext) {
                this.applicationContext = applicationContext;
            }

            public Builder setNativeLibraryLoader(NativeLibraryLoader nativeLibraryLoader) {
                this.nativeLibraryLoader = nativeLibraryLoader;
                return this;
            }

            public InitializationOptions createInitializationOptions() {
                return new InitializationOptions(applicationContext, nativeLibraryLoader);
            }
        }
    }

    /** Records that initialization ran; nothing native is loaded. */
    public static void initialize(InitializationOptions options) {
        initialized = true;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private AudioDeviceModule audioDeviceModule;

        private Builder() {
        }

        public Builder setAudioDeviceModule(AudioDeviceModule audioDeviceModule) {
            this.audioDeviceModule = audioDeviceModule;
            return this;
        }

        /** Throws IllegalStateException when initialize has not run. */
        public PeerConnectionFactory createPeerConnectionFactory() {
            if (!initialized) {
                throw new IllegalStateException("PeerConnectionFactory.initialize was not called");
            }
            return new PeerConnectionFactory();
        }
    }

    private PeerConnectionFactory() {
    }

    /**
     * Each connection gets a number and the name "pc-<number>", which its SDP text carries, so the
     * two ends of a call can be told apart. The ICE servers are kept but not contacted.
     */
    public PeerConnection createPeerConnection(List<PeerConnection.IceServer> iceServers, PeerConnection.Observer observer) {
        return new PeerConnection(CONNECTION_COUNT.incrementAndGet(), iceServers, observer);
    }

    public MediaStream createLocalMediaStream(String label) {
        return new MediaStream(label);
    }

    /** The constraints are not read. */
    public AudioSource createAudioSource(MediaConstraints constraints) {
        return new AudioSource();
    }

    public AudioTrack createAudioTrack(String id, AudioSource source) {
        return new AudioTrack(id);
    }

    public VideoSource createVideoSource(boolean isScreencast) {
        return new VideoSource();
    }

    public VideoTrack createVideoTrack(String id, VideoSource source) {
        return new VideoTrack(id);
    }

    /** Nothing to free. */
    public void dispose() {
    }
}
