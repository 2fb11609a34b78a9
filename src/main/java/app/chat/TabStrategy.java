package app.chat;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import app.telvidex.school.R;

/**
 * Tab set-up of a TabLayout joined to a pager, chosen by kind. Kind 10 is the GIF pager of the
 * smiley panel (TenorGifHelper.GifPagerAdapter): search, recent and favourite GIFs.
 */
public final class TabStrategy implements TabLayoutMediator.TabConfigurationStrategy {
    public final int kind;

    public TabStrategy(int kind) {
        this.kind = kind;
    }

    @Override
    public void onConfigureTab(TabLayout.Tab tab, int position) {
        if (kind == 10) {
            if (position == 0) {
                tab.setIcon(android.R.drawable.ic_menu_search);
            } else if (position == 1) {
                tab.setIcon(android.R.drawable.ic_menu_recent_history);
            } else {
                tab.setIcon(R.drawable.gif_bt_fav_on);
            }
        }
    }
}
