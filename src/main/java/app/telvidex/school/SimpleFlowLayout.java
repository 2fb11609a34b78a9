/*
 * Flows visible children left to right in rows, starting a new row whenever the next child's width
 * plus horizontal margins would pass the available width. Each row is as tall as its tallest child
 * including margins. onMeasure counts rows against the measure spec width to size the view when no
 * exact size is given. onLayout repeats the same wrap rule against the final width to place each
 * child. Children must carry MarginLayoutParams, which the two layout params factories here
 * supply.
 */
package app.telvidex.school;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class SimpleFlowLayout extends ViewGroup {

    public SimpleFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SimpleFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int sizeWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        final int modeWidth = View.MeasureSpec.getMode(widthMeasureSpec);
        final int sizeHeight = View.MeasureSpec.getSize(heightMeasureSpec);
        final int modeHeight = View.MeasureSpec.getMode(heightMeasureSpec);

        int max_right = 0;
        int total_height = 0;
        int max_height = 0;
        int last_right = 0;
        int max_bottom = 0;
        final int count = getChildCount();

        for (int index = 0; index < count; index++) {
            View child = this.getChildAt(index);

            if (child.getVisibility() == GONE) {
                continue;
            }

            // The height with margins is taken from this measure with the parent's own specs;
            // measureChildWithMargins below measures again and supplies the width.
            child.measure(widthMeasureSpec, heightMeasureSpec);

            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();

            // Account for child margins
            int childHeightWithMargins =
                    child.getMeasuredHeight() +
                            lp.topMargin +
                            lp.bottomMargin;

            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);

            // Account for child margins
            int childWidthWithMargins =
                    child.getMeasuredWidth() +
                            lp.leftMargin +
                            lp.rightMargin;


            // New line?
            if (last_right + childWidthWithMargins > sizeWidth) {
                // Wrapping from an empty row adds a height of 0, so a child wider than the row
                // starts a row of its own without leaving a blank row above it.
                last_right = 0;
                total_height += max_height;
                max_height = 0;
            }

            last_right += childWidthWithMargins;

            max_right = Math.max(max_right, last_right);

            max_height = Math.max(max_height, childHeightWithMargins);

            // Bottom of the current row
            max_bottom = Math.max(max_bottom, total_height + max_height);
        }

        // Exact specs win; otherwise the widest row and the bottom of the last row are used. For
        // example, children of 120x40, 120x50 and 100x30 at width 300 wrap the third child and
        // give 240 by 80.
        final int width = (modeWidth == View.MeasureSpec.EXACTLY ? sizeWidth : max_right);
        final int height = (modeHeight == View.MeasureSpec.EXACTLY ? sizeHeight : max_bottom);

        setMeasuredDimension(width, height);
    }

    @Override
    protected final ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // -2 is WRAP_CONTENT for both dimensions, with zero margins.
        return new MarginLayoutParams(-2, -2);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected final void onLayout(boolean changed, int l, int t, int r, int b) {
        // The parent wants to give us this much width
        final int parentWidth = getWidth();

        // Start location
        int left = 0;
        int top = 0;

        // Height of the current row
        int rowHeight = 0;

        // Positions start at the view's top-left corner with no padding offset. When the parent
        // honours the measured width, the rows match those counted in onMeasure, because no row
        // there is wider than max_right.
        for (int index = 0; index < getChildCount(); index++) {
            View child = this.getChildAt(index);

            if (child.getVisibility() == GONE) {
                continue;
            }

            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();

            int childWidthWithMargins =
                    child.getMeasuredWidth() +
                            lp.leftMargin +
                            lp.rightMargin;

            int childHeightWithMargins =
                    child.getMeasuredHeight() +
                            lp.topMargin +
                            lp.bottomMargin;

            // There is not enough room for this child, we need to wrap
            if (left + childWidthWithMargins > parentWidth) {
                left = 0;
                top += rowHeight;
                rowHeight = 0;
            }

            // Margins offset the child inside its slot; for example, a left margin of 8 at left
            // 100 places it at 108, and the slot advances by the width plus both margins.
            int cl = left + lp.leftMargin;
            int ct = top + lp.topMargin;
            child.layout(cl, ct, cl + child.getMeasuredWidth(), ct + child.getMeasuredHeight());

            left += childWidthWithMargins;

            rowHeight = Math.max(rowHeight, childHeightWithMargins);
        }
    }
}
