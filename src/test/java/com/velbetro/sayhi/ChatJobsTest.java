package com.velbetro.sayhi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;

import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import app.account.AccountManager;
import app.account.CdnConfig;
import app.account.ChatDataHelper;
import app.telvidex.school.AHAFirebaseMessagingService;
import app.telvidex.school.R;
import provider.ChatContract;
import stubs.backend.BackendServer;

/** Issue 9: a text typed in the chat screen, and a pushed text, as the app carries them. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ChatJobsTest {
    private BackendServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        CdnConfig.useServer(server.baseUrl(), server.rsaModulus(), server.loginBlob());
        app = RuntimeEnvironment.getApplication();
        CdnConfig.useServer(server.baseUrl(), server.rsaModulus(), server.loginBlob());
        for (android.content.pm.ProviderInfo info : app.getPackageManager().getPackageInfo(
                app.getPackageName(), android.content.pm.PackageManager.GET_PROVIDERS).providers) {
            Robolectric.setupContentProvider(
                    Class.forName(info.name).asSubclass(android.content.ContentProvider.class));
        }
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
        BlockingQueue<Integer> result = new ArrayBlockingQueue<>(1);
        AccountManager.getInstance(app).logout();
        AccountManager.getInstance(app).loginWithCredentials(2, password, h, true, (code, msg) -> result.add(code),
                null, null, nickname, 1, "US", null, null, null, null, null, 0L);
        assertEquals(Integer.valueOf(0), result.poll(20, TimeUnit.SECONDS));
        java.lang.reflect.Field busy = AccountManager.class.getDeclaredField("inProgress");
        busy.setAccessible(true);
        while (busy.getBoolean(AccountManager.getInstance(app))) Thread.sleep(20);
        return AccountManager.authToken;
    }

    private static <T> T waitFor(Supplier<T> probe) throws InterruptedException {
        T value = null;
        for (long end = System.currentTimeMillis() + 10_000; value == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            value = probe.get();
            if (value == null) Thread.sleep(50);
        }
        return value;
    }

    private String storedText(String fromUser) {
        try (Cursor c = app.getContentResolver().query(ChatContract.CONTENT_URI, ChatDataHelper.noteProjection,
                "title=" + fromUser.hashCode(), null, null)) {
            return c != null && c.moveToFirst() ? c.getString(1) : null;
        }
    }

    @Test
    public void aTextSentInTheChatScreenReachesTheServerAndThePeersDatabase() throws Exception {
        String ann = login("h-ann", "pw-ann", "Ann");
        String bob = login("h-bob", "pw-bob", "Bob");
        Intent intent = new Intent(app, ChatActivity.class);
        intent.putExtra("app.him.dt", ann);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        assertNotNull(waitFor(() -> chat.getAdapter() == null ? null : chat.getAdapter().getCursor()));

        chat.inputText.setText("hello Ann");
        chat.findViewById(R.id.bt_voice_or_send).performClick();

        BackendServer.Message sent = waitFor(() -> {
            List<BackendServer.Message> list = server.messages(ann);
            return list.isEmpty() ? null : list.get(0);
        });
        assertNotNull(sent);
        assertEquals(bob, sent.from);
        assertEquals("hello Ann", sent.text);

        login("h-ann", "pw-ann", null);
        assertEquals("hello Ann", waitFor(() -> storedText(bob)));
    }

    @Test
    public void aPushedTextIsStoredAndNotified() throws Exception {
        login("h-cid", "pw-cid", "Cid");
        Bundle data = new Bundle();
        data.putString("e", "m");
        data.putString("f", "7771234");
        data.putString("n", "Dee");
        data.putString("d", "hi from Dee");
        data.putString("ts", "1700000000000");
        data.putString("m", "1700000000000");
        AHAFirebaseMessagingService service = Robolectric.buildService(AHAFirebaseMessagingService.class).create().get();

        service.onMessageReceived(new RemoteMessage(data));

        assertEquals("hi from Dee", storedText("7771234"));
        android.app.NotificationManager manager = app.getSystemService(android.app.NotificationManager.class);
        assertNotNull(waitFor(() -> shadowOf(manager).getAllNotifications().isEmpty() ? null : manager));
    }
}
