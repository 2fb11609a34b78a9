package app.profile;

import android.util.SparseArray;

import common.customview.dragsquareimageinstant.DraggableSquareView;

/**
 * Reads the Instant editor's photo grid.
 */
public class HobbyPicker {
    private final DraggableSquareView squareView;

    public HobbyPicker(DraggableSquareView squareView) {
        this.squareView = squareView;
    }

    /**
     * Slot index to photo URL for every slot, in slot order; empty slots map to null.
     */
    public SparseArray<String> getImageUrls() {
        return squareView.getImageUrls();
    }
}
