/*
 * Places visible children left to right and wraps to a new row when the next child, margins
 * included, would pass the available width. onMeasure walks the children with this wrapping rule
 * to size the container, and onLayout repeats the same walk with the measured sizes to position
 * each child. Both skip GONE children and cast every child's params to MarginLayoutParams, which
 * the two generateLayoutParams overrides supply.
 */
package app.telvidex.school;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class SimpleFlowLayoutInstant extends ViewGroup {

	public SimpleFlowLayoutInstant(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected final ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new ViewGroup.MarginLayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new ViewGroup.MarginLayoutParams(getContext(), attrs);
	}

	@Override
	protected final void onLayout(boolean changed, int l, int t, int r, int b) {
		final int width = getWidth();

		int x = 0;
		int y = 0;
		int row_h = 0;// row height

		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE) continue;

			MarginLayoutParams param = (MarginLayoutParams) child.getLayoutParams();

			int aw = child.getMeasuredWidth() + param.leftMargin
					+ param.rightMargin;
			int ah = child.getMeasuredHeight() + param.topMargin
					+ param.bottomMargin;

			// Wrap rule: with width 300, x 250 and aw 80, the sum 330 > 300 starts a new row at x
			// 0, moved down by the tallest child of the finished row; a child wider than the whole
			// width still goes at x 0 and is not shrunk.
			if (x + aw > width) {
				x = 0;
				y += row_h;
				row_h = 0;
			}

			child.layout(x + param.leftMargin, y + param.topMargin,
					x + param.leftMargin + child.getMeasuredWidth(), y
							+ param.topMargin + child.getMeasuredHeight());

			x += aw;
			row_h = Math.max(row_h, ah);
		}
	}



	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		int width = MeasureSpec.getSize(widthMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);

		int mesh = 0;// measured height
		int mesw = 0;// measured width
		int cuw = 0;// current row width
		int alh = 0;// height of all previous rows
		int cuh = 0;// current row height

		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);

			if (child.getVisibility() == View.GONE) continue;
			
			// ch is read after this measure with the parent's own specs, while cw below is read
			// after measureChildWithMargins has measured the child again with the margins taken
			// into account.
			child.measure(widthMeasureSpec, heightMeasureSpec);
			
			MarginLayoutParams param = (MarginLayoutParams) child
					.getLayoutParams();

			int ch = 0;// child's height with margin
			int cw = 0;// child's width with margin

			ch = child.getMeasuredHeight() + param.topMargin
					+ param.bottomMargin;

			measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);

			cw = child.getMeasuredWidth() + param.leftMargin
					+ param.rightMargin;

			if (cuw + cw > width) {
				alh += cuh;
				cuh = 0;
				cuw = 0;
			}

			cuw += cw;
			cuh = Math.max(cuh, ch);
			mesw = Math.max(mesw, cuw);
			// Height is the finished rows plus the tallest child of the current row; e.g. rows of
			// 40 and 30 with a current row of 25 give 95.
			mesh = Math.max(mesh, alh + cuh);

		}

		// Only an EXACTLY spec replaces the content size; AT_MOST and UNSPECIFIED report the
		// content size even when it exceeds the given size.
		mesw = widthMode == MeasureSpec.EXACTLY ? width : mesw;
		mesh = heightMode == MeasureSpec.EXACTLY ? height : mesh;

		setMeasuredDimension(mesw, mesh);
	}

	public SimpleFlowLayoutInstant(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
