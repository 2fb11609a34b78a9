/*
 * Lets the user drag the picture-in-picture view around its container or tap it to toggle the
 * preview swap. A down event records the pip bounds and touch start, move events reposition the
 * pip through its layout margins once the finger passes a slop threshold, and an up or cancel
 * without a drag toggles the swap.
 */
package app.telvidex.hi.videochat;

import android.graphics.PointF;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

final class PreviewDragListener implements View.OnTouchListener {
    final MoxiChatActivity activity;
    /**
     * Set once a drag passes the slop; a gesture that moved never toggles the swap.
     */
    private boolean moved = false;
    private boolean pressed = false;
    private final RectF rect = new RectF();
    /**
     * Drag threshold in dp, converted to pixels on each check.
     */
    private int touchSlop = 10;
    private final PointF touchStart = new PointF();

    PreviewDragListener(MoxiChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();

        if (action != 0) {
            if (action != 1) {
                if (action != 2) {
                    if (action != 3) {
                        return false;
                    }
                } else {
                    float dx = x - touchStart.x;
                    float dy = y - touchStart.y;
                    if (pressed && !moved) {
                        // Unit 1 is dip, so at density 3 the 10 dp slop becomes 30 px; either axis
                        // exceeding it starts the drag.
                        float applyDimension = TypedValue.applyDimension(1, touchSlop, activity.getResources().getDisplayMetrics());
                        moved = Math.abs(dx) > applyDimension || Math.abs(dy) > applyDimension;
                    }
                    if (moved) {
                        // Margins count from the start edge: in left-to-right layout the end
                        // margin is inner width minus the pip's original right minus dx, e.g. 1000
                        // - 900 - (-100) = 200 after dragging 100 px left.
                        float newLeft = v.getLayoutDirection() == 0
                                ? v.getWidth() - v.getPaddingLeft() - v.getPaddingRight() - rect.right - dx
                                : rect.left + dx;
                        if (MoxiChatActivity.getPipView(activity) != null) {
                            // Both clamps keep the pip fully inside the padded container.
                            float width = Math.min(Math.max(newLeft, 0.0f), (((v.getWidth() - v.getPaddingLeft()) - v.getPaddingRight()) - MoxiChatActivity.getPipView(activity).getWidth()));
                            float height = Math.min(Math.max(rect.top + dy, 0.0f), (((v.getHeight() - v.getPaddingTop()) - v.getPaddingBottom()) - MoxiChatActivity.getPipView(activity).getHeight()));
                            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) MoxiChatActivity.getPipView(activity).getLayoutParams();
                            layoutParams.setMarginEnd((int) width);
                            layoutParams.topMargin = (int) height;
                            MoxiChatActivity.getPipView(activity).setLayoutParams(layoutParams);
                        }
                    }
                    // Move events are consumed only for gestures that began on the pip.
                    return pressed;
                }
            }

            // A tap without dragging swaps the two video views
            if (!moved) {
                MoxiChatActivity.setPreviewSwapped(activity, !MoxiChatActivity.isPreviewSwapped(activity));
            }
            pressed = false;
            return moved;
        }

        if (MoxiChatActivity.getPipView(activity) == null) {
            return false;
        }

        rect.set(MoxiChatActivity.getPipView(activity).getLeft(), MoxiChatActivity.getPipView(activity).getTop(),
                MoxiChatActivity.getPipView(activity).getRight(), MoxiChatActivity.getPipView(activity).getBottom());
        touchStart.set(x, y);

        moved = false;
        // The touch point is in v's coordinates and is compared with the pip's bounds in its
        // parent.
        pressed = rect.contains(x, y);
        return pressed;
    }
}
