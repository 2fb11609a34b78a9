// Stands in for card-stack-view's CardStackLayoutManager: lays the adapter's items out as a stack
// of cards, each filling the view, with the card at getTopPosition() on top and up to
// visibleCount cards under it (each scaled by scaleInterval and shifted translationInterval dp
// toward stackFrom). A finger drag moves and tilts the top card; when the finger lets go, a card
// dragged at least swipeThreshold of the view's width (or height) toward one of the allowed
// directions is swiped, any other is put back. CardStackView.swipe() and rewind() (or
// smoothScrollToPosition(top + 1 / top - 1)) swipe the top card toward the swipe setting's
// direction or bring the previous one back. The stand-in does not animate: the top position
// moves at once and the listener is told at once; the animation settings are only kept.
package com.yuyakaido.android.cardstackview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class CardStackLayoutManager extends RecyclerView.LayoutManager {

    private final Context context;
    private final CardStackListener listener;
    private final CardStackState state = new CardStackState();
    private int topPosition = 0;

    private StackFrom stackFrom = StackFrom.None;
    private int visibleCount = 3;
    private float translationInterval = 8.0f;
    private float scaleInterval = 0.95f;
    private float swipeThreshold = 0.3f;
    private float maxDegree = 20.0f;
    private List<Direction> directions = Direction.HORIZONTAL;
    private boolean canScrollHorizontal = true;
    private boolean canScrollVertical = true;
    private SwipeableMethod swipeableMethod = SwipeableMethod.AutomaticAndManual;
    private Interpolator overlayInterpolator = new LinearInterpolator();
    private SwipeAnimationSetting swipeAnimationSetting = new SwipeAnimationSetting.Builder().build();
    private RewindAnimationSetting rewindAnimationSetting = new RewindAnimationSetting.Builder().build();

    private RecyclerView recyclerView;
    private RecyclerView.Recycler recycler;
    private int appearedPosition = -1;

    public CardStackLayoutManager(Context context, CardStackListener listener) {
        this.context = context;
        this.listener = listener != null ? listener : new CardStackListener() {};
    }

    public int getTopPosition() {
        return topPosition;
    }

    public CardStackState getCardStackState() {
        return state;
    }

    public void setStackFrom(StackFrom stackFrom) {
        this.stackFrom = stackFrom;
        requestLayout();
    }

    public void setVisibleCount(int visibleCount) {
        this.visibleCount = visibleCount;
        requestLayout();
    }

    /** translationInterval: how far (in dp) each card is shifted from the one above it. */
    public void setTranslationInterval(float translationInterval) {
        this.translationInterval = translationInterval;
        requestLayout();
    }

    /** scaleInterval: the size of each card relative to the one above it (1 = same size). */
    public void setScaleInterval(float scaleInterval) {
        this.scaleInterval = scaleInterval;
        requestLayout();
    }

    /** swipeThreshold: the share (0..1) of the width or height a card must be dragged to be swiped. */
    public void setSwipeThreshold(float swipeThreshold) {
        this.swipeThreshold = swipeThreshold;
    }

    /** maxDegree: the tilt of the top card when dragged a whole width. */
    public void setMaxDegree(float maxDegree) {
        this.maxDegree = maxDegree;
    }

    /** directions: where a dragged card may be swiped to. Only contains() is used on the list. */
    public void setDirections(List<Direction> directions) {
        this.directions = directions;
    }

    public void setCanScrollHorizontal(boolean canScrollHorizontal) {
        this.canScrollHorizontal = canScrollHorizontal;
    }

    public void setCanScrollVertical(boolean canScrollVertical) {
        this.canScrollVertical = canScrollVertical;
    }

    public void setSwipeableMethod(SwipeableMethod swipeableMethod) {
        this.swipeableMethod = swipeableMethod;
    }

    /** Kept only: the stand-in's cards carry no overlay views to fade. */
    public void setOverlayInterpolator(Interpolator overlayInterpolator) {
        this.overlayInterpolator = overlayInterpolator;
    }

    public void setSwipeAnimationSetting(SwipeAnimationSetting swipeAnimationSetting) {
        this.swipeAnimationSetting = swipeAnimationSetting;
    }

    public void setRewindAnimationSetting(RewindAnimationSetting rewindAnimationSetting) {
        this.rewindAnimationSetting = rewindAnimationSetting;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        recyclerView = view;
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        recyclerView = null;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State layoutState) {
        this.recycler = recycler;
        detachAndScrapAttachedViews(recycler);
        int end = Math.min(getItemCount(), topPosition + Math.max(1, visibleCount));
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = getWidth() - getPaddingRight();
        int bottom = getHeight() - getPaddingBottom();
        // The lowest card is added first, so the top card is drawn last.
        for (int position = end - 1; position >= topPosition; position--) {
            View child = recycler.getViewForPosition(position);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            layoutDecoratedWithMargins(child, left, top, right, bottom);
        }
        updateTransforms();
        final View topView = findTopView();
        if (topView != null && appearedPosition != topPosition) {
            final int position = topPosition;
            appearedPosition = position;
            // Told after the layout pass, so the listener may change the adapter.
            Runnable appeared = new Runnable() {
                @Override
                public void run() {
                    listener.onCardAppeared(topView, position);
                }
            };
            if (recyclerView != null) {
                recyclerView.post(appeared);
            } else {
                appeared.run();
            }
        }
    }

    @Override
    public boolean canScrollHorizontally() {
        return canScrollHorizontal && canDrag();
    }

    @Override
    public boolean canScrollVertically() {
        return canScrollVertical && canDrag();
    }

    private boolean canDrag() {
        return swipeableMethod.canSwipeManually() && topPosition < getItemCount();
    }

    // RecyclerView turns a finger drag into these calls; a move of the finger to the right
    // arrives as a negative dx.
    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State layoutState) {
        drag(-dx, 0);
        return dx;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State layoutState) {
        drag(0, -dy);
        return dy;
    }

    private void drag(int moveX, int moveY) {
        if (topPosition >= getItemCount() || (moveX == 0 && moveY == 0)) {
            return;
        }
        state.status = CardStackState.Status.Dragging;
        state.dx += moveX;
        state.dy += moveY;
        updateTransforms();
        listener.onCardDragging(dragDirection(), dragRatio());
    }

    @Override
    public void onScrollStateChanged(int newState) {
        if (newState != RecyclerView.SCROLL_STATE_IDLE || state.status != CardStackState.Status.Dragging) {
            return;
        }
        // The finger is up. The release is judged after this dispatch, so the RecyclerView's
        // scroll listeners still read the dragged dx and dy from getCardStackState().
        Runnable release = new Runnable() {
            @Override
            public void run() {
                release();
            }
        };
        if (recyclerView != null) {
            recyclerView.post(release);
        } else {
            release.run();
        }
    }

    private void release() {
        if (state.status != CardStackState.Status.Dragging) {
            return;
        }
        Direction direction = dragDirection();
        if (dragRatio() >= swipeThreshold && directions.contains(direction) && topPosition < getItemCount()) {
            swipeTop(direction);
            return;
        }
        resetDrag();
        updateTransforms();
        listener.onCardCanceled();
    }

    @Override
    public void smoothScrollToPosition(RecyclerView view, RecyclerView.State layoutState, int position) {
        if (position == topPosition + 1) {
            if (swipeableMethod.canSwipeAutomatically() && topPosition < getItemCount()) {
                swipeTop(swipeAnimationSetting.getDirection());
            }
        } else if (position == topPosition - 1) {
            if (swipeableMethod.canSwipeAutomatically() && topPosition > 0) {
                rewindTop();
            }
        } else {
            scrollToPosition(position);
        }
    }

    /** Makes position the top card, telling the listener nothing. */
    @Override
    public void scrollToPosition(int position) {
        if (position < 0 || position > getItemCount()) {
            return;
        }
        topPosition = position;
        resetDrag();
        requestLayout();
    }

    private void swipeTop(Direction direction) {
        View topView = findTopView();
        int position = topPosition;
        if (topView != null) {
            listener.onCardDisappeared(topView, position);
        }
        topPosition = position + 1;
        resetDrag();
        if (topView != null && recycler != null) {
            removeAndRecycleView(topView, recycler);
        }
        requestLayout();
        listener.onCardSwiped(direction);
    }

    private void rewindTop() {
        topPosition--;
        resetDrag();
        requestLayout();
        listener.onCardRewound();
    }

    private void resetDrag() {
        state.status = CardStackState.Status.Idle;
        state.dx = 0;
        state.dy = 0;
    }

    private Direction dragDirection() {
        if (Math.abs(state.dx) >= Math.abs(state.dy)) {
            return state.dx < 0 ? Direction.Left : Direction.Right;
        }
        return state.dy < 0 ? Direction.Top : Direction.Bottom;
    }

    private float dragRatio() {
        boolean horizontal = Math.abs(state.dx) >= Math.abs(state.dy);
        int size = horizontal ? getWidth() : getHeight();
        if (size <= 0) {
            return 0.0f;
        }
        float ratio = Math.abs(horizontal ? state.dx : state.dy) / (float) size;
        return Math.min(ratio, 1.0f);
    }

    private View findTopView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != null && getPosition(child) == topPosition) {
                return child;
            }
        }
        return null;
    }

    private void updateTransforms() {
        float shift = translationInterval * context.getResources().getDisplayMetrics().density;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == null) {
                continue;
            }
            int index = getPosition(child) - topPosition;
            if (index <= 0) {
                child.setTranslationX(state.dx);
                child.setTranslationY(state.dy);
                child.setScaleX(1.0f);
                child.setScaleY(1.0f);
                float degree = getWidth() > 0 ? maxDegree * state.dx / getWidth() : 0.0f;
                child.setRotation(Math.max(-maxDegree, Math.min(maxDegree, degree)));
                continue;
            }
            float scale = Math.max(0.0f, 1.0f - index * (1.0f - scaleInterval));
            child.setScaleX(scale);
            child.setScaleY(scale);
            child.setRotation(0.0f);
            float x = 0.0f;
            float y = 0.0f;
            switch (stackFrom) {
                case Top:
                    y = -index * shift;
                    break;
                case Bottom:
                    y = index * shift;
                    break;
                case Left:
                    x = -index * shift;
                    break;
                case Right:
                    x = index * shift;
                    break;
                default:
                    break;
            }
            child.setTranslationX(x);
            child.setTranslationY(y);
        }
    }
}
