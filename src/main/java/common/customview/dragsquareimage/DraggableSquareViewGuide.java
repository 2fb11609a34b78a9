package common.customview.dragsquareimage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The empty photo grid drawn in the photo guide overlay; it only shows the layout and takes no
 * touches.
 */
public class DraggableSquareViewGuide extends DraggableSquareView {
    public DraggableSquareViewGuide(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
