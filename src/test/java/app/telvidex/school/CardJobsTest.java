/*
 * Drives MainActivity end to end under Robolectric against a BackendServer started for each test.
 * Accounts are made first with signUp, which leaves the account just made logged in. start or open
 * then stores one account's credentials and launches the activity, which logs in with them.
 * Results are awaited with waitFor, which idles the main looper and sleeps, and are then read from
 * the card stack, the server's records, local provider rows or the intents the activity started.
 * setUp resets static location state, and tearDown logs out before stopping the server.
 */
package app.telvidex.school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import com.ezroid.chatroulette.structs.MyLocation;
import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;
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
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import javax.imageio.ImageIO;

import app.JobTestSupport;
import app.account.AccountManager;
import app.account.ChatDataHelper;
import app.billing.LocationResolver;
import app.chat.model.UserSummary;
import app.match.DeleteAccountRequest;
import app.match.PhotoUploadRequest;
import app.matchapi.LikeRequest;
import app.matchapi.LocationUpdateRequest2;
import app.matchapi.ProfileUpdateRequest;
import app.matchapi.SuperLikeRequest;
import provider.MatchContract;
import stubs.backend.BackendServer;

/** MainActivity's card stack against the backend stand-in, as a logged-in user starts it. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CardJobsTest {
    /**
     * A fresh server for each test; tests read likes, matches, events and records back from it to
     * see what the app sent.
     */
    private BackendServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        // The Application returned here is the one whose preferences, resolver and package manager
        // all later calls use.
        app = JobTestSupport.startApp(server);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // a fresh process has no location resolved yet (the sandbox keeps statics between tests)
        java.lang.reflect.Field resolved = LocationResolver.class.getDeclaredField("lastLocation");
        // The field is private and static, so it is opened by reflection and set with a null
        // target.
        resolved.setAccessible(true);
        resolved.set(null, null);
        // The public static copy on AccountManager is cleared as well.
        AccountManager.lastLocation = null;
    }

    @After
    public void tearDown() {
        AccountManager.getInstance(app).logout();
        server.stop();
    }

    /** Signs up an account as NetworkLayerTest does; returns its id. */
    private String signUp(String h, String nickname) throws Exception {
        // Accounts default to country "US", the country start places the user in; the super-like
        // test passes another.
        return signUp(h, nickname, "US");
    }

    private String signUp(String h, String nickname, String country) throws Exception {
        // A one-slot queue carries the result code from the callback to the test thread.
        BlockingQueue<Integer> result = new ArrayBlockingQueue<>(1);
        // Logging out first means consecutive calls in one test each leave a different account
        // logged in.
        AccountManager.getInstance(app).logout();
        AccountManager.getInstance(app).loginWithCredentials(2, "pw-" + h, h, true, (code, msg) -> result.add(code),
                null, null, nickname, 1, country, null, null, null, null, null, 0L);
        // poll waits up to 20 s and returns null on timeout, which fails this check just as a
        // non-zero code would.
        assertEquals(Integer.valueOf(0), result.poll(20, TimeUnit.SECONDS));
        // After the callback, the private inProgress flag is polled every 20 ms until it is false,
        // so the token is read, and the next logout or login starts, only after that work ends.
        java.lang.reflect.Field busy = AccountManager.class.getDeclaredField("inProgress");
        busy.setAccessible(true);
        while ((boolean) busy.get(AccountManager.getInstance(app))) Thread.sleep(20);
        // The static authToken of the login just made serves as the account's id: tests compare it
        // with card ids and with the server's likes, matches and records.
        return AccountManager.authToken;
    }

    /** Starts MainActivity for h where the stand-in's IP location and a device fix place it. */
    private MainActivity start(String h) {
        // The server's IP lookup and the network provider's last known fix both give the same
        // point, 34.05, -118.25.
        server.setIpLocation("US", "California", "Los Angeles", 34.05, -118.25);
        Location fix = new Location("network");
        fix.setLatitude(34.05);
        fix.setLongitude(-118.25);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation("network", fix);
        return open(h);
    }

    /** Stores h's credentials, logs out and starts MainActivity, which logs in again with them. */
    private MainActivity open(String h) {
        // These three "rxs" entries hold the values signUp passed to loginWithCredentials (2,
        // "pw-" + h and h); commit finishes the writes before the activity is built.
        app.getSharedPreferences("rxs", 0).edit().putInt("rLaN", 2).putString("fW", "pw-" + h).putString("fU", h).commit();
        app.getSharedPreferences("iFU", 0).edit().putBoolean("isFirstUse", false).commit(); // swipe guide already seen
        AccountManager.getInstance(app).logout();
        // setup() takes the activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Polls at most 600 rounds of 50 ms looper time plus 50 ms real sleep, about 30 s of each, and
     * returns quietly on timeout, so callers assert the condition again afterwards.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            // idleFor advances the paused main looper and runs what is due, while the sleep gives
            // other threads real time to finish.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    private static List<UserSummary> cards(MainActivity activity) {
        CardStackView view = activity.findViewById(R.id.card_stack_view);
        // Before the first load there is no adapter, so an empty list is returned instead of
        // failing the cast.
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
            // Each swipe is set to go right over 400 ms before view.swipe() runs it.
            manager.setSwipeAnimationSetting(new SwipeAnimationSetting.Builder().setDirection(Direction.Right)
                    .setDuration(400).setInterpolator(new OvershootInterpolator()).build());
            view.swipe();
            // Waits for the top position to move, then requires that it moved by exactly one card.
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
    public void theOwnCardIsLeftOutOfTheStack() throws Exception {
        String bea = signUp("h-bea", "Bea");
        String cal = signUp("h-cal", "Cal");
        String ann = signUp("h-ann", "Ann");
        MainActivity activity = start("h-ann");

        waitFor(() -> cards(activity).size() >= 2);
        assertTrue(hasCard(activity, bea) && hasCard(activity, cal));
        assertFalse(hasCard(activity, ann));
        assertEquals(2, cards(activity).size());
    }

    @Test
    public void aCardShowsTheDistanceToItsStoredLocation() throws Exception {
        String bea = signUp("h-bea", "Bea");
        LocationUpdateRequest2.updateLocation(app, new MyLocation(34.06, -118.25, "US", "California", "Los Angeles"), false, false, null);
        signUp("h-ann", "Ann");
        LocationUpdateRequest2.updateLocation(app, new MyLocation(34.05, -118.25, "US", "California", "Los Angeles"), false, false, null);
        MainActivity activity = start("h-ann");
        bringToTop(activity, bea);

        assertEquals("1km", ((TextView) topCard(activity).findViewById(R.id.tv_distance)).getText().toString());
    }

    @Test
    public void rightSwipesAreStoredAsLikes() throws Exception {
        String bea = signUp("h-bea", "Bea");
        String cal = signUp("h-cal", "Cal");
        signUp("h-dan", "Dan"); // the third card: Ann's own is left out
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
        // Once all cards are swiped away the top position runs past the last card, and then null
        // is returned.
        return top < cards(activity).size() ? cards(activity).get(top).id : null;
    }

    /** Swipes the front card as the app's own swipeLeftIfTop does, toward direction. */
    private static void swipe(MainActivity activity, Direction direction) throws InterruptedException {
        CardStackView view = activity.findViewById(R.id.card_stack_view);
        int top = manager(activity).getTopPosition();
        manager(activity).setSwipeAnimationSetting(new SwipeAnimationSetting.Builder().setDirection(direction)
                .setDuration(400).setInterpolator(new OvershootInterpolator()).build());
        view.swipe();
        // Waits for any change of the top position, in either direction, and asserts nothing about
        // it.
        waitFor(() -> manager(activity).getTopPosition() != top);
    }

    /** Waits for id's card and passes (left) the cards in front of it. */
    private static void bringToTop(MainActivity activity, String id) throws InterruptedException {
        waitFor(() -> hasCard(activity, id));
        // At most ten left swipes, each passing the card in front, until id is on top.
        for (int i = 0; i < 10 && !id.equals(topId(activity)); i++) swipe(activity, Direction.Left);
        assertEquals(id, topId(activity));
        // topCard is null until the top card's view is laid out, so this wait lets callers click
        // on it directly.
        waitFor(() -> topCard(activity) != null);
    }

    /** A finger dragging the front card up by 60% of the stack's height, then letting go. */
    private static void dragUp(MainActivity activity) {
        CardStackView view = activity.findViewById(R.id.card_stack_view);
        // The drag starts at 80% of the height and moves 6% ten times, ending at 20%: with a
        // height of 1000 px, y goes from 800 to 200.
        float x = view.getWidth() / 2f, y = view.getHeight() * 0.8f, step = view.getHeight() * 0.06f;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Moves are 100 ms apart and the finger lifts at 1100 ms, after the tenth move.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, x, y - i * step, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, x, y - 10 * step, 0));
        // Runs the main-looper work the gesture posted before the test checks its outcome.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The top card's own view (its rewind and report buttons). */
    private static View topCard(MainActivity activity) {
        // findViewByPosition returns null while that position has no laid-out view.
        return manager(activity).findViewByPosition(manager(activity).getTopPosition());
    }

    /** The first activity started from activity of class target, skipping others. */
    private static Intent started(MainActivity activity, Class<?> target) {
        // Each getNextStartedActivity call removes an intent from the queue, so intents skipped
        // here cannot be read again by a later call.
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(target.getName())) return intent;
        }
        return null;
    }

    private static ArrayList<Pair<String, String>> like(String id) {
        ArrayList<Pair<String, String>> list = new ArrayList<>();
        // A single pair: the liked id and the value formatLikeValue builds for it.
        list.add(new Pair<>(id, LikeRequest.formatLikeValue("", true)));
        return list;
    }

    @Test
    public void aLikeBackMakesAMatchThatOpensGotMatch() throws Exception {
        String ann = signUp("h-ann", "Ann");
        String bea = signUp("h-bea", "Bea");
        // Sent while Bea is logged in, right after her signUp, as a like of Ann; Ann's later right
        // swipe on Bea then makes the match.
        assertEquals(0, new LikeRequest(app, like(ann)).execute());
        signUp("h-cal", "Cal");
        signUp("h-dan", "Dan"); // the third card: Ann's own is left out
        MainActivity activity = start("h-ann");
        // With Ann's own card left out, the stack holds Bea, Cal and Dan, and swipeThreeRight
        // likes all three.
        waitFor(() -> cards(activity).size() >= 3);

        swipeThreeRight(activity);

        Intent[] match = new Intent[1];
        waitFor(() -> (match[0] = started(activity, GotMatchActivity.class)) != null);
        assertNotNull(match[0]);
        // The match screen is given Bea's id in "app.him.dt" and her nickname in "app.him.dt4".
        assertEquals(bea, match[0].getStringExtra("app.him.dt"));
        assertEquals("Bea", match[0].getStringExtra("app.him.dt4"));
        assertTrue(server.matches(ann).contains(bea));
    }

    @Test
    public void swipeUpSuperLikesWhileSuperLikesRemain() throws Exception {
        String bea = signUp("h-bea", "Bea");
        String ann = signUp("h-ann", "Ann");
        // One super like is granted to Ann on the server before she swipes up.
        server.grantSuperLikes(ann, 1);
        MainActivity activity = start("h-ann");
        bringToTop(activity, bea);

        dragUp(activity);

        waitFor(() -> server.likes(ann).contains(bea));
        assertTrue(server.likes(ann).contains(bea));
        // Besides the stored like, Bea's events must include one marked "superlike" that carries
        // Ann's id.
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
        // With no super likes, billing opens with t=3, Bea stays on top and no like reaches the
        // server.
        assertEquals(3, billing.getIntExtra("t", 0));
        assertEquals(bea, topId(activity));
        assertFalse(server.likes(ann).contains(bea));
    }

    @Test
    public void rewindBringsTheLastCardBackForVip() throws Exception {
        signUp("h-cal", "Cal"); // the card behind Bea's
        String bea = signUp("h-bea", "Bea");
        String ann = signUp("h-ann", "Ann");
        // VIP until one day (86,400,000 ms) after now.
        server.grantVip(ann, System.currentTimeMillis() + 86_400_000L);
        MainActivity activity = start("h-ann");
        bringToTop(activity, bea);
        swipe(activity, Direction.Left);
        // Waits for the view of the card now on top, whose rewind button is clicked next.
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
        // The position after Bea's swipe; a refused rewind must leave it unchanged while billing
        // opens with t=1.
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
        // The report button opens a dialog whose positive button (button1) opens a second one;
        // there tv_spam picks the category and bt_action submits it.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_spam).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_action).performClick();

        waitFor(() -> !server.records("report").isEmpty());
        // The first report record holds Bea's id under t and Ann's under from.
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
        // The server allows no likes per day, so Ann's first right swipe is refused.
        server.setDailyLikes(0);
        MainActivity activity = start("h-ann");
        bringToTop(activity, bea);

        // swipe returns as soon as the top moves; the next wait then requires Bea's card to come
        // back to the top.
        swipe(activity, Direction.Right);

        waitFor(() -> bea.equals(topId(activity)));
        assertEquals(bea, topId(activity));
        Intent billing = started(activity, BillingNewActivity.class);
        assertNotNull(billing);
        // Billing opens with t=1, as for a rewind without VIP.
        assertEquals(1, billing.getIntExtra("t", 0));
        assertFalse(server.likes(ann).contains(bea));
    }

    @Test
    public void theMessageIconShowsUnreadAndOpensMessages() throws Exception {
        String bea = signUp("h-bea", "Bea");
        signUp("h-ann", "Ann");
        MainActivity activity = start("h-ann");
        View hint = activity.findViewById(R.id.message_hint);
        // With no unread message yet, the hint is expected to settle as hidden.
        waitFor(() -> hint.getVisibility() == View.GONE);
        assertEquals(View.GONE, hint.getVisibility());

        // A message from Bea with myself 0 is written straight into the local provider, after
        // which the hint must show.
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
        // Ann, logged in after her signUp, asks for deletion, and the server completes it before
        // MainActivity is launched for her.
        assertEquals(0, new DeleteAccountRequest(app, ann, "bye").execute());
        server.completeDeletion(ann);
        MainActivity activity = start("h-ann");

        Intent[] restart = new Intent[1];
        waitFor(() -> (restart[0] = started(activity, MainActivity.class)) != null);
        assertNotNull(restart[0]);
        // The flags must be exactly NEW_TASK and CLEAR_TASK, with no others set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart[0].getFlags());
        // Both the stored login (fU) and any account_deleted entry are gone from "rxs" after the
        // wipe.
        assertFalse(app.getSharedPreferences("rxs", 0).contains("fU"));
        assertFalse(app.getSharedPreferences("rxs", 0).contains("account_deleted"));
        assertTrue(server.isDeleted(ann));
    }

    private File png(int width, int height) throws Exception {
        File file = File.createTempFile("photo", ".png", app.getCacheDir());
        // Writes an all-black RGB PNG of that size into the cache directory; only its shape
        // matters to the tests.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    /** Height over width of the card photo in front: the one of icon1/icon2 left visible. */
    private static float shownRatio(View card) {
        ImageView a = card.findViewById(android.R.id.icon1), b = card.findViewById(android.R.id.icon2);
        ImageView shown = a.getVisibility() == View.VISIBLE ? a : b;
        // Returns 0 unless exactly one of the two views is visible and it has a drawable, so waits
        // on a ratio above 0 also wait for that state.
        if ((a.getVisibility() == View.VISIBLE) == (b.getVisibility() == View.VISIBLE) || shown.getDrawable() == null) return 0;
        // For the 40x20 photo this gives 20 / 40 = 0.5, and for the 20x40 one 40 / 20 = 2.
        return (float) shown.getDrawable().getIntrinsicHeight() / shown.getDrawable().getIntrinsicWidth();
    }

    @Test
    public void aCardShowsItsPhotosThumbnailsAndHobbyTags() throws Exception {
        String bea = signUp("h-bea", "Bea");
        File wide = png(40, 20), tall = png(20, 40);
        // Both photos are uploaded while Bea is logged in, the wide one first.
        assertEquals(0, new PhotoUploadRequest(app, wide, wide, "m1").execute());
        assertEquals(0, new PhotoUploadRequest(app, tall, tall, "m2").execute());
        ProfileUpdateRequest.updateProfile(app, Map.of("hob", "{\"1\":[\"Tennis\",\"Golf\"]}"), (code, data) -> { });
        signUp("h-ann", "Ann");
        MainActivity activity = start("h-ann");
        bringToTop(activity, bea);
        View card = topCard(activity);
        RecyclerView strip = card.findViewById(R.id.photo_list);
        // Two thumbnails, one per upload, with the wide photo shown first at ratio 0.5.
        waitFor(() -> strip.getChildCount() == 2 && shownRatio(card) > 0);
        assertEquals(0.5f, shownRatio(card), 0.05f);

        // Tapping the second thumbnail switches the front photo to the tall one.
        strip.getChildAt(1).performClick();

        waitFor(() -> shownRatio(card) > 1);
        assertEquals(2f, shownRatio(card), 0.05f);
        RecyclerView tags = card.findViewById(R.id.tag_list); // the last photo opens the tags
        waitFor(() -> tags.getChildCount() > 0);
        assertEquals(View.VISIBLE, tags.getVisibility());
        // The two hobby entries are shown in a single tag, joined with a comma.
        assertEquals("Tennis, Golf", ((TextView) tags.getChildAt(0).findViewById(android.R.id.title)).getText().toString());
        // Clicking iv_tag hides the tag list again.
        card.findViewById(R.id.iv_tag).performClick();
        assertEquals(View.GONE, tags.getVisibility());
    }

    @Test
    public void aSuperLikeFromAnotherCountryIsPushedIntoTheStack() throws Exception {
        String ann = signUp("h-ann", "Ann");
        String bea = signUp("h-bea", "Bea", "FR"); // not in Ann's nearby feed
        // Bea is granted one super like and sends it to Ann while she is logged in.
        server.grantSuperLikes(bea, 1);
        assertEquals(0, new SuperLikeRequest(app, ann).execute());
        // Logs back in as Ann with a null nickname; the wait below then needs Bea's unseen row to
        // reach the local match table.
        signUp("h-ann", null);
        waitFor(() -> unseen(bea));
        assertTrue(unseen(bea)); // dur=-2 in the DB; the new MainActivity has no cached profile

        MainActivity activity = start("h-ann");

        waitFor(() -> hasCard(activity, bea));
        assertTrue(hasCard(activity, bea));
        for (UserSummary card : cards(activity)) if (card.id.equals(bea)) assertEquals("Bea", card.name);
    }

    private boolean unseen(String id) {
        // Counts local match rows for id with dur=-2, and exactly one must exist.
        try (Cursor c = app.getContentResolver().query(MatchContract.CONTENT_URI, null, "dur=-2 AND hino=?", new String[]{id}, null)) {
            return c != null && c.getCount() == 1;
        }
    }

    /** A store app that answers the install referrer service's call with referrer. */
    private void playStoreGives(String referrer) {
        PackageInfo store = new PackageInfo();
        // A package named com.android.vending is installed, and its referrer service is registered
        // with the bind action's intent filter, so a bind request resolves to it.
        store.packageName = "com.android.vending";
        store.versionCode = 80837300;
        shadowOf(app.getPackageManager()).installPackage(store);
        ComponentName service = new ComponentName("com.android.vending", "com.google.android.finsky.externalreferrer.GetInstallReferrerService");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(app.getPackageManager()).addIntentFilterForService(service, new IntentFilter("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE"));
        // Binding that component hands back this stub, so the app's service call gets a Bundle
        // with install_referrer set to the given string.
        shadowOf(app).setComponentNameAndServiceForBindService(service, new IGetInstallReferrerService.Stub() {
            @Override
            public Bundle c(Bundle request) {
                Bundle details = new Bundle();
                details.putString("install_referrer", referrer);
                return details;
            }
        });
    }

    @Test
    public void theInstallReferrersSourceIsSentAfterLogin() throws Exception {
        playStoreGives("utm_source=friend_invite&utm_medium=share");
        // Built without stored credentials, so it starts FirstTimeLoginActivity for a result.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get(); // logged out
        waitFor(() -> app.getSharedPreferences("rxs", 0).contains("referer"));
        // The referrer's utm_source value, friend_invite, is saved as "referer" before any login.
        assertEquals("friend_invite", app.getSharedPreferences("rxs", 0).getString("referer", null));
        Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(FirstTimeLoginActivity.class.getName(), login.getComponent().getClassName());
        // The account is made while the login screen is still pending, and its result is then
        // delivered as RESULT_OK.
        String ann = signUp("h-ann", "Ann");

        shadowOf(activity).receiveResult(login, Activity.RESULT_OK, null);

        waitFor(() -> !server.records("referrer").isEmpty());
        assertEquals(ann, server.records("referrer").get(0).get("user"));
        // The server gets the user's id and an f value ending in "_friend_invite", and the saved
        // "referer" is removed once it has been sent.
        assertTrue(server.records("referrer").get(0).get("f").endsWith("_friend_invite"));
        waitFor(() -> !app.getSharedPreferences("rxs", 0).contains("referer"));
        assertFalse(app.getSharedPreferences("rxs", 0).contains("referer"));
    }

    @Test
    public void aReferrerIsReadOnceAndOnlyWithASource() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup(); // no store app: asked again next launch
        assertFalse(app.getSharedPreferences("hIRA", 0).getBoolean("hasInvokeApi", false));
        playStoreGives("utm_medium=share");

        Robolectric.buildActivity(MainActivity.class).setup();

        // Once the store answers, hasInvokeApi is set, but a referrer with no utm_source saves no
        // "referer".
        waitFor(() -> app.getSharedPreferences("hIRA", 0).getBoolean("hasInvokeApi", false));
        assertTrue(app.getSharedPreferences("hIRA", 0).getBoolean("hasInvokeApi", false));
        assertFalse(app.getSharedPreferences("rxs", 0).contains("referer"));
    }

    @Test
    public void withNoLocationFoundTheStackStillLoads() throws Exception {
        String bea = signUp("h-bea", "Bea");
        signUp("h-ann", "Ann");
        // open sets no IP location and no device fix, and setUp cleared the static last locations,
        // so no location can be found.
        MainActivity activity = open("h-ann"); // no IP location on the stand-in, no device fix

        waitFor(() -> hasCard(activity, bea));
        assertTrue(hasCard(activity, bea));
        // The own avatar still shows, besides the cards loading.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.self_info).getVisibility());
    }
}
