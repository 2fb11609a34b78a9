// Stands in for WebRTC's NativeLibraryLoader: the hook that loads the native engine.
// The stand-in has no native library, so PeerConnectionFactory.initialize keeps the loader
// and never calls it.
package org.webrtc;

public interface NativeLibraryLoader {

    boolean load(String name);
}
