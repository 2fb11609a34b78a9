package com.velbetro.sayhi;

import android.view.MotionEvent;

import androidx.appcompat.app.AppCompatActivity;

/**
 * An AppCompatActivity that closes when a horizontal swipe starts at a tracked screen edge (the
 * left one unless set otherwise) and travels across at least 30% of the window width. Touches
 * are only watched, never consumed.
 */
public class SwipeActionBarActivity extends AppCompatActivity {

    private final SwipeBackLayout swipeBackLayout = new SwipeBackLayout(this);

    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackLayout;
    }

    /**
     * Closes the screen.
     */
    public void scrollToFinishActivity() {
        finish();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        swipeBackLayout.track(ev);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Edge settings and gesture tracking for the swipe that closes the screen.
     */
    public static final class SwipeBackLayout {
        public static final int EDGE_LEFT = 1;
        public static final int EDGE_RIGHT = 2;
        private static final float EDGE_SIZE_DP = 20f;
        private static final float FINISH_FRACTION = 0.3f;

        private final SwipeActionBarActivity activity;
        private int edgeFlags = EDGE_LEFT;
        private int startEdge;
        private float downX;
        private float downY;

        SwipeBackLayout(SwipeActionBarActivity activity) {
            this.activity = activity;
        }

        /**
         * edgeFlags is a mask of EDGE_LEFT and EDGE_RIGHT.
         */
        public void setEdgeTrackingEnabled(int edgeFlags) {
            this.edgeFlags = edgeFlags;
        }

        void track(MotionEvent ev) {
            int width = activity.getWindow().getDecorView().getWidth();
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN: {
                    float edgeSize = EDGE_SIZE_DP * activity.getResources().getDisplayMetrics().density;
                    downX = ev.getX();
                    downY = ev.getY();
                    if ((edgeFlags & EDGE_LEFT) != 0 && downX < edgeSize) {
                        startEdge = EDGE_LEFT;
                    } else if ((edgeFlags & EDGE_RIGHT) != 0 && downX > width - edgeSize) {
                        startEdge = EDGE_RIGHT;
                    } else {
                        startEdge = 0;
                    }
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    float dx = ev.getX() - downX;
                    float dy = ev.getY() - downY;
                    boolean across = Math.abs(dx) > Math.abs(dy) && Math.abs(dx) >= width * FINISH_FRACTION;
                    if (across && ((startEdge == EDGE_LEFT && dx > 0) || (startEdge == EDGE_RIGHT && dx < 0))) {
                        activity.scrollToFinishActivity();
                    }
                    startEdge = 0;
                    break;
                }
                case MotionEvent.ACTION_CANCEL:
                    startEdge = 0;
                    break;
                default:
                    break;
            }
        }
    }
}
