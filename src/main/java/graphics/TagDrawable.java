/*
 * Draws a small round marker whose look is fixed at creation. create hands the context and state
 * to the private constructor, which reads the primary color into the paint and sizes the drawable
 * to 10 dp. draw fills a circle centred in the bounds, or draws nothing.
 */
package graphics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import app.telvidex.school.R;

/**
 * Tag of a match row: state -1 (a match not opened yet) draws a dot in the primary color, state 0
 * draws nothing.
 */
public final class TagDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int state;
    private final int size;

    private TagDrawable(Context context, int state) {
        this.state = state;
        // Converts 10 dp to pixels with the screen density and rounds the result. For example,
        // density 2.75 gives 27.5, which rounds to 28 pixels.
        this.size = Math.round(10 * context.getResources().getDisplayMetrics().density);
        paint.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
    }

    public static TagDrawable create(Context context, int state) {
        return new TagDrawable(context, state);
    }

    @Override
    public void draw(Canvas canvas) {
        // Every negative state draws the dot, not only -1, while zero and positive states leave
        // the bounds empty.
        if (state < 0) {
            Rect b = getBounds();
            canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), Math.min(b.width(), b.height()) / 2f, paint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
