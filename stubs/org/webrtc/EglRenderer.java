// Stands in for WebRTC's EglRenderer: a video sink that would draw frames with a GL drawer.
// The stand-in has no GL: it keeps its settings and listeners, and drops every frame.
package org.webrtc;

import android.graphics.Bitmap;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EglRenderer implements VideoSink {

    /** Told of drawn frames as bitmaps; the stand-in draws none, so it is never called. */
    public interface FrameListener {
        void onFrame(Bitmap frame);
    }

    protected final String name;
    private volatile EglBase.Context sharedContext;
    private volatile int[] configAttributes;
    private volatile RendererCommon.GlDrawer drawer;
    private volatile boolean mirror;
    private final List<FrameListener> frameListeners = new CopyOnWriteArrayList<>();

    public EglRenderer(String name) {
        this.name = name;
    }

    public void init(EglBase.Context sharedContext, int[] configAttributes, RendererCommon.GlDrawer drawer) {
        this.drawer = drawer;
        a(this, sharedContext, configAttributes);
    }

    /**
     * The init step, as a static the app's RendererBitmapUpdater calls on a renderer: keeps the
     * shared context and the config attributes.
     */
    public static void a(EglRenderer renderer, EglBase.Context sharedContext, int[] configAttributes) {
        renderer.sharedContext = sharedContext;
        renderer.configAttributes = configAttributes;
    }

    /** Forgets the context, drawer and listeners; the drawer is not called, as it never drew. */
    public void release() {
        sharedContext = null;
        configAttributes = null;
        drawer = null;
        frameListeners.clear();
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    /** The stand-in's own: whether frames would be drawn mirrored. */
    public boolean isMirrored() {
        return mirror;
    }

    public void addFrameListener(FrameListener listener, float scale) {
        frameListeners.add(listener);
    }

    public void removeFrameListener(FrameListener listener) {
        frameListeners.remove(listener);
    }

    /** Drops the frame. */
    @Override
    public void onFrame(VideoFrame frame) {
    }

    /** Nothing was drawn, so there is nothing to clear. */
    public void clearImage() {
    }
}
