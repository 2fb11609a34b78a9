/*
 * A LottieDrawable that stretches its composition to whatever bounds it is given, instead of
 * drawing at the composition's own size.
 */
package app.gif;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.airbnb.lottie.LottieDrawable;

final class ScaledLottieDrawable extends LottieDrawable {

    // Scales the composition to fill the drawable bounds
    @Override
    public final void draw(Canvas canvas) {
        try {
            Rect rect = getBounds();
            // A null getComposition() or zero-sized bounds fall back to unscaled drawing.
            if ( getComposition() == null || rect == null || rect.width() <= 0 || rect.height() <= 0 ) {
                super.draw( canvas );
                return;
            }
            canvas.save();
            Rect size = getComposition().getBounds();
            int left = rect.left;
            int top = rect.top;
            canvas.translate( left, top );
            // Translating first moves the origin to the bounds' corner. Each axis is then scaled
            // separately, so the aspect ratio is not kept: 200x100 bounds over a 100x100
            // composition give a scale of 2 by 1. Exceptions are printed and swallowed.
            canvas.scale( (float)rect.width() / (float)size.width(), (float)rect.height() / (float)size.height() );
            super.draw( canvas );
            canvas.restore();
        } catch ( Exception e ) {
            e.printStackTrace();
        }
    }

    public ScaledLottieDrawable() {}
}
