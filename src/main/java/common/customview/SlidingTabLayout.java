/*
 * Builds a row of equal-width tab images inside a horizontal scroll view and ties it to a
 * ViewPager. setViewPager makes the tabs, calling the TabViewBinder on each, so setCustomTabView
 * must come first for tabs to be filled. The single PageListener moves the strip's selected index,
 * scrolls the selected tab to the centre, then forwards every pager event to the added listeners.
 * TabStrip draws the selection bar itself in onDraw from its selected and colors fields.
 */
package common.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import app.telvidex.hi.R;

/**
 * A row of tabs over a ViewPager, one per page, with a bar under the selected one. Each tab is an
 * ImageView with the id tab_iv, which the TabViewBinder fills; tapping it shows its page.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Fills the tab of one page.
     */
    public interface TabViewBinder {
        /**
         * Called once per tab during setViewPager with the page index and a fresh ImageView.
         */
        void bindTab(int index, View tabView);
    }

    private final TabStrip tabStrip;
    /**
     * The pager only holds pageListener; these are reached through it.
     */
    private final List<ViewPager.OnPageChangeListener> pageListeners = new ArrayList<>();
    /**
     * One instance, so setViewPager can remove it from the previous pager.
     */
    private final PageListener pageListener = new PageListener();
    private TabViewBinder tabViewBinder;
    private ViewPager viewPager;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Fill viewport stretches the strip to the full width when the tabs fit, so the weights
        // share it.
        setFillViewport(true);
        tabStrip = new TabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void clearTabs() {
        tabStrip.removeAllViews();
    }

    /**
     * The bar of tab i takes colors[i % colors.length].
     */
    public void setSelectedIndicatorColors(int... colors) {
        // Stored as given, so later changes to the array show at the next draw; an empty array
        // draws no bar.
        tabStrip.colors = colors;
        tabStrip.invalidate();
    }

    public void setCustomTabView(TabViewBinder binder) {
        this.tabViewBinder = binder;
    }

    /**
     * Makes one tab per page of the pager's adapter and follows the pager's page.
     */
    public void setViewPager(ViewPager pager) {
        // Dropping old tabs and the old pager's listener keeps a second call from doubling tabs or
        // events.
        clearTabs();
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageListener);
        }
        viewPager = pager;
        pager.addOnPageChangeListener(pageListener);
        PagerAdapter adapter = pager.getAdapter();
        // 8 dp converted to pixels for this screen.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        // A null adapter gives no tabs.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            ImageView tab = new ImageView(getContext());
            // Every tab gets the same id, so a binder can find it as tab_iv.
            tab.setId(R.id.tab_iv);
            tab.setPadding(padding, padding, padding, padding);
            if (tabViewBinder != null) {
                tabViewBinder.bindTab(i, tab);
            }
            // The lambda needs a fixed copy of i; the click goes to whatever viewPager holds at
            // that time.
            final int page = i;
            tab.setOnClickListener(v -> viewPager.setCurrentItem(page));
            tabStrip.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
        }
        // Starts the bar on the pager's current page, since no page event comes for it.
        tabStrip.selected = pager.getCurrentItem();
    }

    /**
     * The listener is told of the pager's page changes after the tabs follow them.
     */
    public void addOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageListeners.add(listener);
    }

    public View getTabAt(int index) {
        return tabStrip.getChildAt(index);
    }

    private final class PageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            for (ViewPager.OnPageChangeListener listener : pageListeners) {
                listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Centres the tab: with width 1000, tab left 600 and width 200, it scrolls to 600 -
            // 400 = 200, placing the tab at 400 to 600.
            tabStrip.selected = position;
            tabStrip.invalidate();
            // getChildAt returns null when position has no tab.
            View tab = tabStrip.getChildAt(position);
            if (tab != null) {
                smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
            }
            // Added listeners hear of the change only after the tabs have moved.
            for (ViewPager.OnPageChangeListener listener : pageListeners) {
                listener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            for (ViewPager.OnPageChangeListener listener : pageListeners) {
                listener.onPageScrollStateChanged(state);
            }
        }
    }

    /**
     * The tabs' row; it draws the bar under the selected tab.
     */
    private static final class TabStrip extends LinearLayout {

        private final Paint paint = new Paint();
        private final int barHeight;
        /**
         * With the default single color every tab's bar uses it.
         */
        int[] colors = {0xff33b5e5};
        int selected = 0;

        TabStrip(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            // LinearLayout skips onDraw by default, which would hide the bar.
            setWillNotDraw(false);
            barHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            View tab = getChildAt(selected);
            // selected can point past the tabs, for example before any exist.
            if (tab == null || colors.length == 0) {
                return;
            }
            // Example: two colors and selected 3 take colors[1].
            paint.setColor(colors[selected % colors.length]);
            canvas.drawRect(tab.getLeft(), getHeight() - barHeight, tab.getRight(), getHeight(), paint);
        }
    }
}
