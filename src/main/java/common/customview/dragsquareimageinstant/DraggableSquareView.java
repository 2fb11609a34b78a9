package common.customview.dragsquareimageinstant;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The Instant editor's photo grid: the same grid, with no action dialog.
 */
public class DraggableSquareView extends common.customview.dragsquareimage.DraggableSquareView {

    /**
     * Asked before the grid acts on a slot, as in the full grid; by default nothing is handled.
     */
    public interface ActionListener {
        default boolean onAction(int index, boolean drag) {
            return false;
        }
    }

    public DraggableSquareView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the listener asked on taps and drags.
     */
    public void setActionListener(ActionListener listener) {
        setActionHandler(null, listener::onAction);
    }
}
