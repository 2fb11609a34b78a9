package common.customview.dragsquareimageinstant;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The empty photo grid drawn in the Instant editor's photo guide overlay.
 */
public class DraggableSquareViewGuide extends common.customview.dragsquareimage.DraggableSquareViewGuide {
    public DraggableSquareViewGuide(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
