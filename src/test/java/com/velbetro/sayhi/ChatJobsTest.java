/*
 * Robolectric tests that drive the app's chat, message, match and who-liked-me screens against a
 * stub backend started fresh for each test. Each test logs accounts in through JobTestSupport,
 * which leaves the last one logged in, then acts on real activities or the push service. It checks
 * three things: what the backend received, the rows in the local content providers, and which
 * intents the screens started. Much of the work finishes off the test thread, so checks go through
 * waitFor, which polls a supplier until it returns non-null. setUp clears process-wide singletons
 * before the server and app start, and tearDown logs out before stopping the server.
 */
package com.velbetro.sayhi;

import static app.JobTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;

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
import app.account.ChatDataHelper;
import app.message.MatchFragment;
import app.message.MessageFragment;
import app.telvidex.school.AHAFirebaseMessagingService;
import app.telvidex.school.MessageActivity;
import app.telvidex.school.BillingNewActivity;
import app.telvidex.school.OthersProfileActivity;
import app.telvidex.school.WhoLikeMeActivity;
import app.matchapi.LikeRequest;
import androidx.core.util.Pair;
import app.telvidex.school.R;
import provider.ChatContract;
import stubs.backend.BackendServer;

/**
 * The chat screen (text, photo, history), a pushed text, and the message screen's tabs:
 * conversations, read all, matches (open, unmatch, remove) and who liked me.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ChatJobsTest {
    /**
     * The stub backend for this test; tests read the messages, matches and files it received.
     */
    private BackendServer server;
    /**
     * Application returned by JobTestSupport.startApp, already pointed at this test's server.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Each test gets a database of its own (the helper is a process-wide singleton).
        org.robolectric.util.ReflectionHelpers.setStaticField(data.ChatDbHelper.class, "instance", null);
        // The file provider caches its roots per process; each test has its own folders.
        org.robolectric.util.ReflectionHelpers.setStaticField(androidx.core.content.FileProvider.class, "sCache",
                new java.util.HashMap<>());
        // The server must be running first, because startApp is handed it.
        server = BackendServer.start();
        app = JobTestSupport.startApp(server);
    }

    @After
    public void tearDown() {
        // Logout runs first, and stop sits in finally so the server is stopped even when logout
        // throws.
        try {
            AccountManager.getInstance(app).logout();
        } finally {
            server.stop();
        }
    }

    /**
     * Returns the account id used as the chat peer and in server lookups; tests pass a null
     * nickname when logging back in to an account made earlier in the same test.
     */
    private String login(String h, String password, String nickname) throws Exception {
        return JobTestSupport.login(app, h, password, nickname);
    }

    /**
     * Finds the chat row whose title column equals the sender id's hashCode, e.g.
     * storedText("7771234") selects "title=" + "7771234".hashCode(), and returns column 1 of
     * noteProjection, the text the tests compare.
     */
    private String storedText(String fromUser) {
        try (Cursor c = app.getContentResolver().query(ChatContract.CONTENT_URI, ChatDataHelper.noteProjection,
                "title=" + fromUser.hashCode(), null, null)) {
            // Returns null for a null cursor or no row, so a waitFor around it keeps polling until
            // the message lands.
            return c != null && c.moveToFirst() ? c.getString(1) : null;
        }
    }

    @Test
    public void aTextSentInTheChatScreenReachesTheServerAndThePeersDatabase() throws Exception {
        String ann = login("h-ann", "pw-ann", "Ann");
        // Bob logs in last and stays the current user, so the chat screen sends as Bob to Ann.
        String bob = login("h-bob", "pw-bob", "Bob");
        ChatActivity chat = chatWith(ann);

        chat.inputText.setText("hello Ann");
        chat.findViewById(R.id.bt_voice_or_send).performClick();

        // The send completes off the test thread, so the test polls until Ann's inbox at the
        // server holds a message.
        BackendServer.Message sent = waitFor(() -> {
            List<BackendServer.Message> list = server.messages(ann);
            return list.isEmpty() ? null : list.get(0);
        });
        assertNotNull(sent);
        assertEquals(bob, sent.from);
        assertEquals("hello Ann", sent.text);

        // Logging back in as Ann, the test expects Bob's text to show up in her local chat rows,
        // keyed by Bob's id.
        login("h-ann", "pw-ann", null);
        assertEquals("hello Ann", waitFor(() -> storedText(bob)));

        // Ann's Messages tab lists the conversation with its preview and unread badge.
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
        // firstRow returns null until the list has bound a row, which keeps waitFor retrying.
        View row = waitFor(() -> firstRow(messages, MessageFragment.class, R.id.message_list));
        assertNotNull(row);
        assertEquals("Bob", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        assertEquals("hello Ann", ((TextView) row.findViewById(android.R.id.title)).getText().toString());
        // The unread badge counts as shown once its background is set.
        assertNotNull(waitFor(() -> row.findViewById(R.id.iv_unread_view).getBackground()));
        row.performClick();
        Intent open = started(messages, ChatActivity.class);
        assertNotNull(open);
        // The "app.him.dt" extra carries the peer id into the chat screen.
        assertEquals(bob, open.getStringExtra("app.him.dt"));
    }

    @Test
    public void theChatRefusesInternalPrefixesAndTooFastSends() throws Exception {
        String ann = login("h-ann", "pw-ann", "Ann");
        login("h-bob", "pw-bob", "Bob");
        ChatActivity chat = chatWith(ann);
        View send = chat.findViewById(R.id.bt_voice_or_send);

        chat.inputText.setText("W://STAMP_cat_1");
        send.performClick();
        assertEquals("Invalid Character", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals("", chat.inputText.getText().toString());
        // Two sends in a row: the second is refused as too fast, and its text stays in the input.
        chat.inputText.setText("first");
        send.performClick();
        chat.inputText.setText("second");
        send.performClick();
        assertEquals(app.getString(R.string.error_action_too_fast), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals("second", chat.inputText.getText().toString());

        // After the first message arrives, a 300 ms pause gives a stray second send time to reach
        // the server before the count must be exactly 1.
        assertNotNull(waitFor(() -> server.messages(ann).isEmpty() ? null : true));
        Thread.sleep(300);
        assertEquals(1, server.messages(ann).size());
        assertEquals("first", server.messages(ann).get(0).text);
    }

    /** The first list row of the screen's fragment of this type, once it is laid out. */
    private static View firstRow(androidx.fragment.app.FragmentActivity activity, Class<?> type, int listId) {
        // Takes the first fragment of the given type that has a view; returns null when there is
        // none or the list has no child yet.
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) {
                RecyclerView list = f.getView().findViewById(listId);
                // Robolectric runs no layout pass by itself; measure with zero specs (unspecified)
                // and a 480x800 layout make the RecyclerView create its rows.
                list.measure(0, 0);
                list.layout(0, 0, 480, 800);
                if (list.getChildCount() > 0) return list.getChildAt(0);
            }
        }
        return null;
    }

    /**
     * Builds the data bundle of a push message, with f, n and d holding the sender id, name and
     * text and fixed timestamps, and hands it straight to a freshly created messaging service.
     */
    private void push(String from, String name, String text) {
        Bundle data = new Bundle();
        data.putString("e", "m");
        data.putString("f", from);
        data.putString("n", name);
        data.putString("d", text);
        data.putString("ts", "1700000000000");
        data.putString("m", "1700000000000");
        AHAFirebaseMessagingService service = Robolectric.buildService(AHAFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage(data));
    }

    /**
     * Counts the chat rows matching myself<2, which the read-all test expects to fall to zero.
     */
    private int unreadRows() {
        try (Cursor c = app.getContentResolver().query(ChatContract.CONTENT_URI, null, "myself<2", null, null)) {
            return c.getCount();
        }
    }

    /**
     * Depth-first search of a view tree for the first TextView whose text equals the given label;
     * used to press dialog and editor buttons by label; returns null if none matches.
     */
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

    @Test
    public void readAllClearsTheUnreadCountOfTheMessagesTab() throws Exception {
        login("h-eve", "pw-eve", "Eve");
        // Two senders push one text each, so the messages tab (index 1) is expected to show "2"
        // and become the selected tab.
        push("7771234", "Dee", "one");
        push("7775678", "Fay", "two");
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
        com.google.android.material.tabs.TabLayout tabs = messages.findViewById(R.id.tab_layout);
        assertEquals("2", waitFor(() -> "2".equals(String.valueOf(tabs.getTabAt(1).getText())) ? "2" : null));
        assertEquals(1, tabs.getSelectedTabPosition());
        assertEquals("0", String.valueOf(tabs.getTabAt(0).getText()));
        View readAll = messages.findViewById(R.id.readall_iv);
        assertEquals(View.VISIBLE, readAll.getVisibility());

        readAll.performClick();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Read all asks for confirmation; OK is found by its platform label.
        buttonWithText(dialog.getWindow().getDecorView(), app.getString(android.R.string.ok)).performClick();

        // waitFor treats null as "not yet", so the check returns a boxed 0 as its found value.
        assertEquals(Integer.valueOf(0), waitFor(() -> unreadRows() == 0 ? 0 : null));
        assertEquals("0", waitFor(() -> "0".equals(String.valueOf(tabs.getTabAt(1).getText())) ? "0" : null));
        assertEquals(View.GONE, readAll.getVisibility());
    }

    /**
     * A one-pair like list for LikeRequest: the target id and a like value built by
     * formatLikeValue.
     */
    private static java.util.List<Pair<String, String>> likes(String id) {
        java.util.List<Pair<String, String>> list = new java.util.ArrayList<>();
        list.add(new Pair<>(id, LikeRequest.formatLikeValue("", true)));
        return list;
    }

    /** Ann matched with Bob and liked by Cid; Ann is logged in. Returns {ann, bob, cid}. */
    private String[] annMatchedWithBob() throws Exception {
        String ann = login("h-ann", "pw-ann", "Ann");
        String bob = login("h-bob", "pw-bob", "Bob");
        assertEquals(0, new LikeRequest(app, likes(ann)).execute());
        String cid = login("h-cid", "pw-cid", "Cid");
        assertEquals(0, new LikeRequest(app, likes(ann)).execute());
        login("h-ann", "pw-ann", null);
        assertEquals(0, new LikeRequest(app, likes(bob)).execute());
        return new String[]{ann, bob, cid};
    }

    /**
     * Drains the shadow's queue of started activities, dropping intents for other classes, and
     * returns the first for the target class or null.
     */
    private static Intent started(android.app.Activity activity, Class<?> target) {
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(target.getName())) return intent;
        }
        return null;
    }

    /**
     * Counts local match rows for one peer id, using a bound hino argument.
     */
    private int matchRows(String hino) {
        try (Cursor c = app.getContentResolver().query(provider.UriConstants.MATCH_URI, null, "hino=?", new String[]{hino}, null)) {
            return c.getCount();
        }
    }

    @Test
    public void theMatchesTabListsMatchesAndOpensProfilesAndWhoLikesMe() throws Exception {
        String[] ids = annMatchedWithBob();
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
        View row = waitFor(() -> firstRow(messages, MatchFragment.class, R.id.match_list));
        assertNotNull(row);
        assertEquals("Bob", ((TextView) row.findViewById(R.id.item_matchname)).getText().toString());

        // The who-likes-me entry sits on the screen's root view, not on the list row.
        row.getRootView().findViewById(R.id.wholikeme_rl).performClick();
        assertNotNull(started(messages, WhoLikeMeActivity.class));

        row.performClick();
        Intent profile = started(messages, OthersProfileActivity.class);
        assertNotNull(profile);
        assertEquals(ids[1], profile.getStringExtra("app.him.dt"));
    }

    @Test
    public void aLongPressUnmatchesAtTheServerAndDropsTheRows() throws Exception {
        String[] ids = annMatchedWithBob();
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
        View row = waitFor(() -> firstRow(messages, MatchFragment.class, R.id.match_list));
        assertEquals(1, matchRows(ids[1]));

        row.performLongClick();
        // The negative button (button2) cancels; after a 300 ms pause the match must still exist
        // both at the server and locally.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(android.R.id.button2).performClick();
        Thread.sleep(300);
        assertEquals(List.of(ids[1]), server.matches(ids[0]));
        assertEquals(1, matchRows(ids[1]));
        row.performLongClick();
        // The positive button (button1) confirms the unmatch.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();

        // Both the server's match list and the local row must be gone; the next line checks Bob's
        // side at the server as well.
        assertEquals(Boolean.TRUE, waitFor(() -> server.matches(ids[0]).isEmpty() && matchRows(ids[1]) == 0 ? true : null));
        assertTrue(server.matches(ids[1]).isEmpty());
    }

    @Test
    public void whoLikesMeOpensTheProfileForAVipAndBillingForOthers() throws Exception {
        String ann = login("h-ann", "pw-ann", "Ann");
        String cid = login("h-cid", "pw-cid", "Cid");
        // Cid likes Ann, and Ann, not yet VIP, opens the screen.
        assertEquals(0, new LikeRequest(app, likes(ann)).execute());
        login("h-ann", "pw-ann", null);
        WhoLikeMeActivity plain = Robolectric.buildActivity(WhoLikeMeActivity.class).setup().get();
        View card = waitFor(() -> firstRow(plain, WhoLikeMeActivity.LikeMeFragment.class, android.R.id.list));
        assertNotNull(card);
        assertTrue(((TextView) card.findViewById(R.id.tv_name)).getText().toString().contains("Cid"));
        card.performClick();
        Intent billing = started(plain, BillingNewActivity.class);
        assertNotNull(billing);
        assertEquals(2, billing.getIntExtra("t", 0));

        // VIP is granted for one day (86_400_000 ms), and Ann logs in again before a second screen
        // is built.
        server.grantVip(ann, System.currentTimeMillis() + 86_400_000L);
        login("h-ann", "pw-ann", null);
        WhoLikeMeActivity vip = Robolectric.buildActivity(WhoLikeMeActivity.class).setup().get();
        waitFor(() -> firstRow(vip, WhoLikeMeActivity.LikeMeFragment.class, android.R.id.list)).performClick();
        Intent profile = started(vip, OthersProfileActivity.class);
        assertNotNull(profile);
        assertEquals(cid, profile.getStringExtra("app.him.dt"));
    }

    /**
     * Opens the chat with the peer id in the extra and waits until the adapter has a cursor, so
     * tests act on a loaded chat.
     */
    private ChatActivity chatWith(String peer) throws InterruptedException {
        Intent intent = new Intent(app, ChatActivity.class);
        intent.putExtra("app.him.dt", peer);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        assertNotNull(waitFor(() -> chat.getAdapter() == null ? null : chat.getAdapter().getCursor()));
        return chat;
    }

    @Test
    public void aPhotoPickedAndEditedInTheChatIsUploadedToThePeer() throws Exception {
        String ann = login("h-ann", "pw-ann", "Ann");
        login("h-bob", "pw-bob", "Bob");
        ChatActivity chat = chatWith(ann);
        // A 40x30 PNG in the cache dir stands as the picked image.
        java.io.File picked = new java.io.File(app.getCacheDir(), "picked.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picked)) {
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }

        // This button opens a list dialog; the item at index 1 starts the activity whose result is
        // faked next.
        chat.findViewById(android.R.id.secondaryProgress).performClick();
        shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        // Feeds the picker's result back with the file's Uri.
        shadowOf(chat).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(picked)));
        // Idling the main looper lets the chat handle the result and start the editor.
        shadowOf(Looper.getMainLooper()).idle();
        Intent edit = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(com.lib.photoeditor.EditImageActivity.class.getName(), edit.getComponent().getClassName());
        com.lib.photoeditor.EditImageActivity editor = Robolectric.buildActivity(com.lib.photoeditor.EditImageActivity.class, edit).setup().get();
        // Save finishes the editor; its result intent is then returned to the chat as the edit
        // result.
        buttonWithText(editor.getWindow().getDecorView(), app.getString(R.string.save)).performClick();
        assertNotNull(waitFor(() -> editor.isFinishing() ? editor : null));
        Intent edited = shadowOf(editor).getResultIntent();
        shadowOf(chat).receiveResult(edit, android.app.Activity.RESULT_OK, edited);

        BackendServer.Message sent = waitFor(() -> server.messages(ann).isEmpty() ? null : server.messages(ann).get(0));
        assertNotNull(sent);
        // The edited file's path is CdnConfig.secondaryKey plus the "editedImage" extra; its bytes
        // must equal what the server stored under SPRITE_PATH plus the message's photoKey.
        byte[] saved = java.nio.file.Files.readAllBytes(new java.io.File(CdnConfig.secondaryKey + edited.getStringExtra("editedImage")).toPath());
        assertTrue(java.util.Arrays.equals(saved, server.file(BackendServer.SPRITE_PATH + sent.photoKey)));
    }

    @Test
    public void theHistoryButtonOpensTheHistoryOfThisChat() throws Exception {
        String ann = login("h-ann", "pw-ann", "Ann");
        login("h-bob", "pw-bob", "Bob");
        ChatActivity chat = chatWith(ann);

        chat.findViewById(R.id.bt_view_history).performClick();

        Intent history = started(chat, HistoryActivity.class);
        assertNotNull(history);
        assertEquals(ann, history.getStringExtra("app.him.dt"));
    }

    @Test
    public void aChatWithAPushedNearbyNoticeShowsItsRow() throws Exception {
        login("h-cid", "pw-cid", "Cid");
        push("7771234", "Dee", "Q://nearby");
        assertEquals("Q://nearby", storedText("7771234"));
        ChatActivity chat = chatWith("7771234");

        RecyclerView list = chat.recyclerView;
        // Lays out the chat list so its rows exist before they are counted.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals(1, list.getChildCount());
    }

    @Test
    public void aPushedTextIsStoredAndNotified() throws Exception {
        login("h-cid", "pw-cid", "Cid");
        push("7771234", "Dee", "hi from Dee");

        assertEquals("hi from Dee", storedText("7771234"));
        android.app.NotificationManager manager = app.getSystemService(android.app.NotificationManager.class);
        // Polls until the notification manager holds at least one notification.
        assertNotNull(waitFor(() -> shadowOf(manager).getAllNotifications().isEmpty() ? null : manager));
    }
}
