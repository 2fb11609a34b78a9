package common.customview.dragsquareimage;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The editor's photo grid: one large slot and five small ones (the large one is slot 0, then the
 * right column top to bottom, then the bottom row right to left). A tap opens the action dialog
 * for the slot; a long press on a photo lifts it, and passing it over another slot swaps the two
 * there and then, so the new order stands before the finger lifts. Photos always fill the slots
 * from 0 on, so empty slots stay at the end.
 */
public class DraggableSquareView extends ViewGroup {

    /**
     * Asked before the grid acts on a slot: a tap (drag false) or the start of a drag (drag
     * true). Returning true means the host handled it, and the grid does nothing more.
     */
    public interface ActionHandler {
        boolean onAction(int index, boolean drag);
    }

    /**
     * Told when a photo was removed from the grid.
     */
    public interface OnSquareClickListener {
        void onSquareClick();
    }

    private static final int MAX_IMAGES = 6;

    private final DraggableItemView[] items = new DraggableItemView[MAX_IMAGES];
    private final int gap;
    private final int touchSlop;
    private BaseActionDialog actionDialog;
    private ActionHandler actionHandler;
    private OnSquareClickListener squareClickListener;

    private int downIndex = -1;
    private float downX;
    private float downY;
    private boolean moved;
    private boolean dragging;
    private final Runnable longPressTask = this::startDrag;

    public DraggableSquareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gap = Math.round(4 * context.getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        for (int i = 0; i < MAX_IMAGES; i++) {
            items[i] = new DraggableItemView(context);
            addView(items[i]);
        }
    }

    public int getMaxImageCount() {
        return MAX_IMAGES;
    }

    /**
     * Shows the photo at url in slot index; indexes outside the grid are ignored.
     */
    public void setImage(String url, int index) {
        if (index >= 0 && index < MAX_IMAGES) {
            items[index].setImage(url);
        }
    }

    /**
     * Slot index to photo URL for every slot; empty slots map to null.
     */
    public SparseArray<String> getImageUrls() {
        SparseArray<String> urls = new SparseArray<>(MAX_IMAGES);
        for (int i = 0; i < MAX_IMAGES; i++) {
            urls.put(i, items[i].getImageUrl());
        }
        return urls;
    }

    public void setActionHandler(BaseActionDialog dialog, ActionHandler handler) {
        actionDialog = dialog;
        actionHandler = handler;
    }

    public void setOnSquareClickListener(OnSquareClickListener listener) {
        squareClickListener = listener;
    }

    /**
     * Called by a slot that lost its photo: the photos after it move up one slot.
     */
    void onImageRemoved() {
        compact();
        if (squareClickListener != null) {
            squareClickListener.onSquareClick();
        }
    }

    private void compact() {
        List<String> urls = new ArrayList<>(MAX_IMAGES);
        for (DraggableItemView item : items) {
            if (!item.isEmpty()) {
                urls.add(item.getImageUrl());
            }
        }
        for (int i = 0; i < MAX_IMAGES; i++) {
            String url = i < urls.size() ? urls.get(i) : null;
            if (url == null ? items[i].getImageUrl() != null : !url.equals(items[i].getImageUrl())) {
                items[i].setImage(url);
            }
        }
    }

    private int smallSize(int width) {
        return Math.max(0, (width - 4 * gap) / 3);
    }

