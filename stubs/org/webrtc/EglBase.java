// Stands in for WebRTC's EglBase: the shared GL context that renderers and helpers take.
// The stand-in makes no EGL context; EglBase.Context is only a token passed around.
package org.webrtc;

public class EglBase {

    /** A token for the shared context; there is no GL context behind it. */
    public interface Context {
    }

    private final Context context = new Context() {
    };

    private EglBase() {
    }

    public static EglBase create() {
        return new EglBase();
    }

    public Context getEglBaseContext() {
        return context;
    }

    /** Nothing to free. */
    public void release() {
    }
}
