/*
 * Hosts a two-tab pager of matches and messages inside a swipe-to-close screen, with a toolbar
 * that follows the layout direction. Three view models observe data for unread counts, pending
 * voice rows and non-self chats. Static helpers set the tab titles and the read-all button from a
 * count or a cursor. The back key first clears a selection in the match tab, while the toolbar
 * home button finishes through the swipe-back animation. Marking all as read dismisses the dialog,
 * starts two background threads and clears notifications.
 */
package app.telvidex.school;

import android.app.Application;
import android.app.Dialog;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.velbetro.sayhi.SwipeActionBarActivity;

import java.util.List;

import app.account.NotificationHelper;
import app.billing.AppUtils;
import provider.ChatContract;
import app.chat.ClearDurationRunnable;
import app.chat.DurationContract;
import app.chat.MarkMessagesReadRunnable;
import app.chat.CursorOrIdObserver;
import app.chat.LiveDataObserver;
import app.chat.CursorObserver2;
import app.chat.ActionClickListener;
import app.cursor.FilteredCursorLoader;
import app.cursor.FilteredCursorViewModel;
import app.message.MatchFragment;
import app.message.MessageFragment;
import badge.BadgeUtils;
import app.async.TextBuilder;
import app.util.UnreadFormatter;
import androidx.viewpager2.adapter.FragmentStateAdapter;

public class MessageActivity extends SwipeActionBarActivity {

    public static final int NO_FLAGS = 0;
    private TabLayout tabLayout;
    private ViewPager2 pager;
    private ImageView readAllButton;
    /**
     * Holds 0 until the first messages-tab update arrives, then 1. It is reset in onCreate, so the
     * automatic switch to the messages tab happens at most once per creation.
     */
    private int firstLoadDone;

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the down event of the back key is checked. An open selection is cleared on press,
        // and the key is consumed before the default back handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            if (closeActiveSearch()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * newUnreadCount is unboxed for the comparison, so it must not be null. Any nonzero count,
     * negative ones included, shows the button.
     */
    public static void updateReadAll(MessageActivity activity, Integer newUnreadCount) {
        if (newUnreadCount != 0)
            activity.readAllButton.setVisibility(View.VISIBLE);
        else
            activity.readAllButton.setVisibility(View.GONE);
    }

    /**
     * Tab 1 is the messages tab. A null or closed cursor is shown as a count of 0 rather than
     * being read.
     */
    public static void updateOtherTabCount(MessageActivity activity, Cursor cursor) {

        final TabLayout.Tab tab = activity.tabLayout.getTabAt(1);
        if (cursor == null || cursor.isClosed()) {
            tab.setText(UnreadFormatter.format(activity, 0));
        } else {
            tab.setText(UnreadFormatter.format(activity, cursor.getCount()));

        }
        // On the first load, switch to the second tab when it has entries
        if (activity.firstLoadDone == 0) {
            activity.firstLoadDone = 1;
            if (cursor != null && !cursor.isClosed() && cursor.getCount() != 0) {
                // firstLoadDone is 1 at this point, so this selects tab index 1, the messages tab.
                TabLayout.Tab tab2 = activity.tabLayout.getTabAt(activity.firstLoadDone);
                tab2.select();
            }
        }
    }

    /**
     * Tab 0 is the matches tab. Its title shows how many rows the pending-voice cursor holds, or 0
     * when the cursor is null or closed.
     */
    public static void updateMatchTabCount(MessageActivity activity, Cursor pendingVoiceCursor) {

        final TabLayout.Tab tab = activity.tabLayout.getTabAt(0);
        if (pendingVoiceCursor == null || pendingVoiceCursor.isClosed()) {
            tab.setText(UnreadFormatter.format(activity, 0));
        } else {

            tab.setText(UnreadFormatter.format(activity, pendingVoiceCursor.getCount()));

        }


    }

