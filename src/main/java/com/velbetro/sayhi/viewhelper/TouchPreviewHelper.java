/*
 * Shows a floating preview of a smiley above the view being touched, inside a given container, and
 * hides it when the touch ends. handleTouch receives each MotionEvent. ACTION_DOWN works out the
 * touched view's position in the container, places a fixed-size ImageView above it and loads the
 * item's image into it. ACTION_UP or ACTION_CANCEL removes the preview, releases the image and
 * keeps the ImageView for the next press. The touched view is stored as the preview's tag, so a
 * release counts as a click only on the view that last got ACTION_DOWN.
 */
package com.velbetro.sayhi.viewhelper;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import app.telvidex.school.R;

import app.billing.AppUtils;

/**
 * One instance per container. It shows at most one preview (highlightView) and keeps one spare
 * (cachedView), and only handleTouch changes them, on the main thread as Android view changes
 * require.
 */
public final class TouchPreviewHelper {


    /**
     * Has no methods. handleTouch casts it to TouchHostAdapter when it must create a new preview
     * view, so any other implementation fails that cast.
     */
    public interface TouchHost {
    }

    /**
     * newTarget must be a SmileyPanel.SmileyItem. On ACTION_DOWN it supplies the image and becomes
     * currentTarget, so the same item releases it later. ACTION_MOVE and other actions are
     * ignored, so the preview stays where the down event put it.
     */
    public final void handleTouch(@NonNull View touch, @NonNull MotionEvent motionEvent, @NonNull Object newTarget, @NonNull TouchHost thost) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // With no preview shown there is nothing to undo, so an UP or CANCEL without a
                // prior DOWN does nothing.
                if (this.highlightView != null) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        View viewParent = (View) this.highlightView.getTag();
                        // Only an ACTION_UP from the view that owns the preview calls
                        // performClick; a cancel, or an up from another view, just hides the
                        // preview.
                        if (viewParent == touch) {
                            touch.performClick();
                        }
                    }
                    // Removing the view, releasing its image and moving it to cachedView go
                    // together, so the next ACTION_DOWN reuses this ImageView instead of creating
                    // one.
                    container.removeView(this.highlightView);
                    ((SmileyPanel.SmileyItem) currentTarget).releaseImage((ImageView) this.highlightView);
                    this.cachedView = this.highlightView;
                    this.highlightView = null;
                    this.currentTarget = null;
                }
                break;
            case MotionEvent.ACTION_DOWN:
                // y starts at minus marginPx, so the preview ends up that far above the touched
                // view.
                int x = 0;
                int y = -marginPx;
                View v = touch;
                // Adds each view's offset, less its scroll, while walking up to the container,
                // giving the touched view's top-left corner in container coordinates. touch must
                // be a descendant of container, or the walk runs past the root.
                while (v != container) {
                    x += v.getLeft() - v.getScrollX();
                    y += v.getTop() - v.getScrollY();
                    v = (View) v.getParent();
                }
                int w = this.popupWidth;
                int h = this.popupHeight;
                // Raising by the popup height puts the preview's bottom edge marginPx above the
                // view's top. For example, with the top at 200px, marginPx 36 and height 150, y =
                // 200 - 36 - 150 = 14. y is not clamped, so near the top it can be negative.
                y -= h;
                // Centres the preview on the view, then keeps it inside the container
                // horizontally. For example, a 100px view at x=20 with a 160px preview gives rx =
                // (100-160)/2 + 20 = -10, so x becomes 0. A preview past the right edge is pulled
                // back so that x + w equals the container width.
                int rx = (touch.getWidth() - w) / 2 + x;
                if (rx < 0) {
                    x = 0;
                } else if (rx + w > container.getWidth()) {
                    x = container.getWidth() - w;
                } else {
                    x = rx;
                }

                // Params are built for the container's type so that leftMargin and topMargin act
                // as offsets from its top-left corner. A RelativeLayout needs the align-parent
                // rules for this, and a FrameLayout needs TOP|LEFT gravity.
                final ViewGroup.MarginLayoutParams mlp;
                if (container instanceof RelativeLayout) {
                    RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(w, h);
                    rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    rlp.leftMargin = x;
                    rlp.topMargin = y;
                    mlp = rlp;
                } else if (container instanceof FrameLayout) {
                    FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(w, h);
                    flp.gravity = android.view.Gravity.TOP | android.view.Gravity.LEFT;
                    flp.leftMargin = x;
                    flp.topMargin = y;
                    mlp = flp;
                } else {
                    // Plain margin params for any other ViewGroup; how they are honoured is up to
                    // that layout.
                    mlp = new ViewGroup.MarginLayoutParams(w, h);
                    mlp.topMargin = y;
                    mlp.leftMargin = x;
                }
                // If a preview is still shown from an earlier DOWN, that view is detached and
                // reused. Otherwise the cached view is taken, and a new ImageView is built only
                // when neither exists.
                if (this.highlightView == null) {
                    if (this.cachedView != null) {
                        this.highlightView = this.cachedView;
                        this.cachedView = null;
                    } else {
                        FragmentActivity activity = SmileyPanel.SmileyGridAdapter.getActivity(((TouchHostAdapter) thost).owner);
                        // Smiley mode gets a padded view on the popup background drawable, while
                        // the other mode gets a bare, centre-cropped image. The style is fixed
                        // when the view is created, because a cached view is reused as it is.
                        if (SmileyPanel.SmileyGridAdapter.isSmileyMode(((TouchHostAdapter) thost).owner)) {
                            ImageView iv = new ImageView(activity);
                            final int n10 = AppUtils.dpToPx(activity, 10);
                            // Top padding is half the 10dp used on the other sides, so the image
                            // sits nearer the top of the background.
                            final int n5 = n10 >> 1;
                            iv.setPadding(n10, n5, n10, n10);
                            iv.setBackgroundResource(R.drawable.smiley_bkg_popup);
                            this.highlightView = iv;
                        } else {
                            this.highlightView = new ImageView(activity);
                            ((ImageView) this.highlightView).setScaleType(ImageView.ScaleType.CENTER_CROP);
                        }
                    }
                } else {
                    // Releases the image from the item that loaded it before the same view is
                    // reused for newTarget.
                    container.removeView(this.highlightView);
                    ((SmileyPanel.SmileyItem) currentTarget).releaseImage((ImageView) this.highlightView);
                }
                // currentTarget is set before loading, so the later release goes to the item whose
                // image is shown.
                this.currentTarget = newTarget;
                ((SmileyPanel.SmileyItem) newTarget).showAsyncImage((ImageView) this.highlightView);
                container.addView(this.highlightView, mlp);
                // The tag records which view owns the preview, for the click check on ACTION_UP.
                this.highlightView.setTag(touch);
                break;
        }
    }

    /**
     * Parent that hosts the preview; every touched view must be one of its descendants.
     */
    @NonNull
    private final ViewGroup container;
    /**
     * Gap in pixels between the preview and the touched view, converted from 12dp once at
     * construction.
     */
    private final int marginPx;
    /**
     * Preview width and height in pixels, used for both placement and layout params.
     */
    private final int popupWidth;
    private final int popupHeight;
    /**
     * Preview attached to the container now, or null when none is shown.
     */
    private View highlightView = null;
    /**
     * Detached preview kept after ACTION_UP for reuse by the next ACTION_DOWN.
     */
    private View cachedView = null;
    /**
     * Item whose image is loaded in highlightView; it is null whenever highlightView is null.
     */
    private Object currentTarget = null;

    /**
     * pw and ph are used directly as pixel sizes; context is needed only to convert the margin.
     */
    public TouchPreviewHelper(final Context context, final ViewGroup container, final int pw, final int ph) {
        // 触摸表情提示面板
        this.container = container;
        this.popupWidth = pw;
        this.popupHeight = ph;
        // 触摸表情时预览图的位置：在表情之上有一段距离
        marginPx = AppUtils.dpToPx(context, 12);
    }

}
