package org.webrtc;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

/**
 * The app's video view: a SurfaceViewRenderer that can draw a decorative frame over the video.
 */
public class AHASurfaceViewRenderer extends SurfaceViewRenderer {

    private Drawable frameDrawable;

    public AHASurfaceViewRenderer(Context context) {
        super(context);
    }

    public AHASurfaceViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the frame drawn over the whole view; null removes it. Call it on the UI thread.
     */
    public void updateFrameDrawable(Drawable drawable) {
        frameDrawable = drawable;
        // A SurfaceView skips its own drawing by default, so drawing is switched on only while
        // there is a frame to draw.
        setWillNotDraw(drawable == null);
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Drawable drawable = frameDrawable;
        if (drawable != null) {
            drawable.setBounds(0, 0, getWidth(), getHeight());
            drawable.draw(canvas);
        }
    }
}
