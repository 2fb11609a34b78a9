/*
 * Robolectric tests that drive the app's chat features against a local BackendServer started in
 * setUp, with the app started pointing at it. Each test logs in accounts through JobTestSupport
 * and then acts as a user, a push or the system would: it launches activities, feeds
 * RemoteMessages to the messaging service, or sends broadcasts. It then checks the stored chat
 * rows, the server's received messages and tokens, toasts, dialogs or posted notifications. Stored
 * rows are found through the content provider by the peer id's hashCode in the title column. The
 * chat database is not wiped between tests, so counts are taken relative to what is already there.
 */
package com.velbetro.sayhi;

import static app.JobTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.text.format.DateUtils;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.app.RemoteInput;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.velbetro.sayhi.receiver.DirectReplyActivity;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.JobTestSupport;
import app.account.AccountManager;
import app.account.CdnConfig;
import app.account.ChatDataHelper;
import app.account.ChatMessageUtils;
import app.chat.ChatAdapter;
import app.chat.model.ChatUser;
import app.telvidex.dialog.MessageDetailsDialog;
import app.telvidex.dialog.MessageDialog;
import app.telvidex.school.AHAFirebaseMessagingService;
import app.telvidex.school.R;
import app.telvidex.school.SafetyTipsActivityInstant;
import app.telvidex.school.TrackingInstant;
import provider.ChatContract;
import stubs.backend.BackendServer;

