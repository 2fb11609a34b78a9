package app.telvidex.school;

import androidx.viewpager2.widget.ViewPager2;

final class InstantMessagePageChangeListener extends ViewPager2.g_2 {
    final MessageActivityInstant activity;

    InstantMessagePageChangeListener(MessageActivityInstant activity) {
        this.activity = activity;
    }

    @Override
    public final void a(int position) {
        // Any page change exits selection mode, whatever the new position.
        activity.exitSelectionMode();
    }
}
