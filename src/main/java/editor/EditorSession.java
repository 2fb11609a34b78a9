/*
 * Builds the editing surface on a FrameLayout that already holds the photo: the constructor stacks
 * a full-size DrawingView over it, and addText stacks TextViews above that layer. Because the
 * texts are added later, they sit on top and get touches first. Brush size and eraser live in the
 * DrawingView and are read when a stroke starts. saveTo renders the whole FrameLayout, so strokes,
 * texts and their dragged offsets all reach the JPEG, then crops it to the photo's drawable.
 */
package editor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * One photo being edited: the photo (with an optional colour filter), a layer to draw on or erase
 * from, and texts that can be dragged and tapped to edit again. Saving renders the photo area.
 */
public class EditorSession implements EditorProvider {
    /**
     * setFilter treats FILTER_NONE and any value not listed here the same way: it clears the
     * filter.
     */
    public static final int FILTER_NONE = 0;
    public static final int FILTER_GRAYSCALE = 1;
    public static final int FILTER_SEPIA = 2;
    public static final int FILTER_INVERT = 3;

    /**
     * Told when a text on the photo is tapped.
     */
    public interface TextClickListener {
        void onTextClick(TextView view);
    }

    private final FrameLayout canvasView;
    private final ImageView photoView;
    private final DrawingView drawingView;
    private final TextClickListener textClickListener;

    /**
     * canvasView holds photoView; the drawing layer and the texts are added over it.
     */
    public EditorSession(FrameLayout canvasView, ImageView photoView, TextClickListener textClickListener) {
        this.canvasView = canvasView;
        this.photoView = photoView;
        this.textClickListener = textClickListener;
        drawingView = new DrawingView(canvasView.getContext());
        // The layer is added after the photo, so it is drawn above it, and MATCH_PARENT makes it
        // cover the whole canvas.
        canvasView.addView(drawingView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setBrushSize(int size) {
        // Read at the next ACTION_DOWN; strokes already drawn keep their own width.
        drawingView.brushSize = size;
    }

    @Override
    public void setEraser(boolean eraser) {
        drawingView.eraser = eraser;
        // With brush size 0 the layer ignores touches, so the eraser gets a 40 px default. Turning
        // the eraser off leaves that size in place.
        if (eraser && drawingView.brushSize == 0) {
            drawingView.brushSize = 40;
        }
    }

    @Override
    public void setFilter(int filter) {
        // A fresh identity matrix on each call, so filters never stack: choosing sepia after
        // grayscale gives sepia on the original.
        ColorMatrix matrix = new ColorMatrix();
        switch (filter) {
            case FILTER_GRAYSCALE:
                matrix.setSaturation(0f);
                break;
            case FILTER_SEPIA:
                // Sepia: grey first, then red is kept, green is scaled by 0.95 and blue by 0.82.
                // For example, grey 200 becomes (200, 190, 164).
                matrix.setSaturation(0f);
                ColorMatrix tint = new ColorMatrix();
                tint.setScale(1f, 0.95f, 0.82f, 1f);
                matrix.postConcat(tint);
                break;
            case FILTER_INVERT:
                // Each colour channel becomes 255 minus itself and alpha is unchanged, so (200,
                // 100, 0) becomes (55, 155, 255).
                matrix.set(new float[]{
                        -1, 0, 0, 0, 255,
                        0, -1, 0, 0, 255,
                        0, 0, -1, 0, 255,
                        0, 0, 0, 1, 0});
                break;
            default:
                // The return skips setColorFilter below.
                photoView.clearColorFilter();
                return;
        }
        photoView.setColorFilter(new ColorMatrixColorFilter(matrix));
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void addText(String text, EditRequest request) {
        final TextView view = new TextView(canvasView.getContext());
        view.setText(text);
        // The request's ARGB value is used as is, so an alpha of 0 gives invisible text.
        view.setTextColor(request.getCode());
        view.setTextSize(28f);
        view.setShadowLayer(4f, 0f, 0f, Color.BLACK);
        // Dragging only changes translation, so the layout position stays centred.
        canvasView.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        final int slop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
        // A drag moves the text; a tap without a drag opens it for editing.
        view.setOnTouchListener(new View.OnTouchListener() {
            private float downX;
            private float downY;
            private boolean moved;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        // Stores the raw finger position minus the current offset, so each move
                        // gives the new translation directly. Offset 30 with the finger down at
                        // raw 100 gives downX 70; the finger at 150 then gives translation 80. Raw
                        // coordinates stay put while the view itself moves.
                        downX = event.getRawX() - v.getTranslationX();
                        downY = event.getRawY() - v.getTranslationY();
                        moved = false;
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        float x = event.getRawX() - downX;
                        float y = event.getRawY() - downY;
                        // Until the slop is passed once, small jitters keep the gesture a tap;
                        // after that every move is applied.
                        if (moved || Math.abs(x - v.getTranslationX()) > slop || Math.abs(y - v.getTranslationY()) > slop) {
                            moved = true;
                            v.setTranslationX(x);
                            v.setTranslationY(y);
                        }
                        return true;
                    case MotionEvent.ACTION_UP:
                        // Fires only for a gesture that never moved; ACTION_CANCEL falls to
                        // default and never counts as a tap.
                        if (!moved && textClickListener != null) {
                            textClickListener.onTextClick(view);
                        }
                        return true;
                    default:
                        return true;
                }
            }
        });
    }

    /**
     * Replaces a text already on the photo and redraws it in the request's colour.
     */
    public void updateText(View view, String text, EditRequest request) {
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
            ((TextView) view).setTextColor(request.getCode());
        }
    }