/** The official chat, history, the message menu, replies from notifications, push and receivers. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MessagingJobsTest {
    /**
     * Created fresh for every test in setUp and stopped in tearDown, so each test sees only its
     * own messages and tokens.
     */
    private BackendServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        // Each test has new app folders, but FileProvider keeps the roots it read in a static cache.
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        // sCache is private and static, so it is opened by reflection and read with a null
        // receiver; clearing it makes the next FileProvider lookup read its roots again.
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        // Started only after the server exists, so the app is started pointing at that server.
        app = JobTestSupport.startApp(server);
    }

    @After
    public void tearDown() {
        // The finally block stops the server even when logout throws, so a failing test does not
        // leave it running.
        try {
            AccountManager.getInstance(app).logout();
        } finally {
            server.stop();
        }
    }

    /**
     * Returns the account's id, which tests use both as a peer id for storedText and sentTo and as
     * the sender prefix in "from:text".
     */
    private String login(String h, String password, String nickname) throws Exception {
        return JobTestSupport.login(app, h, password, nickname);
    }

    /**
     * The newest row for the peer is the last one by ascending _id, and column 1 of noteProjection
     * holds the text. No rows gives null, which waitFor treats as "not yet".
     */
    private String storedText(String fromUser) {
        try (Cursor c = app.getContentResolver().query(ChatContract.CONTENT_URI, ChatDataHelper.noteProjection,
                "title=" + fromUser.hashCode(), null, "_id ASC")) {
            return c != null && c.moveToLast() ? c.getString(1) : null;
        }
    }

    /**
     * Counts every row stored for the peer, including rows left by earlier tests.
     */
    private int storedCount(String fromUser) {
        try (Cursor c = app.getContentResolver().query(ChatContract.CONTENT_URI, ChatDataHelper.noteProjection,
                "title=" + fromUser.hashCode(), null, null)) {
            return c.getCount();
        }
    }

    /**
     * Polls until the server holds at least one message for userId and takes the latest. It
     * formats it as "from:text", e.g. "ben-id:hello Amy". A null from waitFor comes back as null.
     */
    private String sentTo(String userId) throws InterruptedException {
        BackendServer.Message m = waitFor(() -> {
            List<BackendServer.Message> list = server.messages(userId);
            return list.isEmpty() ? null : list.get(list.size() - 1);
        });
        return m == null ? null : m.from + ":" + m.text;
    }

    /**
     * Arguments are key, value pairs put as Bundle strings, so an odd count throws on the missing
     * value. Each call creates a new service and calls onMessageReceived directly on the test
     * thread.
     */
    private void push(String... keyValues) {
        Bundle data = new Bundle();
        for (int i = 0; i < keyValues.length; i += 2) data.putString(keyValues[i], keyValues[i + 1]);
        AHAFirebaseMessagingService service = Robolectric.buildService(AHAFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage(data));
    }

    private void store(String peer, String text, long created) {
        ChatDataHelper.insertMessageIfAbsent(created, app.getContentResolver(), peer, text, (short) 0);
    }

    /** Opens the chat as the app does (ProfileNavigator, MainActivity): a stored contact's id in dt. */
    private ChatOfficialActivity openOfficial(String userId, String nickname) {
        ChatDataHelper.upsertUser(app.getContentResolver(), new ChatUser(1, userId, nickname));
        Intent intent = new Intent(app, ChatOfficialActivity.class).putExtra("app.him.dt", userId);
        // setup() takes the activity through create, start and resume, as a launch would.
        return Robolectric.buildActivity(ChatOfficialActivity.class, intent).setup().get();
    }

    /**
     * Gives count only when the list's adapter holds exactly that many items, otherwise null. A
     * missing list or adapter also gives null, so waitFor keeps polling until the list reaches
     * that size.
     */
    private static Integer rows(Activity activity, int count) {
        RecyclerView list = activity.findViewById(android.R.id.list);
        RecyclerView.Adapter<?> adapter = list == null ? null : list.getAdapter();
        return adapter != null && adapter.getItemCount() == count ? count : null;
    }

    /**
     * Adds the text as the result for the "ktReply" remote input, the way an inline notification
     * reply arrives in the intent.
     */
    private Intent withReply(Intent intent, String text) {
        Bundle results = new Bundle();
        results.putCharSequence("ktReply", text);
        RemoteInput.addResultsToIntent(new RemoteInput[]{new RemoteInput.Builder("ktReply").build()}, intent, results);
        return intent;
    }

    @Test
    public void theOfficialChatListsItsMessagesAndSendsATextOnce() throws Exception {
        String amy = login("h-amy", "pw-amy", "Amy");
        String ben = login("h-ben", "pw-ben", "Ben");
        store(amy, "hi Ben", 1700000000000L);
        int stored = storedCount(amy); // the app's database outlives a test, as in one process
        ChatOfficialActivity chat = openOfficial(amy, "Amy");
        // Waits until the list shows every stored row for Amy; the one just stored is last, at
        // stored - 1.
        assertNotNull(waitFor(() -> rows(chat, stored)));
        assertEquals("hi Ben", chat.getAdapter().getMessageAt(stored - 1));

        EditText input = chat.findViewById(R.id.et);
        input.setText("hello Amy");
        chat.findViewById(R.id.bt_voice_or_send).performClick();
        // The same text is entered again, so the second click differs from the first only in how
        // soon it comes.
        input.setText("hello Amy");
        chat.findViewById(R.id.bt_voice_or_send).performClick();
        assertEquals(app.getString(R.string.error_action_too_fast), ShadowToast.getTextOfLatestToast());
        assertEquals(ben + ":hello Amy", sentTo(amy));

        // The test expects the too-fast check to have lapsed after 950 ms, so this click, with the
        // same text still in the field, meets the duplicate-text check instead.
        Thread.sleep(950);
        chat.findViewById(R.id.bt_voice_or_send).performClick();
        assertEquals(app.getString(R.string.warning_no_duplicate_words), ShadowToast.getTextOfLatestToast());
        // Leaves time for any late send to land before asserting that the server got exactly one
        // message.
        Thread.sleep(300);
        assertEquals(1, server.messages(amy).size());
    }

    @Test
    public void theMessageCenterListsASystemNoticeWithoutAnInputRow() throws Exception {
        String ben = login("h-ben", "pw-ben", "Ben");
        server.verifyAvatar(ben, true);
        // The second sign-in, after the avatar was marked verified, is what the test expects to
        // bring a notice into the message centre, id 10003.
        login("h-ben", "pw-ben", null);
        // Waits until the message centre has at least one row and keeps that count for the list
        // check.
        Integer stored = waitFor(() -> storedCount("10003") > 0 ? storedCount("10003") : null);
        assertNotNull(stored);
        ChatOfficialActivity chat = Robolectric.buildActivity(ChatOfficialActivity.class,
                new Intent(app, ChatOfficialActivity.class).putExtra("app.him.dt", "10003")).setup().get();
        assertNotNull(waitFor(() -> rows(chat, stored)));
        assertEquals(storedText("10003"), chat.getAdapter().getMessageAt(stored - 1));
        // android.R.id.primary is the input row, which this chat is expected to hide.
        assertEquals(android.view.View.GONE, chat.findViewById(android.R.id.primary).getVisibility());
    }

    @Test
    public void aPrefilledTextForTheMessageCenterOpensWithoutAnInputRow() throws Exception {
        login("h-ben", "pw-ben", "Ben");
        ChatDataHelper.upsertUser(app.getContentResolver(), new ChatUser(1, "10003", "Center"));
        // "him.txt" carries text to prefill; even with it, the message centre's input row must
        // stay hidden.
        Intent intent = new Intent(app, ChatOfficialActivity.class).putExtra("app.him.dt", "10003").putExtra("him.txt", "hello");
        ChatOfficialActivity chat = Robolectric.buildActivity(ChatOfficialActivity.class, intent).setup().get();
        assertEquals(android.view.View.GONE, chat.findViewById(android.R.id.primary).getVisibility());
    }

    @Test
    public void aTextToTheOfficialChatIsDelivered() throws Exception {
        String ben = login("h-ben", "pw-ben", "Ben");
        ChatOfficialActivity chat = openOfficial("10002", "Team");
        ((EditText) chat.findViewById(R.id.et)).setText("a question");
        chat.findViewById(R.id.bt_voice_or_send).performClick();
        assertTrue(sentTo("10002").startsWith(ben + ":"));
        // The sent row's state: 5 while it is sent, 4 when refused, 6 once the server took it.
        assertEquals(Integer.valueOf(6), waitFor(() -> {
            try (Cursor c = app.getContentResolver().query(ChatContract.CONTENT_URI, new String[]{"myself"},
                    "title=? AND note=?", new String[]{String.valueOf("10002".hashCode()), "a question"}, null)) {
                // Gives the state only once it is no longer 5, so waitFor waits out the sending
                // phase; the assertion then requires 6.
                return c.moveToFirst() && c.getInt(0) != 5 ? c.getInt(0) : null;
            }
        }));
    }

    @Test
    public void theOfficialChatOpensTheHelpPage() throws Exception {
        login("h-ben", "pw-ben", "Ben");
        ChatOfficialActivity chat = openOfficial("7770001", "Help desk");
        // button2 is expected to start SafetyTipsActivityInstant with the help plugin's string in
        // "app.him.dt2".
        chat.findViewById(android.R.id.button2).performClick();
        Intent next = shadowOf(chat).getNextStartedActivity();
        assertEquals(SafetyTipsActivityInstant.class.getName(), next.getComponent().getClassName());
        assertEquals(app.getString(R.string.plugin_sayhihelp), next.getStringExtra("app.him.dt2"));
    }

    @Test
    public void theOpenOfficialChatShowsAPushedMessage() throws Exception {
        login("h-ben", "pw-ben", "Ben");
        ChatOfficialActivity chat = openOfficial("7770002", "Cat");
        // Waits for the adapter to exist, so the push below arrives in a chat that is already
        // open.
        assertNotNull(waitFor(chat::getAdapter));
        // f matches the open chat's id and d is the text that must appear as its first row.
        push("e", "m", "f", "7770002", "n", "Cat", "d", "are you there", "ts", "1700000000001", "m", "1700000000001");
        assertNotNull(waitFor(() -> rows(chat, 1)));
        assertEquals("are you there", chat.getAdapter().getMessageAt(0));
    }

    @Test
    public void historyPagesThroughSavedRowsAHundredAtATime() throws Exception {
        login("h-ben", "pw-ben", "Ben");
        String dan = "7770003";
        // Timestamps rise by 1 ms per row, so "row 0" is the oldest and the order is fixed.
        for (int i = 0; i < 150; i++) store(dan, "row " + i, 1700000000000L + i);
        ChatOfficialActivity chat = openOfficial(dan, "Dan");
        chat.findViewById(R.id.bt_view_history).performClick();
        Intent opened = shadowOf(chat).getNextStartedActivity();
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class, opened).setup().get();
        TextView label = history.findViewById(android.R.id.secondaryProgress);
        // 150 rows at 100 a page make two pages. The label reads "1/2" once the first 100 are
        // shown, and that page starts with the oldest row.
        assertNotNull(waitFor(() -> rows(history, 100) != null && "1/2".equals(label.getText().toString()) ? 1 : null));
        assertEquals("row 0", history.getAdapter().getMessageAt(0));

        // android.R.id.message moves to the next page, which holds the last 50 rows, starting at
        // "row 100".
        history.findViewById(android.R.id.message).performClick();
        assertNotNull(waitFor(() -> rows(history, 50)));
        assertEquals("row 100", history.getAdapter().getMessageAt(0));
        assertEquals("2/2", label.getText().toString());
    }

    @Test
    public void historyStillPagesAfterTheScreenIsRecreated() throws Exception {
        login("h-ben", "pw-ben", "Ben");
        String dan = "7770005";
        for (int i = 0; i < 150; i++) store(dan, "row " + i, 1700000000000L + i);
        ChatOfficialActivity chat = openOfficial(dan, "Dan");
        chat.findViewById(R.id.bt_view_history).performClick();
        Intent opened = shadowOf(chat).getNextStartedActivity();
        // recreate() destroys and rebuilds the activity after setup, so paging must work from the
        // rebuilt screen.
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class, opened).setup().recreate().get();
        TextView label = history.findViewById(android.R.id.secondaryProgress);
        assertNotNull(waitFor(() -> rows(history, 100) != null && "1/2".equals(label.getText().toString()) ? 1 : null));

        history.findViewById(android.R.id.message).performClick();
        assertNotNull(waitFor(() -> rows(history, 50)));
        assertEquals("row 100", history.getAdapter().getMessageAt(0));
    }

    @Test
    public void theLongPressMenuCopiesShowsDetailsAndDeletes() throws Exception {
        login("h-ben", "pw-ben", "Ben");
        String eve = "7770004";
        store(eve, "copy me", 1700000000000L);
        store(eve, "drop me", 1700000005000L);
        ChatOfficialActivity chat = openOfficial(eve, "Eve");
        assertNotNull(waitFor(() -> rows(chat, 2)));
        RecyclerView list = chat.findViewById(android.R.id.list);

        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        // Menu items are clicked by position: 1 copies, 0 shows details and 2 deletes. The
        // ListView found on this first long press is the one clicked after every later long press
        // too.
        ListView menu = ShadowDialog.getLatestDialog().findViewById(android.R.id.list);
        menu.performItemClick(null, 1, 0);
        ClipboardManager clipboard = app.getSystemService(ClipboardManager.class);
        assertEquals("copy me", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        menu.performItemClick(null, 0, 0);
        Dialog details = ShadowDialog.getLatestDialog();
        assertTrue(details instanceof MessageDetailsDialog);
        // Builds the expected time text from the first row's timestamp, as the details dialog is
        // expected to show it.
        String time = DateUtils.formatDateTime(chat, 1700000000000L, 524309);
        assertEquals(app.getString(R.string.msg_details_time, time),
                ((TextView) details.findViewById(R.id.text3)).getText().toString());
        assertEquals(app.getString(R.string.msg_details_from, "Eve"),
                ((TextView) details.findViewById(R.id.text2)).getText().toString());

        // Position 1 is "drop me", the later row. Deleting it must leave one row for Eve, "copy
        // me".
        list.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof MessageDialog);
        menu.performItemClick(null, 2, 0);
        assertEquals(1, storedCount(eve));
        assertEquals("copy me", storedText(eve));
    }

    @Test
    public void aReplyTypedInTheNotificationReachesTheServer() throws Exception {
        String amy = login("h-amy", "pw-amy", "Amy");
        String ben = login("h-ben", "pw-ben", "Ben");
        Intent intent = withReply(new Intent(app, DirectReplyActivity.class)
                .putExtra("app.him.dt", amy + "_1_1700000000000"), "see you soon");
        // Only setup is needed: the activity reads the reply and sends it while starting, with no
        // further clicks.
        Robolectric.buildActivity(DirectReplyActivity.class, intent).setup();
        assertEquals(ben + ":see you soon", sentTo(amy));
    }

    @Test
    public void theBubbleShowsTheConversation() throws Exception {
        login("h-ben", "pw-ben", "Ben");
        String fay = "7770005";
        // Two pushes with rising timestamps, so the bubble must list "first" before "second".
        push("e", "m", "f", fay, "n", "Fay", "d", "first", "ts", "1700000000001", "m", "1700000000001");
        push("e", "m", "f", fay, "n", "Fay", "d", "second", "ts", "1700000000002", "m", "1700000000002");
        // The data Uri's last path segment names the conversation to show, here Fay's id.
        Intent intent = new Intent(app, BubbleChatActivity.class)
                .setData(Uri.parse("content://" + app.getPackageName() + "/bchat/" + fay));
        BubbleChatActivity bubble = Robolectric.buildActivity(BubbleChatActivity.class, intent).setup().get();
        assertNotNull(waitFor(() -> rows(bubble, 2)));
        RecyclerView list = bubble.findViewById(android.R.id.list);
        assertEquals("second", ((ChatAdapter) list.getAdapter()).getMessageAt(1));
    }

    @Test
    public void aPushedPhotoIsFetchedAndStored() throws Exception {
        login("h-ben", "pw-ben", "Ben");
        // With a live session photos come through the poll and such pushes are dropped.
        AccountManager.getInstance(app).logout();
        // Three bytes under the photo's "_s" name. The stored thumbnail having length 3 shows
        // those bytes were fetched and written.
        server.putFile(BackendServer.SPRITE_PATH + "pic7_s", new byte[]{1, 2, 3});
        push("e", "np", "f", "7770006", "n", "Gus", "d", "pic7", "ts", "1700000000003");
        assertEquals("p://pic7", waitFor(() -> storedText("7770006")));
        java.io.File thumb = new java.io.File(CdnConfig.secondaryKey, ChatMessageUtils.toThumbName("pic7"));
        assertEquals(3, thumb.length());
    }

    @Test
    public void theBadgeCountStopsAtNinetyNine() throws Exception {
        login("h-ben", "pw-ben", "Ben");
        // With 100 stored rows plus the pushed one the total passes 99, and the badge broadcast is
        // expected to report 99.
        for (int i = 0; i < 100; i++) store("7770007", "unread " + i, 1600000000000L + i);
        push("e", "m", "f", "7770007", "n", "Hal", "d", "one more", "ts", "1700000000004", "m", "1700000000004");
        Intent badge = null;
        // Keeps the last badge broadcast, so the count checked is the one sent after the push.
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if ("android.intent.action.BADGE_COUNT_UPDATE".equals(i.getAction())) badge = i;
        }
        assertNotNull(badge);
        assertEquals(99, badge.getIntExtra("badge_count", -1));
    }

    @Test
    public void aPushedSystemNoticeWithSpacesInItsTextReachesTheMessageCenter() throws Exception {
        login("h-ben", "pw-ben", "Ben");
        int before = storedCount("10003");

        // The text holds a space. The count is checked right after the call, so the row must be
        // stored on the calling thread.
        push("e", "esm", "f", "10003", "gt", "14", "d", "Sam Lee", "ts", "1700000000123");

        assertEquals(before + 1, storedCount("10003"));
        // The database outlives the test: the message centre's rows go, so later tests count their own.
        app.getContentResolver().delete(ChatContract.CONTENT_URI, "title=" + "10003".hashCode(), null);
    }

    @Test
    public void aRecallPushPostsItsNotice() throws Exception {
        // No login is made: a recall push must post its notification without a session, with the
        // title taken from the JSON in d.
        push("e", "recall", "d", "{\"title\":\"We miss you\",\"body\":\"3 people wrote to you\"}");
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        Notification posted = waitFor(() -> shadowOf(manager).getAllNotifications().isEmpty()
                ? null : shadowOf(manager).getAllNotifications().get(0));
        assertNotNull(posted);
        assertEquals("We miss you", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    @Test
    public void aNewPushTokenGoesToTheBackend() throws Exception {
        String ben = login("h-ben", "pw-ben", "Ben");
        // With a live session the new token is expected to reach the server for Ben.
        Robolectric.buildService(AHAFirebaseMessagingService.class).create().get().onNewToken("token-live-1");
        assertEquals("token-live-1", waitFor(() -> server.pushToken(ben).isEmpty() ? null : server.pushToken(ben)));
    }

    @Test
    public void afterBootTheAppLogsInAgainAndHandsOnTheWaitingToken() throws Exception {
        String ben = login("h-ben", "pw-ben", "Ben");
        // What the sign-in screen keeps for the next launch (AppPrefs.saveAccountInfo).
        app.getSharedPreferences("rxs", 0).edit().putInt("rLaN", 2).putString("fW", "pw-ben")
                .putString("fU", "h-ben").commit();
        // Logging out first means the token below arrives with no session, and the server must not
        // receive it yet.
        AccountManager.getInstance(app).logout();
        Robolectric.buildService(AHAFirebaseMessagingService.class).create().get().onNewToken("token-boot-2");
        Thread.sleep(300);
        assertEquals("", server.pushToken(ben));

        // Boot completion is expected to sign in again from the saved preferences and hand over
        // the token that was waiting.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        assertEquals("token-boot-2", waitFor(() -> server.pushToken(ben).isEmpty() ? null : server.pushToken(ben)));
        assertTrue(TrackingInstant.hasSession());
    }

    @Test
    public void aReplyTypedInAPostedChatNotificationReachesTheServer() throws Exception {
        String amy = login("h-amy", "pw-amy", "Amy");
        String ben = login("h-ben", "pw-ben", "Ben");
        // A chat push while logged in posts a notification whose first action is the inline reply.
        push("e", "m", "f", amy, "n", "Amy", "d", "are you coming", "ts", "1700000000010", "m", "1700000000010");
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        Notification posted = waitFor(() -> shadowOf(manager).getAllNotifications().isEmpty()
                ? null : shadowOf(manager).getAllNotifications().get(0));
        Notification.Action reply = posted.actions[0];
        Intent typed = new Intent();
        Bundle results = new Bundle();
        results.putCharSequence("ktReply", "on my way");
        // The framework RemoteInput is used here, because Notification.Action returns
        // android.app.RemoteInput objects, not the androidx ones.
        android.app.RemoteInput.addResultsToIntent(reply.getRemoteInputs(), typed, results);
        // Sending the action's PendingIntent with the filled-in intent does what tapping send in
        // the notification does.
        reply.actionIntent.send(app, 0, typed);
        assertEquals(ben + ":on my way", sentTo(amy));
    }

    @Test
    public void aPinnedShortcutIsConfirmed() {
        app.sendBroadcast(new Intent("shortcut_created").setPackage(app.getPackageName()));
        // Idling the main looper delivers the broadcast before the toast is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.shortcut_created), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aBlankNotificationReplySendsNothing() throws Exception {
        String amy = login("h-amy", "pw-amy", "Amy");
        login("h-ben", "pw-ben", "Ben");
        Intent intent = withReply(new Intent(app, DirectReplyActivity.class)
                .putExtra("app.him.dt", amy + "_1_1700000000000"), "   ");
        DirectReplyActivity reply = Robolectric.buildActivity(DirectReplyActivity.class, intent).setup().get();
        assertTrue(reply.isFinishing());
        Thread.sleep(300);
        assertTrue(server.messages(amy).isEmpty());
    }
}
