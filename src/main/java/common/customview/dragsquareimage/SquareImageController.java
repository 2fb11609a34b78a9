package common.customview.dragsquareimage;

import android.util.SparseArray;

/**
 * Reads the photo grid for the editor.
 */
public class SquareImageController {
    private final DraggableSquareView squareView;

    public SquareImageController(DraggableSquareView squareView) {
        this.squareView = squareView;
    }

    /**
     * Slot index to photo URL for every slot, in slot order; empty slots map to null.
     */
    public SparseArray<String> getItems() {
        return squareView.getImageUrls();
    }
}
