package common.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import app.telvidex.school.R;

/**
 * A row of page dots under a pager. The current page's dot flows to the next like a drop of
 * water while the pager scrolls: its front runs ahead in the first half of the move and its back
 * follows in the second half.
 */
public class PagerIndicatorWaterView extends View {
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dropPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF drop = new RectF();
    private final float radius;
    private final float gap;
    private int pageCount = 0;
    private int position = 0;
    private float offset = 0f;

    public PagerIndicatorWaterView(Context context) {
        this(context, null);
    }

    public PagerIndicatorWaterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        final float density = context.getResources().getDisplayMetrics().density;
        radius = 3 * density;
        gap = 12 * density;
        dotPaint.setColor(0x33000000);
        dropPaint.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
    }

    /** Back to no pages, on the first one. */
    public void reset() {
        pageCount = 0;
        position = 0;
        offset = 0f;
        invalidate();
    }

    public void setPageCount(int count) {
        pageCount = count;
        if (position >= count) {
            position = Math.max(0, count - 1);
            offset = 0f;
        }
        invalidate();
    }

    /** As ViewPager2 reports it: the page on the left and how far (0..1) the next one is in. */
    public void setScrollPosition(int position, float offset) {
        this.position = position;
        this.offset = offset;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int h = (int) (radius * 2 + gap) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(h, heightMeasureSpec));
    }

    private float centerX(int page) {
        final float row = (pageCount - 1) * gap;
        return (getWidth() - row) / 2f + page * gap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (pageCount <= 0) {
            return;
        }
        final float cy = getHeight() / 2f;
        for (int i = 0; i < pageCount; i++) {
            canvas.drawCircle(centerX(i), cy, radius, dotPaint);
        }
        final float from = centerX(position);
        final float to = position + 1 < pageCount ? centerX(position + 1) : from;
        final float front = from + (to - from) * Math.min(1f, offset * 2f);
        final float back = from + (to - from) * Math.max(0f, offset * 2f - 1f);
        drop.set(back - radius, cy - radius, front + radius, cy + radius);
        canvas.drawRoundRect(drop, radius, radius, dropPaint);
    }
}
