/*
 * Robolectric tests of the service that answers a paired watch's messages. setUp starts a stub
 * backend, launches the app against it and logs in, then delivers one push text so a single chat
 * exists in the database. Two tests feed watch messages through fromWatch and inspect the
 * DirectReplyActivity intent that the service starts. The third test parses the JSON payloads
 * built by the service's static methods. tearDown stops each test's backend.
 */
package app.telvidex.hi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.wearable.MessageEvent;
import com.google.firebase.messaging.RemoteMessage;
import com.velbetro.sayhi.receiver.DirectReplyActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import app.JobTestSupport;
import app.account.AccountManager;
import app.telvidex.school.AHAFirebaseMessagingService;
import stubs.backend.BackendServer;

/** The watch companion: what a paired watch asks of AHADataLayerListenerService. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class WatchJobsTest {
    private BackendServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        app = JobTestSupport.startApp(server);
        BlockingQueue<Integer> result = new ArrayBlockingQueue<>(1);
        // The login callback puts its result code into a one-slot queue. poll returns null after
        // 20 seconds, so a missing callback fails the assertion instead of hanging the test.
        AccountManager.getInstance(app).loginWithCredentials(2, "pw-wes", "h-wes", true, (code, msg) -> result.add(code),
                null, null, "Wes", 1, "US", null, null, null, null, null, 0L);
        assertEquals(Integer.valueOf(0), result.poll(20, TimeUnit.SECONDS));
        // A text from Dee arrives by push, as the watch's sessions come from the phone's chats.
        Bundle data = new Bundle();
        data.putString("e", "m");
        // The sender number 7771234 becomes the key that the session payload and the /send path
        // later match.
        data.putString("f", "7771234");
        data.putString("n", "Dee");
        data.putString("d", "hi from Dee");
        data.putString("ts", "1700000000000");
        data.putString("m", "1700000000000");
        // onMessageReceived is called directly on a Robolectric-built service with a RemoteMessage
        // wrapped around the Bundle, so no real push delivery is involved.
        Robolectric.buildService(AHAFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
    }

    @After
    public void tearDown() {
        // Stopping the backend lets the next test's setUp start a fresh one.
        server.stop();
    }

    /**
     * Builds a minimal watch message with a fixed request id of 1 and a fixed source node. The
     * body is encoded with the platform default charset.
     */
    private static MessageEvent fromWatch(String path, String body) {
        return new MessageEvent() {
            public int getRequestId() { return 1; }
            public String getPath() { return path; }
            public byte[] getData() { return body.getBytes(); }
            public String getSourceNodeId() { return "watch-1"; }
        };
    }

    @Test
    public void aReplyTypedOnTheWatchGoesToTheDirectReplyScreen() {
        AHADataLayerListenerService service = Robolectric.buildService(AHADataLayerListenerService.class).create().get();

        // The path carries the recipient number after /send/, and the body is the reply text.
        service.onMessageReceived(fromWatch("/send/7771234", "see you soon"));

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(DirectReplyActivity.class.getName(), started.getComponent().getClassName());
        // The test checks only that this extra starts with the number followed by an underscore.
        assertTrue(started.getStringExtra("app.him.dt").startsWith("7771234_"));
        assertEquals("see you soon", started.getStringExtra("app.him.dt2"));
    }

    @Test
    public void aReplyToASessionWithNoStoredUserStillGoesToTheDirectReplyScreen() {
        AHADataLayerListenerService service = Robolectric.buildService(AHADataLayerListenerService.class).create().get();

        // setUp never received a push from 7775678, so no stored user exists for this number, yet
        // the reply must still be routed.
        service.onMessageReceived(fromWatch("/send/7775678", "are you there"));

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(DirectReplyActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getStringExtra("app.him.dt").startsWith("7775678_"));
        assertEquals("are you there", started.getStringExtra("app.him.dt2"));
    }

    @Test
    public void theRecentSessionsAndAChatAreReadFromTheDatabase() throws Exception {
        // The payload bytes are decoded as JSON. Array d holds one entry because setUp stored
        // exactly one chat.
        JSONArray sessions = new JSONObject(new String(AHADataLayerListenerService.buildRecentSessionsPayload(app))).getJSONArray("d");
        assertEquals(1, sessions.length());
        assertEquals("7771234", sessions.getJSONObject(0).getString("k"));
        assertEquals("Dee", sessions.getJSONObject(0).getString("n"));
        assertEquals("hi from Dee", sessions.getJSONObject(0).getString("c"));

        JSONObject chat = new JSONObject(new String(AHADataLayerListenerService.buildChatPayload(app, "7771234")));
        assertEquals("hi from Dee", chat.getJSONArray("d").getJSONObject(0).getString("c"));
        // The stored message's m field must read 0, even though the push carried 1700000000000
        // under m.
        assertEquals(0, chat.getJSONArray("d").getJSONObject(0).getInt("m"));
    }
}