    @Override
    public boolean saveTo(File file) {
        // Before layout, or with no photo set, returns false without touching the file.
        if (canvasView.getWidth() == 0 || canvasView.getHeight() == 0 || photoView.getDrawable() == null) {
            return false;
        }
        Bitmap full = Bitmap.createBitmap(canvasView.getWidth(), canvasView.getHeight(), Bitmap.Config.ARGB_8888);
        canvasView.draw(new Canvas(full));
        // Only the photo's own area is kept, not the empty margins around it.
        RectF area = new RectF(photoView.getDrawable().getBounds());
        photoView.getImageMatrix().mapRect(area);
        area.offset(photoView.getLeft(), photoView.getTop());
        area.intersect(0, 0, full.getWidth(), full.getHeight());
        Bitmap out = full;
        // Crops only when at least one whole pixel is left; otherwise the full canvas is saved.
        if (area.width() >= 1 && area.height() >= 1) {
            // The int casts truncate: left 10.7 becomes 10 and width 300.6 becomes 300.
            out = Bitmap.createBitmap(full, (int) area.left, (int) area.top, (int) area.width(), (int) area.height());
        }
        try (FileOutputStream fos = new FileOutputStream(file)) {
            return out.compress(Bitmap.CompressFormat.JPEG, 90, fos);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // createBitmap can hand back the source itself, so this check stops the same bitmap
            // being recycled twice.
            if (out != full) {
                out.recycle();
            }
            full.recycle();
        }
    }

    /**
     * The layer drawn on with the finger; with the eraser it clears what was drawn.
     */
    static final class DrawingView extends View {
        /**
         * Parallel lists: stroke i is drawn with paint i, so a later brush change leaves earlier
         * strokes as they are.
         */
        private final List<Path> paths = new ArrayList<>();
        private final List<Paint> paints = new ArrayList<>();
        int brushSize;
        boolean eraser;

        DrawingView(Context context) {
            super(context);
            // Clearing pixels needs the layer's own buffer.
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Returning false for ACTION_DOWN means this layer gets no more events from that
            // gesture, so touches fall through to the views beneath.
            if (brushSize <= 0) {
                return false;
            }
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN: {
                    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeCap(Paint.Cap.ROUND);
                    paint.setStrokeJoin(Paint.Join.ROUND);
                    paint.setStrokeWidth(brushSize);
                    paint.setColor(Color.RED);
                    if (eraser) {
                        // CLEAR wipes pixels from strokes drawn before this one; since strokes are
                        // replayed in order, the eraser never hides later strokes.
                        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                    }
                    Path path = new Path();
                    path.moveTo(event.getX(), event.getY());
                    paths.add(path);
                    paints.add(paint);
                    invalidate();
                    return true;
                }
                case MotionEvent.ACTION_MOVE:
                    // Guards against a move that arrives without a recorded ACTION_DOWN.
                    if (!paths.isEmpty()) {
                        paths.get(paths.size() - 1).lineTo(event.getX(), event.getY());
                        invalidate();
                    }
                    return true;
                default:
                    return true;
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // Replays every stroke in the order it was drawn on each draw, so eraser strokes apply
            // at their place in that order.
            for (int i = 0; i < paths.size(); i++) {
                canvas.drawPath(paths.get(i), paints.get(i));
            }
        }
    }
}
