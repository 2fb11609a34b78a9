package app.telvidex.school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import com.yuyakaido.android.cardstackview.CardStackLayoutManager;
import com.yuyakaido.android.cardstackview.CardStackView;
import com.yuyakaido.android.cardstackview.Direction;
import com.yuyakaido.android.cardstackview.SwipeAnimationSetting;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.account.AccountManager;
import app.account.CdnConfig;
import app.account.ChatDataHelper;
import app.chat.model.UserSummary;
import app.match.DeleteAccountRequest;
import app.matchapi.LikeRequest;
import androidx.core.util.Pair;
import stubs.backend.BackendServer;

/** Issue 8: MainActivity's card stack against the backend stand-in, as a logged-in user starts it. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CardJobsTest {
    private BackendServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        CdnConfig.useServer(server.baseUrl(), server.rsaModulus(), server.loginBlob());
        app = RuntimeEnvironment.getApplication();
        CdnConfig.useServer(server.baseUrl(), server.rsaModulus(), server.loginBlob());
        for (ProviderInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            Robolectric.setupContentProvider(Class.forName(info.name).asSubclass(ContentProvider.class));
        }
        server.setIpLocation("US", "California", "Los Angeles", 34.05, -118.25);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location("network");
        fix.setLatitude(34.05);
        fix.setLongitude(-118.25);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation("network", fix);
    }

    @After
    public void tearDown() {
        AccountManager.getInstance(app).logout();
        server.stop();
    }

    /** Signs up an account as NetworkLayerTest does; returns its id. */
    private String signUp(String h, String nickname) throws Exception {
        BlockingQueue<Integer> result = new ArrayBlockingQueue<>(1);
        AccountManager.getInstance(app).logout();
        AccountManager.getInstance(app).loginWithCredentials(2, "pw-" + h, h, true, (code, msg) -> result.add(code),
                null, null, nickname, 1, "US", null, null, null, null, null, 0L);
        assertEquals(Integer.valueOf(0), result.poll(20, TimeUnit.SECONDS));
        java.lang.reflect.Field busy = AccountManager.class.getDeclaredField("inProgress");
        busy.setAccessible(true);
        while ((boolean) busy.get(AccountManager.getInstance(app))) Thread.sleep(20);
        return AccountManager.authToken;
    }

    /** Stores h's credentials, logs out and starts MainActivity, which logs in again with them. */
    private MainActivity start(String h) {
        app.getSharedPreferences("rxs", 0).edit().putInt("rLaN", 2).putString("fW", "pw-" + h).putString("fU", h).commit();
        app.getSharedPreferences("iFU", 0).edit().putBoolean("isFirstUse", false).commit(); // swipe guide already seen
        AccountManager.getInstance(app).logout();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    private static List<UserSummary> cards(MainActivity activity) {
        CardStackView view = activity.findViewById(R.id.card_stack_view);
        return view.getAdapter() == null ? new ArrayList<>() : ((MainActivity.CardStackAdapter) view.getAdapter()).cards;
    }

    private static boolean hasCard(MainActivity activity, String id) {
        for (UserSummary card : cards(activity)) if (card.id.equals(id)) return true;
        return false;
    }

    /** Swipes the front card right as swipeLeftIfTop swipes it left, until three cards are gone. */
    private static void swipeThreeRight(MainActivity activity) throws InterruptedException {
        CardStackView view = activity.findViewById(R.id.card_stack_view);
        CardStackLayoutManager manager = (CardStackLayoutManager) view.getLayoutManager();
        for (int i = 0; i < 3; i++) {
            int top = manager.getTopPosition();
            manager.setSwipeAnimationSetting(new SwipeAnimationSetting.Builder().setDirection(Direction.Right)
                    .setDuration(400).setInterpolator(new OvershootInterpolator()).build());
            view.swipe();
            waitFor(() -> manager.getTopPosition() > top);
            assertEquals(top + 1, manager.getTopPosition());
        }
    }

    @Test
    public void anotherAccountAppearsAsACard() throws Exception {
        String bea = signUp("h-bea", "Bea");
        signUp("h-ann", "Ann");
        MainActivity activity = start("h-ann");

        waitFor(() -> hasCard(activity, bea));
        assertTrue(hasCard(activity, bea));
    }

    @Test
    public void rightSwipesAreStoredAsLikes() throws Exception {
        String bea = signUp("h-bea", "Bea");
        String cal = signUp("h-cal", "Cal");
        String ann = signUp("h-ann", "Ann");
        MainActivity activity = start("h-ann");
        waitFor(() -> cards(activity).size() >= 3);

        swipeThreeRight(activity);

        waitFor(() -> server.likes(ann).contains(bea));
        assertTrue(server.likes(ann).contains(bea));
        assertTrue(server.likes(ann).contains(cal));
    }

    private static CardStackLayoutManager manager(MainActivity activity) {
        return (CardStackLayoutManager) ((CardStackView) activity.findViewById(R.id.card_stack_view)).getLayoutManager();
    }

    private static String topId(MainActivity activity) {
        int top = manager(activity).getTopPosition();
        return top < cards(activity).size() ? cards(activity).get(top).id : null;
    }

    /** Swipes the front card as the app's own swipeLeftIfTop does, toward direction. */
    private static void swipe(MainActivity activity, Direction direction) throws InterruptedException {
        CardStackView view = activity.findViewById(R.id.card_stack_view);
        int top = manager(activity).getTopPosition();
        manager(activity).setSwipeAnimationSetting(new SwipeAnimationSetting.Builder().setDirection(direction)
                .setDuration(400).setInterpolator(new OvershootInterpolator()).build());
        view.swipe();
        waitFor(() -> manager(activity).getTopPosition() != top);
    }

    /** Waits for id's card and passes (left) the cards in front of it. */
    private static void bringToTop(MainActivity activity, String id) throws InterruptedException {
        waitFor(() -> hasCard(activity, id));
        while (!id.equals(topId(activity))) swipe(activity, Direction.Left);
        waitFor(() -> topCard(activity) != null);
    }

    /** A finger dragging the front card up by 60% of the stack's height, then letting go. */
    private static void dragUp(MainActivity activity) {
        CardStackView view = activity.findViewById(R.id.card_stack_view);
        float x = view.getWidth() / 2f, y = view.getHeight() * 0.8f, step = view.getHeight() * 0.06f;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, x, y - i * step, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, x, y - 10 * step, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The top card's own view (its rewind and report buttons). */
    private static View topCard(MainActivity activity) {
        return manager(activity).findViewByPosition(manager(activity).getTopPosition());
    }

    /** The first activity started from activity of class target, skipping others. */
    private static Intent started(MainActivity activity, Class<?> target) {
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(target.getName())) return intent;
        }
        return null;
    }

    private static ArrayList<Pair<String, String>> like(String id) {
        ArrayList<Pair<String, String>> list = new ArrayList<>();
        list.add(new Pair<>(id, LikeRequest.formatLikeValue("", true)));
        return list;
    }

    @Test
    public void aLikeBackMakesAMatchThatOpensGotMatch() throws Exception {
        String ann = signUp("h-ann", "Ann");
        String bea = signUp("h-bea", "Bea");
        assertEquals(0, new LikeRequest(app, like(ann)).execute());
        signUp("h-cal", "Cal");
        MainActivity activity = start("h-ann");
        waitFor(() -> cards(activity).size() >= 3);

        swipeThreeRight(activity);

        Intent[] match = new Intent[1];
        waitFor(() -> (match[0] = started(activity, GotMatchActivity.class)) != null);
        assertNotNull(match[0]);
        assertEquals(bea, match[0].getStringExtra("app.him.dt"));
        assertEquals("Bea", match[0].getStringExtra("app.him.dt4"));
        assertTrue(server.matches(ann).contains(bea));
    }

    @Test
    public void swipeUpSuperLikesWhileSuperLikesRemain() throws Exception {
        String bea = signUp("h-bea", "Bea");
        String ann = signUp("h-ann", "Ann");
        server.grantSuperLikes(ann, 1);
        MainActivity activity = start("h-ann");
        bringToTop(activity, bea);

        dragUp(activity);

        waitFor(() -> server.likes(ann).contains(bea));
        assertTrue(server.likes(ann).contains(bea));
        assertTrue(server.events(bea).stream().anyMatch(e -> e.contains("\"superlike\"") && e.contains(ann)));
    }

    @Test
    public void swipeUpWithoutSuperLikesOpensBillingAndKeepsTheCard() throws Exception {
        String bea = signUp("h-bea", "Bea");
        String ann = signUp("h-ann", "Ann");
        MainActivity activity = start("h-ann");
        bringToTop(activity, bea);

        dragUp(activity);

        Intent billing = started(activity, BillingNewActivity.class);
        assertNotNull(billing);
        assertEquals(3, billing.getIntExtra("t", 0));
        assertEquals(bea, topId(activity));
        assertFalse(server.likes(ann).contains(bea));
    }

    @Test
    public void rewindBringsTheLastCardBackForVip() throws Exception {
        signUp("h-cal", "Cal"); // the card behind Bea's
        String bea = signUp("h-bea", "Bea");
        String ann = signUp("h-ann", "Ann");
        server.grantVip(ann, System.currentTimeMillis() + 86_400_000L);
        MainActivity activity = start("h-ann");
        bringToTop(activity, bea);
        swipe(activity, Direction.Left);
        waitFor(() -> topCard(activity) != null);

        topCard(activity).findViewById(R.id.rewind_button).performClick();

        waitFor(() -> bea.equals(topId(activity)));
        assertEquals(bea, topId(activity));
    }

    @Test
    public void rewindWithoutVipOpensBilling() throws Exception {
        signUp("h-cal", "Cal"); // the card behind Bea's
        String bea = signUp("h-bea", "Bea");
        signUp("h-ann", "Ann");
        MainActivity activity = start("h-ann");
        bringToTop(activity, bea);
        swipe(activity, Direction.Left);
        waitFor(() -> topCard(activity) != null);
        int top = manager(activity).getTopPosition();

        topCard(activity).findViewById(R.id.rewind_button).performClick();

        Intent billing = started(activity, BillingNewActivity.class);
        assertNotNull(billing);
        assertEquals(1, billing.getIntExtra("t", 0));
        assertEquals(top, manager(activity).getTopPosition());
    }

    @Test
    public void aReportedCardIsStoredAndGoesAway() throws Exception {
        String bea = signUp("h-bea", "Bea");
        String ann = signUp("h-ann", "Ann");
        MainActivity activity = start("h-ann");
        bringToTop(activity, bea);

        topCard(activity).findViewById(R.id.bt_report).performClick();
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_spam).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_action).performClick();

        waitFor(() -> !server.records("report").isEmpty());
        assertEquals(bea, server.records("report").get(0).get("t"));
        assertEquals(ann, server.records("report").get(0).get("from"));
        assertEquals("4", server.records("report").get(0).get("gt")); // spam
        assertFalse(bea.equals(topId(activity)));
    }

    @Test
    public void aReportWithoutACategoryIsRefused() throws Exception {
        String bea = signUp("h-bea", "Bea");
        signUp("h-ann", "Ann");
        MainActivity activity = start("h-ann");
        bringToTop(activity, bea);
        topCard(activity).findViewById(R.id.bt_report).performClick();
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();

        ShadowDialog.getLatestDialog().findViewById(R.id.bt_action).performClick();

        assertEquals(app.getString(R.string.error_need_category), ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(server.records("report").isEmpty());
        assertEquals(bea, topId(activity));
    }

    @Test
    public void theDailyLikeLimitBringsTheCardBackAndOpensBilling() throws Exception {
        String bea = signUp("h-bea", "Bea");
        String ann = signUp("h-ann", "Ann");
        server.setDailyLikes(0);
        MainActivity activity = start("h-ann");
        bringToTop(activity, bea);

        swipe(activity, Direction.Right);

        waitFor(() -> bea.equals(topId(activity)));
        assertEquals(bea, topId(activity));
        Intent billing = started(activity, BillingNewActivity.class);
        assertNotNull(billing);
        assertEquals(1, billing.getIntExtra("t", 0));
        assertFalse(server.likes(ann).contains(bea));
    }

    @Test
    public void theMessageIconShowsUnreadAndOpensMessages() throws Exception {
        String bea = signUp("h-bea", "Bea");
        signUp("h-ann", "Ann");
        MainActivity activity = start("h-ann");
        View hint = activity.findViewById(R.id.message_hint);
        waitFor(() -> hint.getVisibility() == View.GONE);
        assertEquals(View.GONE, hint.getVisibility());

        ChatDataHelper.insertMessageIfAbsent(1700000000000L, app.getContentResolver(), bea, "hi Ann", (short) 0);
        waitFor(() -> hint.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, hint.getVisibility());

        activity.findViewById(R.id.message).performClick();
        assertNotNull(started(activity, MessageActivity.class));
    }

    @Test
    public void theOwnAvatarOpensMyProfileForResult() throws Exception {
        signUp("h-ann", "Ann");
        MainActivity activity = start("h-ann");
        View self = activity.findViewById(R.id.self_info);
        waitFor(() -> self.getVisibility() == View.VISIBLE);

        self.performClick();

        org.robolectric.shadows.ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MyProfileActivity.class.getName(), opened.intent.getComponent().getClassName());
        assertEquals(201, opened.requestCode);
    }

    @Test
    public void aDeletedAccountIsWipedAndTheAppRestarts() throws Exception {
        String ann = signUp("h-ann", "Ann");
        assertEquals(0, new DeleteAccountRequest(app, ann, "bye").execute());
        server.completeDeletion(ann);
        MainActivity activity = start("h-ann");

        Intent[] restart = new Intent[1];
        waitFor(() -> (restart[0] = started(activity, MainActivity.class)) != null);
        assertNotNull(restart[0]);
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart[0].getFlags());
        assertFalse(app.getSharedPreferences("rxs", 0).contains("fU"));
        assertFalse(app.getSharedPreferences("rxs", 0).contains("account_deleted"));
        assertTrue(server.isDeleted(ann));
    }
}
