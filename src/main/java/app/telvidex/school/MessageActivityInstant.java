package app.telvidex.school;

import android.app.Application;
import android.app.Dialog;
import android.database.Cursor;
import android.net.Uri;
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
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.velbetro.sayhi.SwipeActionBarActivity;

import java.util.List;

import app.account.NotificationHelper;
import app.async.TextBuilder;
import app.billing.AppUtils;
import provider.ChatContract;
import app.chat.CursorObserver;
import app.chat.DurationContract;
import app.chat.MultiClickListener;
import app.cursor.FilteredCursorLoader;
import app.message.MessageFragment;
import app.message.WhoLikeMeFragment;
import app.util.UnreadFormatter;
import provider.MessageUris;

/**
 * The instant app's message screen: tab 0 lists the people who like me (WhoLikeMeFragment) and
 * tab 1 the conversations. Tab 0 shows the count of matches still to be answered, tab 1 that of
 * unread conversations.
 */
public class MessageActivityInstant extends SwipeActionBarActivity {

    public static final int DEFAULT_TAB = 0;
    private TabLayout tabLayout;
    private ViewPager2 pager;
    private ImageView readAllButton;

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first leaves selection mode in the likes tab.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            WhoLikeMeFragment fragment = getLikesFragment();
            if (fragment != null && fragment.isSelectionMode()) {
                exitSelectionMode();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A null or closed cursor shows a count of 0 on tab 0.
     */
    public static void updateFirstTabCount(MessageActivityInstant activity, Cursor cursor) {
        final TabLayout.Tab tab = activity.tabLayout.getTabAt(0);
        if (cursor == null || cursor.isClosed()) {
            tab.setText(UnreadFormatter.format(activity, 0));
        } else {
            tab.setText(UnreadFormatter.format(activity, cursor.getCount()));
        }
    }

    /**
     * OK of the read-all dialog: marks every message read and every match seen, off the UI thread,
     * and clears the notifications.
     */
    public static void onConfirmReadAll(MessageActivityInstant activity, Dialog dialog) {
        dialog.dismiss();
        new Thread(new ReadAllRunnable(activity)).start();
        NotificationHelper.cancelAll(activity);
        activity.readAllButton.setVisibility(View.GONE);
    }

    /**
     * Clears the selection of the likes tab and rebuilds the menu, so the remove item goes.
     */
    public final void exitSelectionMode() {
        WhoLikeMeFragment fragment = getLikesFragment();
        if (fragment != null && fragment.isSelectionMode()) {
            fragment.clearSelection();
        }
        invalidateOptionsMenu();
    }

    private WhoLikeMeFragment getLikesFragment() {
        if (pager == null || pager.getCurrentItem() != 0) {
            return null;
        }
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (fragment instanceof WhoLikeMeFragment) {
                return (WhoLikeMeFragment) fragment;
            }
        }
        return null;
    }

    private static final class MessagePagerAdapter extends FragmentStateAdapter {

        MessagePagerAdapter(FragmentActivity fragmentActivity) {
            super(fragmentActivity);
        }

        @Override
        public final Fragment createFragment(int position) {
            return position == 0 ? new WhoLikeMeFragment() : new MessageFragment();
        }

        @Override
        public final int getItemCount() {
            return 2;
        }
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        Toolbar toolbar = findViewById(R.id.toolbar_message);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        pager = findViewById(R.id.pager);
        pager.setAdapter(new MessagePagerAdapter(this));
        pager.setCurrentItem(DEFAULT_TAB, false);
        tabLayout = findViewById(R.id.tab_layout);
        new TabLayoutMediator(tabLayout, pager, new TextBuilder()).attach();
        pager.registerOnPageChangeCallback(new InstantMessagePageChangeListener(this));
        if (!AppUtils.isRtl(this)) {
            getSwipeBackLayout().setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
        }
        AppUtils.setStatusBarTransparent(this, false);

        readAllButton = findViewById(R.id.readall_iv);
        readAllButton.setOnClickListener(new MultiClickListener(this, 3));

        LikesViewModel likes = new androidx.lifecycle.ViewModelProvider(this).get(LikesViewModel.class);
        likes.getLikes().observe(this, new CursorObserver(this, 1));
        // Tab 1 counts the unread conversations.
        new MessagesLiveData(getApplication()).observe(this, cursor -> tabLayout.getTabAt(1).setText(
                UnreadFormatter.format(this, cursor == null || cursor.isClosed() ? 0 : cursor.getCount())));
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        WhoLikeMeFragment fragment = getLikesFragment();
        if (fragment != null && fragment.isSelectionMode()) {
            // Item 1 exists only in selection mode; onOptionsItemSelected handles it.
            menu.add(Menu.NONE, 1, Menu.NONE, R.string.group_news_remove)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            scrollToFinishActivity();
            return true;
        }
        if (itemId == 1) {
            WhoLikeMeFragment fragment = getLikesFragment();
            if (fragment != null) {
                fragment.showUnlinkDialog();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Marks all messages and conversations read (myself 2) and every pending match (dur -1) as seen
     * (dur 0).
     */
    static final class ReadAllRunnable implements Runnable {
        final MessageActivityInstant activity;

        ReadAllRunnable(MessageActivityInstant activity) {
            this.activity = activity;
        }

        @Override
        public final void run() {
            android.content.ContentValues cv = new android.content.ContentValues();
            cv.put("myself", (short) 2);
            activity.getContentResolver().update(ChatContract.CONTENT_URI, cv, "myself<2", null);
            activity.getContentResolver().update(MessageUris.CONTENT_URI, cv, "myself<2", null);
            cv.clear();
            cv.put("dur", 0);
            activity.getContentResolver().update(DurationContract.CONTENT_URI, cv, "dur=-1", null);
        }
    }

    public static final class LikesViewModel extends app.cursor.FilteredCursorViewModel {
        public LikesViewModel(@NonNull Application application) {
            super(application);
        }

        @Override
        protected final FilteredCursorLoader createLoader(Application app) {
            return new LikesLiveData(app);
        }

        public final FilteredCursorLoader getLikes() {
            return this.loader;
        }
    }

    /**
     * Matches not answered yet: rows with dur -1, only their _id.
     */
    public static final class LikesLiveData extends FilteredCursorLoader.DefaultFilteredLoader {
        public LikesLiveData(Application app) {
            super(app);
        }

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
    }

    /**
     * Unread messages: rows whose myself column is 0, with _id and title.
     */
    public static final class MessagesLiveData extends FilteredCursorLoader.DefaultFilteredLoader {
        public MessagesLiveData(Application app) {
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
}
