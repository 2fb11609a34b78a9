package app.telvidex.hi.videochat;

import static app.JobTestSupport.waitFor;
import static app.telvidex.school.R.string.error_not_in_user_friend_list;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.messaging.RemoteMessage;
import com.velbetro.sayhi.ChatActivity;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.webrtc.AHASurfaceViewRenderer;

import app.JobTestSupport;
import app.account.AccountManager;
import app.account.ChatDataHelper;
import app.account.MessageDispatcher;
import app.chat.model.ChatUser;
import app.chat.model.JsonRecord;
import app.matchapi.LikeRequest;
import app.telvidex.school.AHAFirebaseMessagingService;
import app.videoeffect.EffectPluginCache;
import app.videoeffect.VideoEffect;
import stubs.backend.BackendServer;

/** Calling a friend, ringing, answering, the call between two ends and its controls. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CallJobsTest {
    private BackendServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        app = JobTestSupport.startApp(server);
        // The device has the on-demand "videochat" module and Wi-Fi, so a friendcall push rings.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).splitNames =
                new String[]{"videochat"};
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        SoloReceivingActivity.returningFromChat = false;
        VideoAskActivity.moxiOpen = false;
        // The effect choices are cached for the process, so each test starts with none kept.
        EffectPluginCache.saveEffect(app, null);
    }

    @After
    public void tearDown() {
        try {
            AccountManager.getInstance(app).logout();
        } finally {
            server.stop();
        }
    }

    private String login(String h, String nickname) throws Exception {
        return JobTestSupport.login(app, h, "pw-" + h, nickname);
    }

    /** Ann and Bob like each other through the app's like request; Bob stays logged in. */
    private String[] friends() throws Exception {
        String ann = login("h-ann", "Ann");
        String bob = login("h-bob", "Bob");
        assertEquals(0, new LikeRequest(app, Collections.singletonList(Pair.create(ann, "1"))).execute());
        login("h-ann", null);
        assertEquals(0, new LikeRequest(app, Collections.singletonList(Pair.create(bob, "1"))).execute());
        login("h-bob", null);
        return new String[]{ann, bob};
    }

    private void grantCallPermissions() {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
    }

    /** Bob calls Ann by video through MoxiActivity; gives the call screen's intent. */
    private Intent placeCall(String ann) throws InterruptedException {
        Intent intent = new Intent(app, MoxiActivity.class);
        intent.putExtra("app.him.dt3", ann + "_1");
        intent.putExtra("app.him.dt4", true);
        return callScreen(intent);
    }

    /** The call screen's intent that MoxiActivity, started with this intent, opens. */
    private Intent callScreen(Intent intent) throws InterruptedException {
        MoxiActivity moxi = Robolectric.buildActivity(MoxiActivity.class, intent).setup().get();
        return waitFor(() -> {
            ShadowActivity.IntentForResult next = shadowOf(moxi).getNextStartedActivityForResult();
            return next == null ? null : next.intent;
        });
    }

    /** The first call record of this kind the stand-in queued for the user. */
    private JSONObject callEvent(String user, String kind) {
        try {
            for (String json : server.events(user)) {
                JSONObject event = new JSONObject(json);
                if (kind.equals(event.optString("k"))) return event;
            }
            return null;
        } catch (org.json.JSONException e) {
            throw new AssertionError(e);
        }
    }

    /** The friendcall push the stand-in queued for Ann reaches her device: its call notification. */
    private Notification ring(String ann, String callId) throws Exception {
        push(ann, callId);
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        return waitFor(() -> {
            Notification call = shadowOf(nm).getNotification(101);
            return call != null && screen(call.fullScreenIntent).getStringExtra("app.him.dt2").contains(callId) ? call : null;
        });
    }

    /** Hands Ann's device the friendcall push the stand-in queued for this call. */
    private void push(String ann, String callId) throws Exception {
        for (String json : server.events(ann)) {
            JSONObject event = new JSONObject(json);
            if (event.optString("k").equals("friendcall") && event.getString("d").equals(callId)) {
                MessageDispatcher.handlePush(app, JsonRecord.wrap(event));
            }
        }
    }

    /** Hands the event to the device's AHAFirebaseMessagingService as FCM does: each field a string. */
    private void fcm(JSONObject event) throws Exception {
        Bundle data = new Bundle();
        for (java.util.Iterator<String> keys = event.keys(); keys.hasNext(); ) {
            String key = keys.next();
            data.putString(key, event.get(key).toString());
        }
        Robolectric.buildService(AHAFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen a notification's intent opens. */
    private static Intent screen(PendingIntent pending) {
        return shadowOf(pending).getSavedIntent();
    }

    /** VideoAskActivity's intent for Bob's invite to Ann. */
    private Intent askIntent(String bob, String callId) throws Exception {
        ChatDataHelper.upsertUser(app.getContentResolver(), new ChatUser(1, bob, "Bob"));
        long now = System.currentTimeMillis();
        Intent ask = new Intent(app, VideoAskActivity.class);
        ask.putExtra("app.him.dt2", "0," + bob + "," + now + "," + callId + ",v");
        ask.putExtra("app.him.dt3", new JSONObject().put("h", bob).put("n", "Bob").put("g", 1).toString());
        ask.putExtra("app.him.dt4", ChatDataHelper.insertOrUpdateMedia(app.getContentResolver(), bob, true, 0, now, null));
        return ask;
    }

    /** Bob calls Ann, Ann answers the ring: both call screens, once the call connected. */
    private MoxiChatActivity[] connectedCall(String[] ab) throws Exception {
        grantCallPermissions();
        return connectedCall(ab, placeCall(ab[0]));
    }

    /** Bob's call screen from callerIntent, and Ann's once she answered the ring and the call connected. */
    private MoxiChatActivity[] connectedCall(String[] ab, Intent callerIntent) throws Exception {
        MoxiChatActivity caller = Robolectric.buildActivity(MoxiChatActivity.class, callerIntent).setup().get();
        SoloReceivingActivity ring = Robolectric.buildActivity(SoloReceivingActivity.class,
                screen(ring(ab[0], callerIntent.getStringExtra("app.him.dt2")).fullScreenIntent)).setup().get();
        ring.findViewById(R.id.bt_answer).performClick();
        MoxiActivity moxi = Robolectric.buildActivity(MoxiActivity.class,
                shadowOf(ring).getNextStartedActivityForResult().intent).setup().get();
        MoxiChatActivity callee = Robolectric.buildActivity(MoxiChatActivity.class,
                shadowOf(moxi).getNextStartedActivityForResult().intent).setup().get();
        assertNotNull(waitFor(() -> MoxiChatActivity.isCallPending(caller) || MoxiChatActivity.isCallPending(callee) ? null : caller));
        return new MoxiChatActivity[]{caller, callee};
    }

    /** The note of the call's row in the chat. */
    private String note(Uri row) {
        try (Cursor c = app.getContentResolver().query(row, ChatDataHelper.noteProjection, null, null, null)) {
            return c != null && c.moveToFirst() ? c.getString(1) : null;
        }
    }

    /** A PNG of 40x30 pixels in one colour. */
    private static byte[] png(int rgb) throws Exception {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 30; y++) for (int x = 0; x < 40; x++) img.setRGB(x, y, rgb);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** The bitmap of the frame a renderer draws over its video, or null. */
    private static android.graphics.Bitmap frame(AHASurfaceViewRenderer renderer) {
        try {
            java.lang.reflect.Field field = AHASurfaceViewRenderer.class.getDeclaredField("frameDrawable");
            field.setAccessible(true);
            Object drawable = field.get(renderer);
            return drawable == null ? null : ((android.graphics.drawable.BitmapDrawable) drawable).getBitmap();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens the call screen's effect panel on a tab; gives that tab's grid once it shows a cell at position. */
    private static RecyclerView panelTab(MoxiChatActivity activity, int tab, int position) throws InterruptedException {
        if (activity.findViewById(R.id.filter_layout) == null) activity.findViewById(R.id.bt_filter).performClick();
        ViewPager pager = activity.findViewById(R.id.filter_viewpager);
        pager.setCurrentItem(tab, false);
        return waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            for (int i = 0; i < pager.getChildCount(); i++) {
                RecyclerView page = (RecyclerView) pager.getChildAt(i);
                if (page.getLeft() == pager.getScrollX() && page.findViewHolderForAdapterPosition(position) != null) return page;
            }
            return null;
        });
    }

    @Test
    public void callingAFriendAsksEachPermissionThenRingsTheFriend() throws Exception {
        String[] ab = friends();
        Intent intent = new Intent(app, MoxiActivity.class);
        intent.putExtra("app.him.dt3", ab[0] + "_1");
        intent.putExtra("app.him.dt4", true);
        MoxiActivity moxi = Robolectric.buildActivity(MoxiActivity.class, intent).setup().get();

        for (String permission : new String[]{Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO}) {
            ShadowActivity.PermissionsRequest request = shadowOf(moxi).getLastRequestedPermission();
            assertEquals(permission, request.requestedPermissions[0]);
            shadowOf(app).grantPermissions(permission);
            moxi.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    new int[]{PackageManager.PERMISSION_GRANTED});
            shadowOf(Looper.getMainLooper()).idle();
        }

        ShadowActivity.IntentForResult chat = waitFor(() -> {
            ShadowActivity.IntentForResult next = shadowOf(moxi).getNextStartedActivityForResult();
            return next == null || next.intent.getComponent() == null ? null : next;
        });
        assertNotNull(chat);
        JSONObject ring = callEvent(ab[0], "friendcall");
        assertEquals(0, ring.getInt("gt"));
        assertEquals(ab[1], ring.getJSONObject("u").getString("h"));
        assertEquals(MoxiChatActivity.class.getName(), chat.intent.getComponent().getClassName());
        assertEquals(119, chat.requestCode);
        assertEquals(ring.getString("d"), chat.intent.getStringExtra("app.him.dt2"));
        assertTrue(chat.intent.getBooleanExtra("app.him.dt4", false));
        assertEquals("-" + ring.getLong("ts") + "," + ab[0] + ",3", chat.intent.getStringExtra("app.him.dt7"));
        assertEquals("c://3/0", note(chat.intent.getParcelableExtra("app.him.dt8")));
    }

    @Test
    public void aVideoCallFromTheChatRingsThePeerAndTheCallScreensShowTheirNames() throws Exception {
        String[] ab = friends();
        grantCallPermissions();
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                new Intent(app, ChatActivity.class).putExtra("app.him.dt", ab[0])).setup().get();
        assertNotNull(waitFor(() -> "Ann".equals(chat.getTitle().toString()) ? chat : null));

        waitFor(() -> chat.<View>findViewById(R.id.action_call)).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);

        Intent moxi = shadowOf(chat).getNextStartedActivity();
        assertEquals(MoxiActivity.class.getName(), moxi.getComponent().getClassName());
        Intent callerIntent = callScreen(moxi);
        assertTrue(callerIntent.getBooleanExtra("app.him.dt4", false));
        MoxiChatActivity[] ends = connectedCall(ab, callerIntent);
        assertEquals("Ann", ((TextView) ends[0].findViewById(R.id.tv_name)).getText().toString());
        assertEquals("Bob", ((TextView) ends[1].findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void aDeclineAndABusyCalleeEachEndTheCallersScreenWithTheirMessage() throws Exception {
        String[] ab = friends();
        grantCallPermissions();
        Intent declined = placeCall(ab[0]);
        Intent busy = placeCall(ab[0]);
        String open = placeCall(ab[0]).getStringExtra("app.him.dt2");
        MoxiChatActivity first = Robolectric.buildActivity(MoxiChatActivity.class, declined).setup().get();
        MoxiChatActivity second = Robolectric.buildActivity(MoxiChatActivity.class, busy).setup().get();
        Robolectric.buildActivity(SoloReceivingActivity.class,
                screen(ring(ab[0], declined.getStringExtra("app.him.dt2")).actions[1].actionIntent)).setup();

        fcm(waitFor(() -> callEvent(ab[1], "frienddecline")));
        assertTrue(first.isFinishing());
        assertFalse(second.isFinishing());
        assertEquals(app.getString(R.string.call_declined), ShadowToast.getTextOfLatestToast());

        // Ann answers another call, so the next ring finds her busy.
        Robolectric.buildActivity(SoloReceivingActivity.class, screen(ring(ab[0], open).fullScreenIntent)).setup().get()
                .findViewById(R.id.bt_answer).performClick();
        Robolectric.buildActivity(SoloReceivingActivity.class,
                screen(ring(ab[0], busy.getStringExtra("app.him.dt2")).fullScreenIntent)).setup();
        List<String> declines = waitFor(() -> {
            List<String> d = server.events(ab[1]).stream().filter(e -> e.contains("frienddecline")).collect(Collectors.toList());
            return d.size() == 2 ? d : null;
        });
        fcm(new JSONObject(declines.get(1)));
        assertTrue(second.isFinishing());
        assertEquals(app.getString(R.string.user_busy), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void callingSomeoneWhoIsNoFriendTellsSoAndCloses() throws Exception {
        String cid = login("h-cid", "Cid");
        login("h-bob", "Bob");
        grantCallPermissions();
        Intent intent = new Intent(app, MoxiActivity.class);
        intent.putExtra("app.him.dt3", cid + "_1");
        MoxiActivity moxi = Robolectric.buildActivity(MoxiActivity.class, intent).setup().get();

        assertNotNull(waitFor(() -> moxi.isFinishing() ? moxi : null));
        assertEquals(app.getString(error_not_in_user_friend_list), ShadowToast.getTextOfLatestToast());
        assertNull(callEvent(cid, "friendcall"));
    }

    @Test
    public void answeringTheRingOpensTheCallScreen() throws Exception {
        String[] ab = friends();
        grantCallPermissions();
        String callId = placeCall(ab[0]).getStringExtra("app.him.dt2");
        Notification call = ring(ab[0], callId);
        assertEquals("Bob", call.extras.getString(Notification.EXTRA_TITLE));

        SoloReceivingActivity ring = Robolectric.buildActivity(SoloReceivingActivity.class,
                screen(call.actions[0].actionIntent)).setup().get();

        ShadowActivity.IntentForResult answer = shadowOf(ring).getNextStartedActivityForResult();
        assertEquals(201, answer.requestCode);
        MoxiActivity moxi = Robolectric.buildActivity(MoxiActivity.class, answer.intent).setup().get();
        Intent chat = shadowOf(moxi).getNextStartedActivityForResult().intent;
        assertEquals(MoxiChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(callId, chat.getStringExtra("app.him.dt2"));
        assertTrue(chat.getStringExtra("app.him.dt7").endsWith("," + ab[1] + ",0"));
    }

    @Test
    public void aPushedCallWithoutTheVideoModuleOrOn2gIsDeclinedAsUnsupported() throws Exception {
        String[] ab = friends();
        grantCallPermissions();
        String noModule = placeCall(ab[0]).getStringExtra("app.him.dt2");
        String edge = placeCall(ab[0]).getStringExtra("app.him.dt2");
        PackageInfo self = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());

        self.splitNames = null;
        push(ab[0], noModule);
        self.splitNames = new String[]{"videochat"};
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE,
                true, NetworkInfo.State.CONNECTED));
        push(ab[0], edge);

        List<String> declined = waitFor(() -> {
            List<String> d = server.events(ab[1]).stream().filter(e -> e.contains("frienddecline")).collect(Collectors.toList());
            return d.size() == 2 ? d : null;
        });
        java.util.Set<String> calls = new java.util.HashSet<>();
        for (String json : declined) {
            JSONObject event = new JSONObject(json);
            calls.add(event.getString("d"));
            assertEquals(2, event.getInt("gt"));
        }
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList(noModule, edge)), calls);
        assertNull(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(101));
    }

    @Test
    public void decliningTheRingTellsTheCaller() throws Exception {
        String[] ab = friends();
        grantCallPermissions();
        String callId = placeCall(ab[0]).getStringExtra("app.him.dt2");

        SoloReceivingActivity ring = Robolectric.buildActivity(SoloReceivingActivity.class,
                screen(ring(ab[0], callId).actions[1].actionIntent)).setup().get();

        JSONObject declined = waitFor(() -> callEvent(ab[1], "frienddecline"));
        assertEquals(callId, declined.getString("d"));
        assertEquals(0, declined.getInt("gt"));
        assertTrue(ring.isFinishing());
        assertEquals("c://5/0", note(ring.getIntent().getParcelableExtra("app.him.dt4")));
    }

    @Test
    public void aCallConnectsThroughTheRelayAndEndingItRecordsItOnBothEnds() throws Exception {
        String[] ab = friends();
        MoxiChatActivity[] ends = connectedCall(ab);
        String callId = ends[0].getIntent().getStringExtra("app.him.dt2");
        List<String> relayed = server.signalMessages();
        assertTrue(relayed.stream().anyMatch(m -> m.startsWith(callId + " ") && m.contains("\"offer\"")));
        assertTrue(relayed.stream().anyMatch(m -> m.startsWith(callId + " ") && m.contains("\"answer\"")));

        ends[0].findViewById(R.id.bt_end_call).performClick();

        assertNotNull(waitFor(() -> ends[1].isFinishing() ? ends[1] : null));
        assertTrue(ends[0].isFinishing());
        Map<String, String> stat = waitFor(() -> server.records("callstat").isEmpty() ? null : server.records("callstat").get(0));
        assertEquals(ab[0], stat.get("t"));
        assertEquals(MoxiChatActivity.getCallInfo(ends[0]).split(",")[0], stat.get("ts"));
        assertTrue(note(ends[0].getIntent().getParcelableExtra("app.him.dt8")).startsWith("c://4/0/"));
        assertTrue(note(ends[1].getIntent().getParcelableExtra("app.him.dt8")).startsWith("c://2/0/"));
    }

    @Test
    public void theCallScreensControlsMuteSpeakerSwapThePreviewAndSwitchTheCamera() throws Exception {
        MoxiChatActivity caller = connectedCall(friends())[0];
        AudioManager audio = app.getSystemService(AudioManager.class);
        assertTrue(audio.isSpeakerphoneOn());
        ImageView mic = caller.findViewById(R.id.bt_mic);

        mic.performClick();
        caller.findViewById(R.id.bt_sound_device).performClick();
        View container = caller.findViewById(R.id.container);
        container.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        container.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        AHASurfaceViewRenderer full = MoxiChatActivity.getFullRenderer(caller);
        assertTrue(MoxiChatActivity.isPreviewSwapped(caller));
        assertTrue(full.isMirrored());
        caller.findViewById(R.id.bt_camera).performClick();

        assertNotNull(waitFor(() -> full.isMirrored() ? null : full));
        assertEquals(R.drawable.img_toggle_mic_off, shadowOf(mic.getDrawable()).getCreatedFromResId());
        assertFalse(audio.isSpeakerphoneOn());
        assertFalse(MoxiChatActivity.getPipView(caller).isMirrored());
    }

    @Test
    public void theCallersCancelStopsTheRing() throws Exception {
        String[] ab = friends();
        grantCallPermissions();
        Intent callerIntent = placeCall(ab[0]);
        MoxiChatActivity caller = Robolectric.buildActivity(MoxiChatActivity.class, callerIntent).setup().get();
        SoloReceivingActivity ring = Robolectric.buildActivity(SoloReceivingActivity.class,
                screen(ring(ab[0], callerIntent.getStringExtra("app.him.dt2")).fullScreenIntent)).setup().get();

        caller.findViewById(R.id.bt_end_call).performClick();

        JSONObject ended = waitFor(() -> callEvent(ab[0], "friendendcall"));
        assertEquals(callerIntent.getStringExtra("app.him.dt2"), ended.getString("d"));
        fcm(ended);
        assertTrue(ring.isFinishing());
        assertEquals("c://1/0", note(ring.getIntent().getParcelableExtra("app.him.dt4")));
        assertEquals("c://7/0", note(callerIntent.getParcelableExtra("app.him.dt8")));
    }

    @Test
    public void acceptingTheInviteOpensTheCallScreen() throws Exception {
        String[] ab = friends();
        grantCallPermissions();
        String callId = placeCall(ab[0]).getStringExtra("app.him.dt2");
        VideoAskActivity ask = Robolectric.buildActivity(VideoAskActivity.class, askIntent(ab[1], callId)).setup().get();

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity.IntentForResult accept = shadowOf(ask).getNextStartedActivityForResult();
        assertEquals(201, accept.requestCode);
        MoxiActivity moxi = Robolectric.buildActivity(MoxiActivity.class, accept.intent).setup().get();
        Intent chat = shadowOf(moxi).getNextStartedActivityForResult().intent;
        assertEquals(callId, chat.getStringExtra("app.him.dt2"));
        assertTrue(chat.getBooleanExtra("app.him.dt4", false));
        assertTrue(chat.getStringExtra("app.him.dt7").endsWith("," + ab[1] + ",0"));

        // The invite screen waits for the call; once it is over, the next invite asks again.
        assertFalse(ask.isFinishing());
        shadowOf(moxi).receiveResult(chat, Activity.RESULT_OK, null);
        shadowOf(ask).receiveResult(accept.intent, Activity.RESULT_CANCELED, null);
        assertTrue(moxi.isFinishing() && ask.isFinishing());
        String next = placeCall(ab[0]).getStringExtra("app.him.dt2");
        VideoAskActivity again = Robolectric.buildActivity(VideoAskActivity.class, askIntent(ab[1], next)).setup().get();
        assertFalse(again.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void ignoringTheInviteTellsTheCaller() throws Exception {
        String[] ab = friends();
        grantCallPermissions();
        String callId = placeCall(ab[0]).getStringExtra("app.him.dt2");
        VideoAskActivity ask = Robolectric.buildActivity(VideoAskActivity.class, askIntent(ab[1], callId)).setup().get();

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        JSONObject declined = waitFor(() -> callEvent(ab[1], "frienddecline"));
        assertEquals(callId, declined.getString("d"));
        assertEquals(0, declined.getInt("gt"));
        assertTrue(ask.isFinishing());
        assertEquals("c://5/0", note(ask.getIntent().getParcelableExtra("app.him.dt4")));
    }

    @Test
    public void anInviteOrARingWhileACallIsOpenIsDeclinedAsBusy() throws Exception {
        String[] ab = friends();
        grantCallPermissions();
        String open = placeCall(ab[0]).getStringExtra("app.him.dt2");
        String next = placeCall(ab[0]).getStringExtra("app.him.dt2");
        Robolectric.buildActivity(VideoAskActivity.class, askIntent(ab[1], open)).setup();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Robolectric.buildActivity(SoloReceivingActivity.class, screen(ring(ab[0], open).fullScreenIntent)).setup().get()
                .findViewById(R.id.bt_answer).performClick();

        VideoAskActivity ask = Robolectric.buildActivity(VideoAskActivity.class, askIntent(ab[1], next)).setup().get();
        SoloReceivingActivity ring = Robolectric.buildActivity(SoloReceivingActivity.class,
                screen(ring(ab[0], next).fullScreenIntent)).setup().get();

        assertNotNull(waitFor(() -> server.events(ab[1]).stream().filter(e -> e.contains("frienddecline")).count() == 2 ? ab : null));
        for (String json : server.events(ab[1])) {
            JSONObject event = new JSONObject(json);
            if (event.getString("k").equals("frienddecline")) {
                assertEquals(next, event.getString("d"));
                assertEquals(1, event.getInt("gt"));
            }
        }
        assertTrue(ask.isFinishing() && ring.isFinishing());
    }

    @Test
    public void aFilterFromThePanelIsAppliedOnBothEndsAndKept() throws Exception {
        MoxiChatActivity[] ends = connectedCall(friends());
        ends[0].findViewById(R.id.bt_filter).performClick();
        ViewPager pager = ends[0].findViewById(R.id.filter_viewpager);
        RecyclerView filters = waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            RecyclerView page = (RecyclerView) pager.getChildAt(0);
            return page != null && page.findViewHolderForAdapterPosition(3) != null ? page : null;
        });

        filters.findViewHolderForAdapterPosition(3).itemView.performClick();

        String brightness = app.getString(R.string.effect_key_brightness);
        List<app.videoeffect.VideoEffect> remote = waitFor(() -> MoxiChatActivity.getEffectList(ends[1]));
        assertEquals(brightness, remote.get(0).getKey());
        assertEquals(brightness, new JSONObject(app.getSharedPreferences("vchat", 0)
                .getString("com.sayhi.plugin.moxi_mEf", "{}")).getString("0"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theKeptFrameComesFromTheCdnOntoThisEndsPreviewAndTheOtherEndsFullView() throws Exception {
        server.putFile("/gold", png(0xd4a017));
        EffectPluginCache.saveEffect(app, new VideoEffect(1, app, "gold"));

        MoxiChatActivity[] ends = connectedCall(friends());

        android.graphics.Bitmap own = waitFor(() -> frame(MoxiChatActivity.getPipView(ends[0])));
        android.graphics.Bitmap remote = waitFor(() -> frame(MoxiChatActivity.getFullRenderer(ends[1])));
        for (android.graphics.Bitmap shown : new android.graphics.Bitmap[]{own, remote}) {
            assertEquals(40, shown.getWidth());
            assertEquals(0xd4a017, shown.getPixel(20, 15) & 0xffffff);
        }
        assertEquals("gold", MoxiChatActivity.getEffectList(ends[1]).get(1).getKey());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pickingTheNoFrameCellTakesTheFrameOffBothEndsAndOutOfThePrefs() throws Exception {
        server.putFile("/gold", png(0xd4a017));
        EffectPluginCache.saveEffect(app, new VideoEffect(1, app, "gold"));
        MoxiChatActivity[] ends = connectedCall(friends());
        assertNotNull(waitFor(() -> frame(MoxiChatActivity.getFullRenderer(ends[1]))));

        panelTab(ends[0], 1, 0).findViewHolderForAdapterPosition(0).itemView.performClick();

        assertNotNull(waitFor(() -> frame(MoxiChatActivity.getFullRenderer(ends[1])) == null ? ends : null));
        assertNull(frame(MoxiChatActivity.getPipView(ends[0])));
        assertFalse(new JSONObject(app.getSharedPreferences("vchat", 0).getString("com.sayhi.plugin.moxi_mEf", "{}")).has("1"));
    }

    /** Puts the "fear" animation plugin on the CDN: the animations fear_1 and fear_2, whose two frames are f1 and f2. */
    private void putFearPlugin() throws Exception {
        String config = "{\"AnimationSets\":{\"Animation\":[{\"name\":\"fear_1\"},{\"name\":\"fear_2\",\"DrawableAnimation\":{"
                + "\"file\":\"f\",\"number\":\"2\",\"repeat\":\"1\",\"startOffset\":\"0\",\"Duration\":{\"dur\":[\"100\",\"100\"]}},"
                + "\"ViewAnimation\":{\"Alpha\":{\"startAlpha\":\"0\",\"toAlpha\":\"1\",\"startOffset\":\"0\",\"dur\":\"200\"}}}]}}";
        java.io.ByteArrayOutputStream zip = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(zip)) {
            out.putNextEntry(new java.util.zip.ZipEntry("config.json"));
            out.write(config.getBytes());
        }
        server.putFile("/fear/config.zip", zip.toByteArray());
        server.putFile("/fear/anim/f1", png(0xff0000));
        server.putFile("/fear/anim/f2", png(0x0000ff));
    }

    /** Picks "fear" (position 2) on the animation tab; gives the grid once it lists fear's animations. */
    private static RecyclerView openFear(MoxiChatActivity activity) throws InterruptedException {
        RecyclerView anims = panelTab(activity, 2, 2);
        anims.findViewHolderForAdapterPosition(2).itemView.performClick();
        return waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return anims.getAdapter().getItemCount() == 3 && anims.findViewHolderForAdapterPosition(2) != null ? anims : null;
        });
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anAnimationPickedInThePanelPlaysOnTheOtherEnd() throws Exception {
        putFearPlugin();
        MoxiChatActivity[] ends = connectedCall(friends());
        RecyclerView anims = openFear(ends[0]);
        java.util.concurrent.atomic.AtomicReference<View> shown = new java.util.concurrent.atomic.AtomicReference<>();
        ((android.view.ViewGroup) ends[1].findViewById(R.id.container)).setOnHierarchyChangeListener(
                new android.view.ViewGroup.OnHierarchyChangeListener() {
                    public void onChildViewAdded(View parent, View child) { shown.set(child); }
                    public void onChildViewRemoved(View parent, View child) { }
                });
        anims.findViewHolderForAdapterPosition(2).itemView.performClick();

        android.graphics.drawable.AnimationDrawable played = (android.graphics.drawable.AnimationDrawable)
                waitFor(() -> shown.get() == null ? null : shown.get().getBackground());
        assertEquals(2, played.getNumberOfFrames());
        assertEquals(0xff0000, ((android.graphics.drawable.BitmapDrawable) played.getFrame(0)).getBitmap().getPixel(20, 15) & 0xffffff);
        assertEquals("fear", MoxiChatActivity.getEffectList(ends[1]).get(2).getKey());
        assertTrue(server.signalMessages().stream().anyMatch(m -> m.contains("fear_fear_2")));
    }

    @Test
    public void theBackCellOfAnAnimationsListReturnsToThePluginsAndSendsNothing() throws Exception {
        putFearPlugin();
        MoxiChatActivity[] ends = connectedCall(friends());
        RecyclerView anims = openFear(ends[0]);

        anims.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(com.velbetro.sayhi.viewhelper.ExploreAnimListActivity.AnimCatalog.pluginNames.length,
                anims.getAdapter().getItemCount());
        assertTrue(server.signalMessages().stream().noneMatch(m -> m.contains("fear_")));
        assertNull(MoxiChatActivity.getEffectList(ends[1]));
    }
}
