package app.telvidex.school;

import androidx.viewpager2.widget.ViewPager2;

final class MessagePageChangeListener extends ViewPager2.g_2 {
    final MessageActivity activity;

    MessagePageChangeListener(MessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void a(int position) {
        activity.closeActiveSearch();
    }
}
