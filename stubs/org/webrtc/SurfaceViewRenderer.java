// Stands in for WebRTC's SurfaceViewRenderer: a SurfaceView that is a video sink.
// The stand-in draws nothing on it: settings go to a plain EglRenderer and frames are dropped.
package org.webrtc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class SurfaceViewRenderer extends SurfaceView implements VideoSink {

    private final EglRenderer eglRenderer = new EglRenderer("SurfaceViewRenderer");
    private volatile RendererCommon.RendererEvents rendererEvents;

    public SurfaceViewRenderer(Context context) {
        super(context);
    }

    /** Used when the view is inflated from a layout. */
    public SurfaceViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(EglBase.Context sharedContext, RendererCommon.RendererEvents rendererEvents) {
        init(sharedContext, rendererEvents, null, null);
    }

    /** The events are kept but never called: no frame is drawn. */
    public void init(EglBase.Context sharedContext, RendererCommon.RendererEvents rendererEvents,
                     int[] configAttributes, RendererCommon.GlDrawer drawer) {
        this.rendererEvents = rendererEvents;
        eglRenderer.init(sharedContext, configAttributes, drawer);
    }

    public void release() {
        rendererEvents = null;
        eglRenderer.release();
    }

    public void setMirror(boolean mirror) {
        eglRenderer.setMirror(mirror);
    }

    /** The stand-in's own: whether frames would be drawn mirrored. */
    public boolean isMirrored() {
        return eglRenderer.isMirrored();
    }

    /** Nothing is drawn, so there is nothing to scale. */
    public void setScalingType(RendererCommon.ScalingType scalingType) {
    }

    /** Nothing is drawn, so there is nothing to scale. */
    public void setEnableHardwareScaler(boolean enabled) {
    }

    public void clearImage() {
        eglRenderer.clearImage();
    }

    /** Drops the frame. */
    @Override
    public void onFrame(VideoFrame frame) {
        eglRenderer.onFrame(frame);
    }
}