    /**
     * Left, top and size of slot i for a small-slot size s.
     */
    private int[] slotBounds(int i, int s) {
        int x0 = gap;
        int x1 = 2 * gap + s;
        int x2 = 3 * gap + 2 * s;
        int y0 = gap;
        int y1 = 2 * gap + s;
        int y2 = 3 * gap + 2 * s;
        switch (i) {
            case 0:
                return new int[]{x0, y0, 2 * s + gap};
            case 1:
                return new int[]{x2, y0, s};
            case 2:
                return new int[]{x2, y1, s};
            case 3:
                return new int[]{x2, y2, s};
            case 4:
                return new int[]{x1, y2, s};
            default:
                return new int[]{x0, y2, s};
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int s = smallSize(width);
        for (int i = 0; i < MAX_IMAGES; i++) {
            int size = slotBounds(i, s)[2];
            int spec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
            items[i].measure(spec, spec);
        }
        setMeasuredDimension(width, 3 * s + 4 * gap);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int s = smallSize(r - l);
        for (int i = 0; i < MAX_IMAGES; i++) {
            int[] bounds = slotBounds(i, s);
            items[i].layout(bounds[0], bounds[1], bounds[0] + bounds[2], bounds[1] + bounds[2]);
        }
    }

    private int slotAt(float x, float y) {
        int s = smallSize(getWidth());
        for (int i = 0; i < MAX_IMAGES; i++) {
            int[] bounds = slotBounds(i, s);
            if (x >= bounds[0] && x < bounds[0] + bounds[2] && y >= bounds[1] && y < bounds[1] + bounds[2]) {
                return i;
            }
        }
        return -1;
    }

    private void startDrag() {
        if (downIndex < 0 || moved || items[downIndex].isEmpty()) {
            return;
        }
        if (actionHandler != null && actionHandler.onAction(downIndex, true)) {
            moved = true;
            return;
        }
        dragging = true;
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        items[downIndex].bringToFront();
        items[downIndex].setScaleX(1.1f);
        items[downIndex].setScaleY(1.1f);
    }

    private void endDrag(float x, float y, boolean drop) {
        DraggableItemView item = items[downIndex];
        item.setTranslationX(0);
        item.setTranslationY(0);
        item.setScaleX(1f);
        item.setScaleY(1f);
        dragging = false;
        int target = slotAt(x, y);
        if (drop && target >= 0 && target != downIndex) {
            String moving = item.getImageUrl();
            items[downIndex].setImage(items[target].getImageUrl());
            items[target].setImage(moving);
            compact();
        }
        requestLayout();
    }

    /**
     * Swaps the dragged photo into the slot under (x, y) as a drop there would (over an empty slot
     * it goes to the end) and goes on dragging it from its new slot.
     */
    private void passOver(float x, float y) {
        int target = slotAt(x, y);
        int count = 0;
        for (DraggableItemView item : items) {
            if (!item.isEmpty()) {
                count++;
            }
        }
        int index = target < 0 || !items[target].isEmpty() ? target : count - 1;
        if (index < 0 || index == downIndex) {
            return;
        }
        int s = smallSize(getWidth());
        int[] from = slotBounds(downIndex, s), to = slotBounds(index, s);
        endDrag(x, y, true);
        downIndex = index;
        downX += to[0] - from[0];
        downY += to[1] - from[1];
        dragging = true;
        items[index].bringToFront();
        items[index].setScaleX(1.1f);
        items[index].setScaleY(1.1f);
    }

    /**
     * A tap: the host decides for an empty slot; otherwise the action dialog opens for it.
     */
    private void onSlotClick(int index) {
        DraggableItemView item = items[index];
        if (item.isEmpty() && actionHandler != null && actionHandler.onAction(index, false)) {
            return;
        }
        if (actionDialog != null) {
            actionDialog.setDraggableItem(item);
            actionDialog.show();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downIndex = slotAt(event.getX(), event.getY());
                downX = event.getX();
                downY = event.getY();
                moved = false;
                if (downIndex >= 0) {
                    postDelayed(longPressTask, ViewConfiguration.getLongPressTimeout());
                }
                return downIndex >= 0;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    passOver(event.getX(), event.getY());
                    items[downIndex].setTranslationX(event.getX() - downX);
                    items[downIndex].setTranslationY(event.getY() - downY);
                } else if (Math.abs(event.getX() - downX) > touchSlop || Math.abs(event.getY() - downY) > touchSlop) {
                    moved = true;
                    removeCallbacks(longPressTask);
                }
                return true;
            case MotionEvent.ACTION_UP:
                removeCallbacks(longPressTask);
                if (dragging) {
                    endDrag(event.getX(), event.getY(), true);
                } else if (!moved && downIndex >= 0) {
                    performClick();
                    onSlotClick(downIndex);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(longPressTask);
                if (dragging) {
                    endDrag(event.getX(), event.getY(), false);
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * The slots are drawn and placed by the grid; touches on them go to the grid.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    public boolean shouldDelayChildPressedState() {
        return false;
    }
}