    /**
     * Marking messages read and clearing durations each run on a new thread, so the UI thread is
     * not blocked. The notifications and the button are cleared at once, without waiting for those
     * threads.
     */
    public static void onDismissDialog(MessageActivity s, Dialog d) {

        d.dismiss();
        new Thread(new MarkMessagesReadRunnable(s, 1)).start();
        new Thread(new ClearDurationRunnable(s)).start();
        NotificationHelper.cancelAll(s);
        s.readAllButton.setVisibility(View.GONE);
    }


    /**
     * Position 0 builds a MatchFragment and every other position a MessageFragment; getItemCount
     * fixes the pager at two pages.
     */
    private static final class MessagePagerAdapter extends FragmentStateAdapter {

        public MessagePagerAdapter(FragmentActivity fragmentActivity) {
            super(fragmentActivity);
        }

        @Override
        public final Fragment createFragment(int position) {
            if (position == 0) {
                return new MatchFragment();

            } else
                return new MessageFragment();
        }

        @Override
        public final int getItemCount() {
            return 2;
        }
    }

    /**
     * Scans the fragment manager's fragments and returns the first one whose type matches the
     * current page: MatchFragment for page 0, MessageFragment otherwise. Returns null when no
     * matching fragment is attached yet.
     */
    private Fragment getCurrentFragment() {
        int currentItem = pager.getCurrentItem();
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (currentItem == 0) {
                if (!(fragment instanceof MatchFragment)) continue;
                return fragment;
            }

            if (!(fragment instanceof MessageFragment)) continue;
            return fragment;
        }
        return null;
    }

    /**
     * Returns true only when the current page is a MatchFragment in selection mode. The selection
     * is then cleared, and the options menu is rebuilt so the remove item disappears.
     */
    public final boolean closeActiveSearch() {
        Fragment fragment = getCurrentFragment();
        if (fragment instanceof MatchFragment) {
            MatchFragment matchFragment = (MatchFragment) fragment;
            if (matchFragment.isInSelectionMode()) {
                matchFragment.clearSelection();
                invalidateOptionsMenu();

                return true;
            }
        }
        return false;
    }


    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_message);

        // On API 33 and later this dispatcher callback routes back presses straight to the
        // swipe-back finish.
        if (Build.VERSION.SDK_INT >= 33) {
            androidx.activity.OnBackPressedCallback callback = new androidx.activity.OnBackPressedCallback(true) {
                @Override
                public final void handleOnBackPressed() {
                    MessageActivity.this.scrollToFinishActivity();
                }
            };
            this.getOnBackPressedDispatcher().addCallback(this, callback);
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_message);

        // In right-to-left locales the toolbar is mirrored and given the right-pointing navigation
        // icon.
        if (AppUtils.isRtl(this)) {
            toolbar.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            toolbar.setNavigationIcon(R.drawable.bkg_edit_go_btn_right);
        } else {
            toolbar.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }

        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle("");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        pager = (ViewPager2) findViewById(R.id.pager);
        MessagePagerAdapter adapter = new MessagePagerAdapter(this);
        pager.setAdapter(adapter);
        pager.setCurrentItem(0, true);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        // TextBuilder serves as the configuration strategy that sets up each tab as the mediator
        // links it to the pager.
        new com.google.android.material.tabs.TabLayoutMediator(tabLayout, pager, new TextBuilder()).attach();
        pager.registerOnPageChangeCallback(new MessagePageChangeListener(this));
        // Edge tracking with value 1 is enabled only for left-to-right layouts.
        if (!AppUtils.isRtl(this))
            getSwipeBackLayout().setEdgeTrackingEnabled(1);

        firstLoadDone = 0;

        // Each observer is bound to this activity's lifecycle, so it stops receiving updates once
        // the activity is destroyed.
        MainActivity.UnreadCountViewModel viewModel2 = new androidx.lifecycle.ViewModelProvider(this).get(MainActivity.UnreadCountViewModel.class);
        viewModel2.unreadCount().observe(this, new CursorOrIdObserver(this, 1));

        readAllButton = findViewById(R.id.readall_iv);

        AppUtils.setStatusBarTransparent(this, false);


        PendingVoiceViewModel pendingVoiceViewModel = new androidx.lifecycle.ViewModelProvider(this).get(PendingVoiceViewModel.class);
        pendingVoiceViewModel.getPendingVoiceData().observe(this, new LiveDataObserver(this, 1));

        ContactListViewModel viewModelContactList = new androidx.lifecycle.ViewModelProvider(this).get(ContactListViewModel.class);
        viewModelContactList.getContactListData().observe(this, new CursorObserver2(this, 2));

        try {
            // Clearing the launcher badge may fail; that is ignored, so the screen still opens.
            BadgeUtils.setCount(getApplicationContext(), NO_FLAGS);
        } catch (Exception ex) {
        }


        readAllButton.setOnClickListener(new ActionClickListener(this, 1));


    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        Fragment fragment = getCurrentFragment();
        if (fragment instanceof MatchFragment) {
            MatchFragment matchFragment = (MatchFragment) fragment;
            if (matchFragment.isInSelectionMode()) {
                // Item id 1 is added only while the match tab is in selection mode, and
                // onOptionsItemSelected handles the same id.
                menu.add(Menu.NONE, 1, Menu.NONE, R.string.group_news_remove)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int itemId = item.getItemId();
        // The toolbar up button finishes through the swipe-back animation instead of the default
        // up navigation.
        if (itemId == android.R.id.home) {
            scrollToFinishActivity();
            return true;
        }
        // Removes the selected matches. When the current page is not a MatchFragment, the item is
        // still reported as handled.
        if (itemId == 1) {
            Fragment fragment = getCurrentFragment();
            if (fragment instanceof MatchFragment) {
                MatchFragment matchFragment = (MatchFragment) fragment;
                matchFragment.unlinkSelected();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Supplies ContactListLoader through createLoader; getContactListData exposes the loader field
     * inherited from FilteredCursorViewModel.
     */
    public static final class ContactListViewModel extends FilteredCursorViewModel {

        public ContactListViewModel(@NonNull Application application) {
            super(application);
        }

        @Override
        protected final FilteredCursorLoader createLoader(Application app) {
            return new ContactListLoader(app);
        }

        public final FilteredCursorLoader getContactListData() {
            return this.loader;
        }
    }

    /**
     * Queries ChatContract for the _id and title columns of rows where myself is 0.
     */
    public static final class ContactListLoader extends FilteredCursorLoader.DefaultFilteredLoader {
        public ContactListLoader(Application app) {
            super(app);
        }

        @Override
        public final Uri getUri() {
            return ChatContract.CONTENT_URI;
        }

        @Override
        public final String[] getProjection() {
            return new String[]{"_id", "title"};
        }

        @Override
        public final String getSelection() {
            return "myself=0";
        }
    }

    public static final class PendingVoiceViewModel extends FilteredCursorViewModel {

        public final FilteredCursorLoader getPendingVoiceData() {
            return this.loader;
        }


        @Override
        protected final FilteredCursorLoader createLoader(Application app) {
            return new PendingVoiceLoader(app);
        }

        public PendingVoiceViewModel(@NonNull Application application) {
            super(application);
        }
    }

    /**
     * Queries DurationContract for the _id of rows whose dur column equals -1. buildUpon().build()
     * yields a URI equal to CONTENT_URI.
     */
    public static final class PendingVoiceLoader extends FilteredCursorLoader.DefaultFilteredLoader {

        @Override
        public final Uri getUri() {
            return DurationContract.CONTENT_URI.buildUpon().build();
        }

        @Override
        public final String[] getProjection() {
            return new String[]{"_id"};
        }

        @Override
        public final String getSelection() {
            return "dur=-1";
        }

        public PendingVoiceLoader(Application app) {
            super(app);

        }
    }


}
