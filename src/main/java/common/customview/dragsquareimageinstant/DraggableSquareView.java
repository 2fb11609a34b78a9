package common.customview.dragsquareimageinstant;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The Instant editor's photo grid: the same grid, with no action dialog, under the short names
 * the Instant editor calls.
 */
public class DraggableSquareView extends common.customview.dragsquareimage.DraggableSquareView {

    /**
     * Asked before the grid acts on a slot, as in the full grid; by default nothing is handled.
     */
    public interface c_2 {
        default boolean onAction(int index, boolean drag) {
            return false;
        }
    }

    public DraggableSquareView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Number of slots.
     */
    public int g() {
        return getMaxImageCount();
    }

    /**
     * Shows the photo at url in slot index.
     */
    public void f(String url, int index) {
        setImage(url, index);
    }

    /**
     * Sets the listener asked on taps and drags.
     */
    public void j(c_2 listener) {
        setActionHandler(null, listener::onAction);
    }
}
