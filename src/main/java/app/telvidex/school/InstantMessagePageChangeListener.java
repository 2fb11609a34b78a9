package app.telvidex.school;

import androidx.viewpager2.widget.ViewPager2;

final class InstantMessagePageChangeListener extends ViewPager2.OnPageChangeCallback {
    final MessageActivityInstant activity;

    InstantMessagePageChangeListener(MessageActivityInstant activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
        // Any change of scroll state exits selection mode, whatever the new state.
        activity.exitSelectionMode();
    }
}
