/*
 * Drives the account and network classes against a local BackendServer that each test starts and
 * tearDown stops. setUp points CdnConfig at that server, gives both CDN cache paths one temporary
 * folder, and registers the chat and contact providers under the authorities of the app's content
 * URIs. Most tests create accounts with the login helper, which logs the current account out
 * first, so the latest login decides whose session later requests use. Callback results cross
 * threads through one-slot blocking queues polled with a timeout, and database effects are awaited
 * by polling the providers.
 */
package app.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;

import androidx.core.util.Pair;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.chat.model.ChatUser;
import app.match.ApiBase;
import app.match.HttpDownloader;
import app.match.MatchListRequest;
import app.match.PhotoUploadRequest;
import app.matchapi.LikeRequest;
import app.matchapi.SubmitRequest;
import app.telvidex.provider.BuddyProvider;
import app.telvidex.provider.ChatProvider;
import provider.ChatContract;
import stubs.backend.BackendServer;

/**
 * The network layer against the backend stand-in: CdnConfig.useServer points every host at it,
 * and the accounts are made and used through AccountManager as the app does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkLayerTest {
    private BackendServer server;
    private Context ctx;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own server, stopped again in tearDown.
        server = BackendServer.start();
        // Set before anything is requested so requests go to this server; the host mapping itself
        // is checked by withoutAServerEveryUrlKeepsTheCodesHost.
        CdnConfig.useServer(server.baseUrl(), server.rsaModulus(), server.loginBlob());
        ctx = RuntimeEnvironment.getApplication();
        File cache = Files.createTempDirectory("cdn").toFile();
        // The trailing slash lets a file name be appended straight to the path; both keys share
        // the one temporary folder.
        CdnConfig.primaryKey = cache.getPath() + "/";
        CdnConfig.secondaryKey = cache.getPath() + "/";
        // These authorities are those of UriConstants.CHAT_URI and BUDDY_URI, which the app's
        // queries address.
        Robolectric.setupContentProvider(ChatProvider.class, "app.telvidex.provider.AimPad");
        Robolectric.setupContentProvider(BuddyProvider.class, "app.telvidex.provider.BuddyPad");
    }

    @After
    public void tearDown() {
        // Logs out before the server stops so the AccountManager singleton holds no session into
        // the next test.
        AccountManager.getInstance(ctx).logout();
        server.stop();
    }

    /** Signs up (nickname given) or logs in with the login h and password; returns the result code. */
    private int login(String h, String password, String nickname) throws Exception {
        // One slot: the callback is expected once, and a second add on a full ArrayBlockingQueue
        // throws IllegalStateException.
        BlockingQueue<Integer> result = new ArrayBlockingQueue<>(1);
        AccountManager.getInstance(ctx).logout();
        AccountManager.getInstance(ctx).loginWithCredentials(2, password, h, true, (code, msg) -> result.add(code),
                null, null, nickname, 1, "US", null, null, null, null, null, 0L);
        // Even after the code arrives the manager may still be busy, so the helper then waits for
        // inProgress to clear; otherwise the next login or request could overlap it.
        Integer code = result.poll(20, TimeUnit.SECONDS);
        while (AccountManager.getInstance(ctx).inProgress) Thread.sleep(20);
        // -1 stands for no answer within 20 seconds, so a timeout fails the caller's
        // assertEquals(0, ...) with a visible value.
        return code == null ? -1 : code;
    }

    /**
     * Builds the single-entry list LikeRequest takes: the liked account id paired with what
     * formatLikeValue gives for an empty string and true.
     */
    private static ArrayList<Pair<String, String>> like(String id) {
        ArrayList<Pair<String, String>> list = new ArrayList<>();
        list.add(new Pair<>(id, LikeRequest.formatLikeValue("", true)));
        return list;
    }

    @Test
    public void storedCredentialsLogInAgainAtStart() throws Exception {
        assertEquals(0, login("h-ann", "pw-ann", "Ann"));
        // Stores the login in the "rxs" preferences: the password under "fW", the login under "fU"
        // and 2 under "rLaN"; commit writes it before logout runs.
        ctx.getSharedPreferences("rxs", 0).edit().putInt("rLaN", 2).putString("fW", "pw-ann").putString("fU", "h-ann").commit();
        AccountManager.getInstance(ctx).logout();

        BlockingQueue<Integer> result = new ArrayBlockingQueue<>(1);
        // login with only a callback brings no credentials of its own, so success here shows it
        // used the values just stored.
        AccountManager.getInstance(ctx).login((code, msg) -> result.add(code));

        assertEquals(Integer.valueOf(0), result.poll(20, TimeUnit.SECONDS));
        // findUser gives the account id the server assigned to Ann, which must equal the id the
        // app now holds.
        assertEquals(server.findUser("Ann"), AccountManager.authToken);
        assertNotNull(ApiBase.sessionToken);
    }

    @Test
    public void aProfileLoadsWithTheSessionKeyFromTheLoginAnswer() throws Exception {
        assertEquals(0, login("h-bea", "pw-bea", "Bea"));
        // Bea's id is kept before Cid logs in, so the profile is fetched in Cid's session for
        // another account.
        String bea = AccountManager.authToken;
        assertEquals(0, login("h-cid", "pw-cid", "Cid"));

        BlockingQueue<ChatUser> loaded = new ArrayBlockingQueue<>(1);
        // loadUser answers through its callback; the queue carries the ChatUser back to the test
        // thread.
        ChatManager.getInstance().loadUser(ctx, loaded::add, bea);

        ChatUser user = loaded.poll(20, TimeUnit.SECONDS);
        assertNotNull(user);
        assertEquals("Bea", user.getNickname());
    }

    @Test
    public void aTextReachesTheOtherAccountsDatabaseThroughThePoll() throws Exception {
        assertEquals(0, login("h-dan", "pw-dan", "Dan"));
        String dan = AccountManager.authToken;
        assertEquals(0, login("h-eve", "pw-eve", "Eve"));
        String eve = AccountManager.authToken;
        BlockingQueue<Integer> sent = new ArrayBlockingQueue<>(1);
        // Sent in Eve's session; the code 0 only confirms the server took the message.
        ChatManager.getInstance().sendMessage(ctx, dan, "hello Dan", false, null, (code, data) -> sent.add(code));
        assertEquals(Integer.valueOf(0), sent.poll(20, TimeUnit.SECONDS));

        // After Dan logs back in, the message is expected to appear in the local chat provider.
        assertEquals(0, login("h-dan", "pw-dan", null));
        String note = null;
        // Polls up to 100 times at 100 ms, about ten seconds, for a chat row whose title equals
        // the hash of Eve's id; a negative hash still forms a valid filter such as title=-5;
        // column 1 of noteProjection holds the text compared below.
        for (int i = 0; i < 100 && note == null; i++) {
            Thread.sleep(100);
            try (Cursor c = ctx.getContentResolver().query(ChatContract.CONTENT_URI, ChatDataHelper.noteProjection, "title=" + eve.hashCode(), null, null)) {
                if (c != null && c.moveToFirst()) note = c.getString(1);
            }
        }
        assertEquals("hello Dan", note);
    }

    @Test
    public void theInstantManagerLogsInAndItsPollStoresTheMatch() throws Exception {
        assertEquals(0, login("h-lea", "pw-lea", "Lea"));
        String lea = AccountManager.authToken;
        assertEquals(0, login("h-max", "pw-max", "Max"));
        String max = AccountManager.authToken;
        // Max likes Lea here and Lea likes Max after logging in, so the likes go both ways.
        assertEquals(0, new LikeRequest(ctx, like(lea)).execute());
        assertEquals(0, login("h-lea", "pw-lea", null));
        assertEquals(0, new LikeRequest(ctx, like(max)).execute());
        // Logging AccountManager out and storing Max's credentials leaves AccountManager2 to sign
        // in from the preferences alone.
        AccountManager.getInstance(ctx).logout();
        ctx.getSharedPreferences("rxs", 0).edit().putInt("rLaN", 2).putString("fW", "pw-max").putString("fU", "h-max").commit();

        BlockingQueue<Integer> result = new ArrayBlockingQueue<>(1);
        AccountManager2.getInstance(ctx).relogin((code, msg) -> result.add(code));
        assertEquals(Integer.valueOf(0), result.poll(20, TimeUnit.SECONDS));
        ChatUser matched = null;
        // The match reaches the local contact data asynchronously, so loadUser is retried for up
        // to about ten seconds.
        for (int i = 0; i < 100 && matched == null; i++) {
            Thread.sleep(100);
            matched = ChatDataHelper.loadUser(ctx.getContentResolver(), lea);
        }
        // Logged out before the assertions so a failing check still leaves AccountManager2 signed
        // out.
        AccountManager2.getInstance(ctx).logout();
        assertNotNull(matched);
        assertEquals("Lea", matched.getNickname());
    }

    @Test
    public void anUploadedPhotoComesBackFromTheCdn() throws Exception {
        assertEquals(0, login("h-fay", "pw-fay", "Fay"));
        // The photo is written into the CDN cache folder, and the same file is passed as both file
        // arguments of the upload.
        File photo = new File(CdnConfig.secondaryKey, "photo.jpg");
        byte[] bytes = {(byte) 0xff, (byte) 0xd8, 1, 2, 3, 4, 5, (byte) 0xff, (byte) 0xd9};
        Files.write(photo.toPath(), bytes);
        PhotoUploadRequest upload = new PhotoUploadRequest(ctx, photo, photo, "");

        assertEquals(0, upload.execute());
        // The server answers with the new photo's id under "d".
        String id = upload.response.getString("d");
        // The id plus "_l" is fetched from the filter image host into "back", whose bytes must
        // equal those uploaded.
        HttpDownloader.downloadFile(CdnConfig.secondaryKey, "back", CdnConfig.filterImageHost + id + "_l");
        assertArrayEquals(bytes, Files.readAllBytes(new File(CdnConfig.secondaryKey, "back").toPath()));
    }

    @Test
    public void likesBothWaysMakeAMatchThatTheMatchListShows() throws Exception {
        assertEquals(0, login("h-gus", "pw-gus", "Gus"));
        String gus = AccountManager.authToken;
        assertEquals(0, login("h-hal", "pw-hal", "Hal"));
        String hal = AccountManager.authToken;
        // Hal likes Gus, then Gus likes Hal; the match list is read in Gus's session, so its one
        // event names Hal.
        assertEquals(0, new LikeRequest(ctx, like(gus)).execute());
        assertEquals(0, login("h-gus", "pw-gus", null));
        assertEquals(0, new LikeRequest(ctx, like(hal)).execute());

        MatchListRequest matches = new MatchListRequest(ctx, 0);
        assertEquals(0, matches.execute());
        ArrayList<?> events = matches.parseMatches(ctx);
        assertEquals(1, events.size());
        assertEquals(hal, ((app.chat.model.UserEvent) events.get(0)).userId);
    }

    @Test
    public void aPurchaseCheckAnswersUnpaid() throws Exception {
        assertEquals(0, login("h-ida", "pw-ida", "Ida"));
        // Order data and signature go to the purchase check; the server keeps what it received
        // among its "purchase" records.
        SubmitRequest check = new SubmitRequest(ctx, "{\"orderId\":\"o-2\"}", "sig-2");

        assertEquals(0, check.execute());
        // A vip value of 0 is the unpaid answer the test name refers to.
        assertEquals(0L, check.response.getLong("vip"));
        assertEquals("{\"orderId\":\"o-2\"}", server.records("purchase").get(0).get("data"));
    }

    @Test
    public void aWrongPasswordIsRefusedAndClearsTheStoredLogin() throws Exception {
        assertEquals(0, login("h-jon", "pw-jon", "Jon"));
        // Sets "rLaN" so the test can see the refusal remove it.
        ctx.getSharedPreferences("rxs", 0).edit().putInt("rLaN", 2).commit();

        // 119 is the result code asserted for this refusal; afterwards getInt falls back to -1,
        // showing the key is gone.
        assertEquals(119, login("h-jon", "wrong", null));
        assertEquals(-1, ctx.getSharedPreferences("rxs", 0).getInt("rLaN", -1));
    }

    @Test
    public void withoutAServerEveryUrlKeepsTheCodesHost() {
        // With no server set, host returns the URL unchanged; with one set it swaps scheme and
        // host for baseUrl and keeps the path, so a URL ending in /match/m becomes baseUrl +
        // "match/m", which also shows that baseUrl ends in a slash.
        CdnConfig.server = null;
        assertEquals("https://api.service.example/match/m", CdnConfig.host("https://api.service.example/match/m"));
        CdnConfig.server = server.baseUrl();
        assertEquals(server.baseUrl() + "match/m", CdnConfig.host("https://api.service.example/match/m"));
    }

    @Test
    public void workWaitsForASession() throws Exception {
        // With no session, login(callback) gives no answer within 300 ms; the callback fires with
        // 0 only after Kim's credential login creates a session, so a pending login waits for one.
        AccountManager.getInstance(ctx).logout();
        BlockingQueue<Integer> result = new ArrayBlockingQueue<>(1);
        AccountManager.getInstance(ctx).login((code, msg) -> result.add(code));
        assertTrue(result.poll(300, TimeUnit.MILLISECONDS) == null);

        assertEquals(0, login("h-kim", "pw-kim", "Kim"));
        assertEquals(Integer.valueOf(0), result.poll(20, TimeUnit.SECONDS));
    }
}
