/*
 * Lets the user drag a frame view up and down inside its parent by scrolling the parent. A drag
 * starts only when the press lands on the frame. Each move then scrolls by the change in the
 * finger's y, clamped to a fixed range.
 */
package app.telvidex.hi.videochat;

import android.view.MotionEvent;
import android.view.View;

final class ScrollTouchListener implements View.OnTouchListener {
    final View parent;
    final View frame;
    float lastTouchY;
    final int[] frameLocation;
    final int[] parentLocation;

    ScrollTouchListener(View parent, View frame) {
        this.parent = parent;
        this.frame = frame;
        this.frameLocation = new int[2];
        this.parentLocation = new int[2];
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:

                if (frame == null) {
                    return (false);
                }

                // Adding the parent's screen position turns the touch into screen coordinates that
                // can be compared with the frame's on-screen rectangle. This holds when the
                // listener is set on the parent itself, as SoloReceivingActivity does.
                int x = (int) event.getX();
                int y = (int) event.getY();

                frame.getLocationOnScreen(frameLocation);
                this.parent.getLocationOnScreen(parentLocation);

                x += parentLocation[0];
                y += parentLocation[1];

                // only start dragging when the touch lands inside the frame
                if ((x >= frameLocation[0] && x < frameLocation[0] + frame.getWidth())
                        && (y >= frameLocation[1] && y < frameLocation[1] + frame.getHeight())) {

                    lastTouchY = event.getY();
                    return (true);
                }
                return (false);

            case MotionEvent.ACTION_MOVE:
                float eventY = event.getY();
                float deltaY = lastTouchY - eventY;
                lastTouchY = eventY;

                // Scroll y stays between frame height minus parent height and 0. With a 1000 px
                // parent and a 300 px frame the range is -700 to 0, and a move past either end
                // snaps to that end.
                float targetTransY = parent.getScrollY() + deltaY;

                if (targetTransY < frame.getHeight() - parent.getHeight()) {
                    parent.scrollTo(0, -parent.getHeight() + frame.getHeight());
                } else if (targetTransY > 0) {
                    parent.scrollTo(0, 0);
                } else {
                    parent.scrollBy(0, (int) deltaY);
                }
                break;
        }
        return (true);
    }
}
