/*
 * Displays a bitmap scaled to fit and centred through an image matrix, with a list of
 * CropHighlight boxes drawn over it. Each box reads the view's current image matrix when drawing
 * and hit-testing, so refitting the image after a size change keeps the boxes aligned. A touch
 * down focuses the first box in list order that it hits. Later moves pass the finger's change
 * since the previous event to that box until the finger lifts. getCropRect reports the focused box
 * in image pixels, and initialize makes sure a box is focused.
 */
package com.velbetro.sayhi.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the image to crop, fitted and centred, with its crop boxes on top. A touch picks the box
 * under the finger; dragging moves it, or resizes it from an edge when resizing is on.
 */
public class NewCropImageView extends AppCompatImageView {
    /**
     * Searched in insertion order on touch and in getCropRect, so where boxes overlap the earliest
     * added one wins.
     */
    private final List<CropHighlight> highlights = new ArrayList<>();
    private final Matrix baseMatrix = new Matrix();
    private Bitmap bitmap;
    private boolean resizeCrop = true;
    /**
     * Set by a down that hits a box and cleared on up or cancel, so after a down that misses,
     * moves do nothing.
     */
    private CropHighlight motionHighlight;
    private int motionEdge;
    /**
     * Finger position at the previous event; each move passes only the change since then, not
     * since the down.
     */
    private float lastX;
    private float lastY;

    public NewCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // MATRIX makes the view draw with the matrix set in fitImage instead of scaling the image
        // itself.
        setScaleType(ScaleType.MATRIX);
    }

    public void setResizeCrop(boolean resizeCrop) {
        this.resizeCrop = resizeCrop;
    }

    public void setBitmap(Bitmap bm) {
        bitmap = bm;
        setImageBitmap(bm);
        // Before layout the size is zero and this does nothing; onSizeChanged fits the image once
        // the view is measured.
        fitImage();
    }

    /**
     * Drops the image and the boxes.
     */
    public void clear() {
        highlights.clear();
        bitmap = null;
        setImageDrawable(null);
    }

    public void addHighlight(CropHighlight highlight) {
        highlights.add(highlight);
        invalidate();
    }

    /**
     * Fits the image to the view and focuses the first box when none is focused yet.
     */
    public void initialize() {
        fitImage();
        boolean anyFocused = false;
        for (CropHighlight h : highlights) {
            anyFocused |= h.isFocused();
        }
        if (!anyFocused && !highlights.isEmpty()) {
            highlights.get(0).setFocused(true);
        }
    }

    /**
     * The focused box in image pixels, or null without one.
     */
    public Rect getCropRect() {
        for (CropHighlight h : highlights) {
            if (h.isFocused()) {
                return h.getCropRect();
            }
        }
        return null;
    }

    private void fitImage() {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // The smaller ratio makes the whole image fit. For a 1000x800 view and a 2000x1000 bitmap,
        // scale = min(0.5, 0.8) = 0.5, giving a 1000x500 image shifted down by (800-500)/2 = 150.
        float scale = Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
        baseMatrix.reset();
        baseMatrix.postScale(scale, scale);
        baseMatrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2f,
                (getHeight() - bitmap.getHeight() * scale) / 2f);
        setImageMatrix(baseMatrix);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Without a bitmap no boxes are drawn, even if the list still holds some.
        if (bitmap == null) {
            return;
        }
        for (CropHighlight h : highlights) {
            h.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                for (CropHighlight h : highlights) {
                    int edge = h.getHit(event.getX(), event.getY());
                    if (edge != CropHighlight.NONE) {
                        // With resizing off, an edge grab becomes NONE: the box is focused, but
                        // handleMotion leaves it unchanged.
                        motionEdge = resizeCrop || edge == CropHighlight.MOVE ? edge : CropHighlight.NONE;
                        motionHighlight = h;
                        lastX = event.getX();
                        lastY = event.getY();
                        for (CropHighlight other : highlights) {
                            other.setFocused(other == h);
                        }
                        invalidate();
                        break;
                    }
                }
                // Returning true for every action keeps the rest of the gesture coming to this
                // view.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (motionHighlight != null) {
                    motionHighlight.handleMotion(motionEdge, event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                motionHighlight = null;
                return true;
            default:
                return true;
        }
    }
}
