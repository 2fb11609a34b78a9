/*
 * Closes the message screen's active search on each pager scroll-state change, whatever the new
 * state is.
 */
package app.telvidex.school;

import androidx.viewpager2.widget.ViewPager2;

final class MessagePageChangeListener extends ViewPager2.OnPageChangeCallback {
    final MessageActivity activity;

    MessagePageChangeListener(MessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
        activity.closeActiveSearch();
    }
}
