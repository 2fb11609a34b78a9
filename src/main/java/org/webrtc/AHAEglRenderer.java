package org.webrtc;

import java.util.concurrent.CountDownLatch;

/**
 * The app's EglRenderer. Its two statics are the steps that the app's merged runnables
 * (GlideEffectImageLoader, PluginAnimationLoader) run on a renderer.
 */
public class AHAEglRenderer extends EglRenderer {

    public AHAEglRenderer(String name) {
        super(name);
    }

    /**
     * The step of a frame-listener removal: takes the listener off, then counts the latch down so
     * the caller waiting on it goes on.
     */
    public static void removeListenerThenCountDown(AHAEglRenderer renderer, CountDownLatch latch, FrameListener listener) {
        renderer.removeFrameListener(listener);
        latch.countDown();
    }

    /**
     * The init step: keeps the shared context and the config attributes, as EglRenderer.a does.
     */
    public static void initRenderer(AHAEglRenderer renderer, EglBase.Context sharedContext, int[] configAttributes) {
        EglRenderer.a(renderer, sharedContext, configAttributes);
    }
}
