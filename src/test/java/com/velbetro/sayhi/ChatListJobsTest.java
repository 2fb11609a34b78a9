/*
 * Robolectric tests for paged lists and the instant message screen, against a stub backend started
 * fresh for each test. Helpers build the data through real like requests: accounts like Ann, Ann
 * optionally likes them back, and local match rows can be wiped so that only the server still
 * knows them. listAtEnd lays out a list with its last row in view; binding that last row is how
 * the tests ask the screens for the next page. Failure cases point CdnConfig at a dead address,
 * trigger a page, then point it back at the stub server and expect a retry. The tests poll
 * provider counts and adapter sizes with waitFor.
 */
package com.velbetro.sayhi;

import static app.JobTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import app.JobTestSupport;
import app.account.AccountManager;
import app.account.CdnConfig;
import app.matchapi.LikeRequest;
import app.message.MatchFragment;
import app.message.WhoLikeMeFragment;
import app.telvidex.school.MainActivityInstant;
import app.telvidex.school.MessageActivity;
import app.telvidex.school.MessageActivityInstant;
import app.telvidex.school.R;
import app.telvidex.school.WhoLikeMeActivity;
import provider.UriConstants;
import stubs.backend.BackendServer;

/**
 * The instant message screen with its counts, and the paged lists: older matches in
 * MatchFragment and WhoLikeMeFragment, and who liked me in WhoLikeMeActivity.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ChatListJobsTest {
    private BackendServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Clears the database helper singleton so each test gets a database of its own.
        org.robolectric.util.ReflectionHelpers.setStaticField(data.ChatDbHelper.class, "instance", null);
        server = BackendServer.start();
        app = JobTestSupport.startApp(server);
    }

    @After
    public void tearDown() {
        try {
            AccountManager.getInstance(app).logout();
        } finally {
            server.stop();
        }
    }

    private String login(String h, String password, String nickname) throws Exception {
        return JobTestSupport.login(app, h, password, nickname);
    }

    /**
     * One like pair per id, all with the same value from formatLikeValue, sent in one request.
     */
    private static List<Pair<String, String>> likes(List<String> ids) {
        List<Pair<String, String>> list = new ArrayList<>();
        for (String id : ids) list.add(new Pair<>(id, LikeRequest.formatLikeValue("", true)));
        return list;
    }

    /** n accounts P0..P(n-1) like Ann, oldest first; with match, Ann likes them back. Ann stays logged in. */
    private List<String> likersOfAnn(int n, boolean match) throws Exception {
        String ann = login("h-ann", "pw-ann", "Ann");
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            ids.add(login("h-p" + i, "pw-p" + i, "P" + i));
            assertEquals(0, new LikeRequest(app, likes(List.of(ann))).execute());
        }
        login("h-ann", "pw-ann", null);
        // With match, a single request from Ann likes every Pi back.
        if (match) assertEquals(0, new LikeRequest(app, likes(ids)).execute());
        return ids;
    }

    /**
     * A null selection counts every local match row.
     */
    private int matchRows(String selection) {
        try (Cursor c = app.getContentResolver().query(UriConstants.MATCH_URI, null, selection, null, null)) {
            return c.getCount();
        }
    }

    /** The screen's list of this fragment type, laid out with its last row in view. */
    private static RecyclerView listAtEnd(androidx.fragment.app.FragmentActivity activity, Class<?> type, int listId) {
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) {
                RecyclerView list = f.getView().findViewById(listId);
                list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 480, 800);
                // A list with no adapter counts as empty and is not scrolled.
                int count = list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
                if (count > 0) {
                    list.scrollToPosition(count - 1);
                    list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
                    list.layout(0, 0, 480, 800);
                }
                return list;
            }
        }
        return null;
    }

    private static TextView buttonWithText(View root, CharSequence text) {
        if (root instanceof TextView && text.toString().equals(((TextView) root).getText().toString())) return (TextView) root;
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = buttonWithText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** n matches of Ann kept at the server; her match notices came in before, then the local match rows go, as on a fresh install. */
    private List<String> matchesFromAnEarlierInstall(int n) throws Exception {
        List<String> ids = likersOfAnn(n, true);
        assertEquals(Integer.valueOf(n), waitFor(() -> matchRows(null) == n ? n : null));
        app.getContentResolver().delete(UriConstants.MATCH_URI, null, null);
        return ids;
    }

    private int rowsOf(String hino) {
        // The id is quoted into the selection, e.g. rowsOf("X") selects "hino='X'".
        return matchRows("hino='" + hino + "'");
    }

    /** Waits for the first page of 20 rows; its end (which lets the next page load) follows on the main thread. */
    private void firstPage() throws InterruptedException {
        assertEquals(Integer.valueOf(20), waitFor(() -> matchRows(null) == 20 ? 20 : null));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theMatchesTabPagesOlderMatchesFromTheServerAtTheEndOfTheList() throws Exception {
        // With 21 matches the first page holds 20, and the oldest, P0, is the one left out until
        // page two.
        List<String> ids = matchesFromAnEarlierInstall(21);
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
        firstPage();
        assertEquals(0, rowsOf(ids.get(0)));

        // Binding the last row asks the server for the next page.
        RecyclerView list = listAtEnd(messages, MatchFragment.class, R.id.match_list);

        assertEquals(Integer.valueOf(21), waitFor(() -> matchRows(null) == 21 ? 21 : null));
        assertEquals(1, rowsOf(ids.get(0)));
        assertEquals(Integer.valueOf(21), waitFor(() -> list.getAdapter().getItemCount() == 21 ? 21 : null));
    }

    @Test
    public void aFailedMatchesPageIsAskedForAgainAtTheEndOfTheList() throws Exception {
        List<String> ids = matchesFromAnEarlierInstall(21);
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
        firstPage();

        // The next page goes to a server that drops the connection unanswered.
        try (java.net.ServerSocket down = new java.net.ServerSocket(0)) {
            down.setSoTimeout(20000);
            CdnConfig.useServer("http://127.0.0.1:" + down.getLocalPort() + "/", server.rsaModulus(), server.loginBlob());
            listAtEnd(messages, MatchFragment.class, R.id.match_list);
            down.accept().close();
        }
        // Points the app back at the stub server before the retry.
        CdnConfig.useServer(server.baseUrl(), server.rsaModulus(), server.loginBlob());

        // On a short screen the user scrolls to the top and back to the end, where the last row is
        // bound again.
        RecyclerView list = listAtEnd(messages, MatchFragment.class, R.id.match_list);
        // With no view cache, rows scrolled out must be bound again rather than reused.
        list.setItemViewCacheSize(0);
        assertEquals(Integer.valueOf(21), waitFor(() -> {
            // Each poll scrolls to the top, then to the end, of a list only 200 px high, so the
            // last row leaves the screen and is bound again on every pass.
            for (int position : new int[] {0, list.getAdapter().getItemCount() - 1}) {
                list.scrollToPosition(position);
                list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 480, 200);
            }
            return rowsOf(ids.get(0)) == 1 ? 21 : null;
        }));
    }

    @Test
    public void theInstantLikesTabPagesOlderMatchesFromTheServerAtTheEndOfTheList() throws Exception {
        List<String> ids = matchesFromAnEarlierInstall(21);
        MessageActivityInstant messages = Robolectric.buildActivity(MessageActivityInstant.class).setup().get();
        firstPage(); // a row bound as last while the first page still fills may already ask for the next

        RecyclerView list = listAtEnd(messages, WhoLikeMeFragment.class, R.id.match_list);

        assertEquals(Integer.valueOf(21), waitFor(() -> matchRows(null) == 21 ? 21 : null));
        assertEquals(1, rowsOf(ids.get(0)));
        assertEquals(Integer.valueOf(21), waitFor(() -> list.getAdapter().getItemCount() == 21 ? 21 : null));
    }

    @Test
    public void whoLikesMePagesThroughMoreLikersThanOnePage() throws Exception {
        // 21 one-way likers: more than one page of 20.
        List<String> ids = likersOfAnn(21, false);
        WhoLikeMeActivity screen = Robolectric.buildActivity(WhoLikeMeActivity.class).setup().get();
        // Waits until the first page has filled the list.
        RecyclerView list = waitFor(() -> {
            RecyclerView l = listAtEnd(screen, WhoLikeMeActivity.LikeMeFragment.class, android.R.id.list);
            return l != null && l.getAdapter().getItemCount() > 0 ? l : null;
        });
        assertNotNull(list);
        // Each poll lays out the list at the end again until the second page brings the count to
        // 21.
        assertEquals(Integer.valueOf(21), waitFor(() -> {
            listAtEnd(screen, WhoLikeMeActivity.LikeMeFragment.class, android.R.id.list);
            return list.getAdapter().getItemCount() == 21 ? 21 : null;
        }));
        // Position 20 is the last row; P0 liked first and is expected there.
        View last = list.getLayoutManager().findViewByPosition(20);
        assertTrue(((TextView) last.findViewById(R.id.tv_name)).getText().toString().contains("P0"));
    }

    @Test
    public void aFailedWhoLikesMePageKeepsTheListAndScrollingBackToTheEndRetriesIt() throws Exception {
        likersOfAnn(21, false);
        WhoLikeMeActivity screen = Robolectric.buildActivity(WhoLikeMeActivity.class).setup().get();
        RecyclerView list = screen.findViewById(android.R.id.list);
        // The first page holds 20 of the 21 likers.
        assertEquals(Integer.valueOf(20), waitFor(() -> list.getAdapter().getItemCount() == 20 ? 20 : null));

        // No response is expected from port 1 on localhost, so the next page must fail with a
        // toast and leave the 20 rows.
        CdnConfig.useServer("http://127.0.0.1:1/", server.rsaModulus(), server.loginBlob());
        listAtEnd(screen, WhoLikeMeActivity.LikeMeFragment.class, android.R.id.list);
        String error = app.getString(R.string.error_try_later);
        assertEquals(error, waitFor(() -> error.equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()) ? error : null));
        assertEquals(20, list.getAdapter().getItemCount());

        CdnConfig.useServer(server.baseUrl(), server.rsaModulus(), server.loginBlob());
        // Scrolls to the top, then back to the end, so the last row is bound again and the page is
        // retried.
        list.scrollToPosition(0);
        list.layout(0, 0, 480, 800);
        listAtEnd(screen, WhoLikeMeActivity.LikeMeFragment.class, android.R.id.list);
        assertEquals(Integer.valueOf(21), waitFor(() -> list.getAdapter().getItemCount() == 21 ? 21 : null));
    }

    @Test
    public void theInstantMessageScreenOpensFromTheMainScreenAndCountsNewMatchesAndUnreadChats() throws Exception {
        likersOfAnn(2, true);
        // Two mutual matches, expected as the two local rows with dur=-1.
        assertEquals(Integer.valueOf(2), waitFor(() -> matchRows("dur=-1") == 2 ? 2 : null));
        MainActivityInstant main = Robolectric.buildActivity(MainActivityInstant.class).setup().get();
        main.findViewById(R.id.message).performClick();
        // The first activity the main screen started must be the instant message screen.
        android.content.Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(MessageActivityInstant.class.getName(), open.getComponent().getClassName());

        MessageActivityInstant messages = Robolectric.buildActivity(MessageActivityInstant.class, open).setup().get();
        TabLayout tabs = messages.findViewById(R.id.tab_layout);
        // Both tabs are expected to count 2.
        assertEquals("2", waitFor(() -> "2".equals(String.valueOf(tabs.getTabAt(0).getText())) ? "2" : null));
        assertEquals("2", waitFor(() -> "2".equals(String.valueOf(tabs.getTabAt(1).getText())) ? "2" : null));

        View readAll = messages.findViewById(R.id.readall_iv);
        readAll.performClick();
        android.app.Dialog cancelled = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Cancel closes the dialog and leaves the rows and the counts as they were.
        buttonWithText(cancelled.getWindow().getDecorView(), app.getString(android.R.string.cancel)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!cancelled.isShowing() && matchRows("dur=-1") == 2);
        assertEquals("2", String.valueOf(tabs.getTabAt(0).getText()));

        readAll.performClick();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // OK must bring both tab counts and the dur=-1 rows to zero and hide read all.
        buttonWithText(dialog.getWindow().getDecorView(), app.getString(android.R.string.ok)).performClick();

        assertEquals("0", waitFor(() -> "0".equals(String.valueOf(tabs.getTabAt(0).getText())) ? "0" : null));
        assertEquals("0", waitFor(() -> "0".equals(String.valueOf(tabs.getTabAt(1).getText())) ? "0" : null));
        assertEquals(0, matchRows("dur=-1"));
        assertEquals(View.GONE, readAll.getVisibility());
    }
}
