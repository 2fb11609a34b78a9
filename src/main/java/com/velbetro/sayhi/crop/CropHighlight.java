package com.velbetro.sayhi.crop;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * One crop box over the image of a NewCropImageView. The box is kept in image pixels and drawn
 * through the view's image matrix; it can be moved, and resized from its edges.
 */
public class CropHighlight {
    static final int NONE = 0;
    static final int GROW_LEFT = 1;
    static final int GROW_RIGHT = 1 << 1;
    static final int GROW_TOP = 1 << 2;
    static final int GROW_BOTTOM = 1 << 3;
    static final int MOVE = 1 << 4;

    private final NewCropImageView view;
    private final Paint outlinePaint = new Paint();
    private final Paint shadePaint = new Paint();
    private Rect imageRect;
    private RectF cropRect;
    private boolean keepAspect;
    private float aspect;
    private boolean focused;

    public CropHighlight(NewCropImageView view) {
        this.view = view;
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(3f);
        outlinePaint.setColor(Color.WHITE);
        outlinePaint.setAntiAlias(true);
        shadePaint.setColor(0x88000000);
    }

    /**
     * Sets the box: imageRect is the whole image, cropRect the box in image pixels; with
     * keepAspect the box keeps its width-to-height ratio on resize. m is the image matrix at this
     * time; drawing uses the view's current one, which changes when the view fits the image.
     */
    public void update(Matrix m, Rect imageRect, RectF cropRect, boolean keepAspect) {
        this.imageRect = new Rect(imageRect);
        this.cropRect = new RectF(cropRect);
        this.keepAspect = keepAspect;
        this.aspect = cropRect.height() > 0 ? cropRect.width() / cropRect.height() : 1f;
    }

    boolean isFocused() {
        return focused;
    }

    void setFocused(boolean focused) {
        this.focused = focused;
    }

    /**
     * The box in image pixels, rounded.
     */
    Rect getCropRect() {
        return new Rect((int) cropRect.left, (int) cropRect.top, (int) cropRect.right, (int) cropRect.bottom);
    }

    private RectF screenRect() {
        RectF r = new RectF(cropRect);
        view.getImageMatrix().mapRect(r);
        return r;
    }

    void draw(Canvas canvas) {
        RectF r = screenRect();
        if (focused) {
            Path outside = new Path();
            outside.addRect(0, 0, view.getWidth(), view.getHeight(), Path.Direction.CW);
            outside.addRect(r, Path.Direction.CCW);
            canvas.drawPath(outside, shadePaint);
        }
        canvas.drawRect(r, outlinePaint);
    }

    /**
     * Which edges (or MOVE, or NONE) a touch at view point x, y grabs.
     */
    int getHit(float x, float y) {
        RectF r = screenRect();
        final float slop = 20f * view.getResources().getDisplayMetrics().density;
        boolean vertical = y >= r.top - slop && y < r.bottom + slop;
        boolean horizontal = x >= r.left - slop && x < r.right + slop;
        int edges = NONE;
        if (Math.abs(r.left - x) < slop && vertical) {
            edges |= GROW_LEFT;
        }
        if (Math.abs(r.right - x) < slop && vertical) {
            edges |= GROW_RIGHT;
        }
        if (Math.abs(r.top - y) < slop && horizontal) {
            edges |= GROW_TOP;
        }
        if (Math.abs(r.bottom - y) < slop && horizontal) {
            edges |= GROW_BOTTOM;
        }
        if (edges == NONE && r.contains(x, y)) {
            edges = MOVE;
        }
        return edges;
    }

    /**
     * Applies a finger move of dx, dy view pixels to the grabbed edges.
     */
    void handleMotion(int edge, float dx, float dy) {
        RectF r = screenRect();
        float xScale = cropRect.width() / r.width();
        float yScale = cropRect.height() / r.height();
        dx *= xScale;
        dy *= yScale;
        if (edge == MOVE) {
            cropRect.offset(dx, dy);
            cropRect.offset(Math.max(0, imageRect.left - cropRect.left), Math.max(0, imageRect.top - cropRect.top));
            cropRect.offset(Math.min(0, imageRect.right - cropRect.right), Math.min(0, imageRect.bottom - cropRect.bottom));
        } else if (edge != NONE) {
            if ((edge & (GROW_LEFT | GROW_RIGHT)) == 0) {
                dx = 0;
            }
            if ((edge & (GROW_TOP | GROW_BOTTOM)) == 0) {
                dy = 0;
            }
            growBy(((edge & GROW_LEFT) != 0) ? -dx : dx, ((edge & GROW_TOP) != 0) ? -dy : dy);
        }
        view.invalidate();
    }

    /**
     * Grows the box by dx and dy image pixels around its centre, keeping the ratio when asked and
     * staying inside the image.
     */
    private void growBy(float dx, float dy) {
        if (keepAspect) {
            if (dx != 0) {
                dy = dx / aspect;
            } else {
                dx = dy * aspect;
            }
        }
        RectF r = new RectF(cropRect);
        r.inset(-dx, -dy);
        final float min = 25f;
        if (r.width() < min || r.height() < min) {
            return;
        }
        if (r.width() > imageRect.width() || r.height() > imageRect.height()) {
            return;
        }
        if (r.left < imageRect.left) {
            r.offset(imageRect.left - r.left, 0);
        } else if (r.right > imageRect.right) {
            r.offset(-(r.right - imageRect.right), 0);
        }
        if (r.top < imageRect.top) {
            r.offset(0, imageRect.top - r.top);
        } else if (r.bottom > imageRect.bottom) {
            r.offset(0, -(r.bottom - imageRect.bottom));
        }
        cropRect.set(r);
    }
}
