/*
 * Robolectric tests drive the guest card screen, the instant screens, the match screen, the share
 * screen and the account-deleted notice against a BackendServer started fresh for each test. setUp
 * starts the server and the app bound to it, then gives the server an IP location and an English
 * greeting; tearDown logs out and stops the server. Helpers sign accounts up through
 * AccountManager, upload photos and likes until two accounts match, and build the intents the
 * match screen reads. Screens finish their network work off the main thread, so waitFor polls a
 * condition while pumping the main looper. Assertions then compare what a screen shows or starts
 * with what the server recorded.
 */
package app.telvidex.school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qgame.animplayer.AnimView;
import com.velbetro.sayhi.ChatActivity;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import app.JobTestSupport;
import app.account.AccountManager;
import app.account.AppPrefs;
import app.account.ChatDataHelper;
import app.billing.AppUtils;
import app.billing.GreetingCache;
import app.chat.model.UserSummary;
import app.match.ApiBase;
import app.match.PhotoUploadRequest;
import app.matchapi.LikeRequest;

import stubs.backend.BackendServer;

/** The guest, instant, match, share and account-deleted screens against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MatchScreensJobsTest {
    /**
     * A new server per test, so accounts, photos, likes, messages and greetings from one test
     * never reach the next.
     */
    private BackendServer server;
    private Application app;

    /**
     * The app must be started against the server before its preferences are written, since
     * startApp returns the Application those writes go to.
     */
    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        app = JobTestSupport.startApp(server);
        // This IP location is what locate() and the first-time login screen read back before any
        // guest cards are requested.
        server.setIpLocation("US", "California", "Los Angeles", 34.05, -118.25);
        app.getSharedPreferences("iFU", 0).edit().putBoolean("isFirstUse", false).commit(); // swipe guide already seen
        // Only an English greeting exists at first; the Portuguese test adds its own later to
        // check a greeting that appears after a screen has asked.
        server.addGreeting("en", "Nice to match you!");
    }

    @After
    public void tearDown() {
        // Logout sits in try so that server.stop still runs when logout throws; a server left
        // running would outlive its test.
        try {
            AccountManager.getInstance(app).logout();
        } finally {
            server.stop();
        }
    }

    /** Signs up (or logs in) an account as NetworkLayerTest does; returns its id. */
    private String login(String h, String nickname, String country) throws Exception {
        // Capacity one is enough because the callback adds a single code; poll waits up to 20 s
        // and yields null on timeout, which also fails the assertion below.
        BlockingQueue<Integer> result = new ArrayBlockingQueue<>(1);
        // Logging out first means the credentials call always starts without a session, which lets
        // match() switch between Bea and Ann with the same helper.
        AccountManager.getInstance(app).logout();
        // The handle h also forms the password "pw-" + h, so a later call with the same h reaches
        // the same account; match() passes a null nickname on those repeat logins.
        AccountManager.getInstance(app).loginWithCredentials(2, "pw-" + h, h, true, (code, msg) -> result.add(code),
                null, null, nickname, 1, country, null, null, null, null, null, 0L);
        assertEquals(Integer.valueOf(0), result.poll(20, TimeUnit.SECONDS));
        // what the sign-in screen stores for the account (AppPrefs.saveAccountInfo)
        app.getSharedPreferences("rxs", 0).edit().putInt("rLaN", 2).putString("fW", "pw-" + h).putString("fU", h).commit();
        // Reads the private inProgress flag by reflection and spins every 20 ms until it is false,
        // so the caller's next request never overlaps the login; there is no timeout, so a flag
        // that never clears hangs the test.
        java.lang.reflect.Field busy = AccountManager.class.getDeclaredField("inProgress");
        busy.setAccessible(true);
        while (busy.getBoolean(AccountManager.getInstance(app))) Thread.sleep(20);
        // The static authToken is what the tests pass on as the account's id, for likes, match
        // lookups and message lookups.
        return AccountManager.authToken;
    }

    /**
     * Polls for up to 30 s; each round advances the main looper by 50 ms and sleeps 50 ms of real
     * time so background threads can post their results. It never fails on timeout itself, leaving
     * that to the caller's asserts. A condition that turns true after three rounds costs about 150
     * ms.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 30_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        // One last idle runs anything posted after the condition became true, such as a dialog
        // shown right after a list is filled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The location the login screen looks up before a guest goes on (the stand-in's IP location). */
    private void locate() throws InterruptedException {
        // Asserts success code 0 so that the guest screen opened next finds the location already
        // looked up.
        BlockingQueue<Integer> result = new ArrayBlockingQueue<>(1);
        AppUtils.fetchLocation(app, (code, data) -> result.add(code));
        assertEquals(Integer.valueOf(0), result.poll(20, TimeUnit.SECONDS));
    }

    private static List<String> ids(List<?> cards) {
        List<String> out = new ArrayList<>();
        // Each card is cast to UserSummary; order is kept, so comparing the result with List.of
        // also checks card order.
        for (Object card : cards) out.add(((UserSummary) card).id);
        return out;
    }

    /** Swipes the front card right, as swipeOutCard swipes it left. */
    private static void swipeRight(CardStackView view) throws InterruptedException {
        CardStackLayoutManager manager = (CardStackLayoutManager) view.getLayoutManager();
        // The top position is recorded before the swipe; the wait ends once it moves, and the
        // assertion then insists it moved by exactly one card.
        int top = manager.getTopPosition();
        // The setting must be installed before view.swipe(), which uses whatever swipe setting the
        // manager holds at that moment.
        manager.setSwipeAnimationSetting(new SwipeAnimationSetting.Builder().setDirection(Direction.Right)
                .setDuration(400).setInterpolator(new OvershootInterpolator()).build());
        view.swipe();
        waitFor(() -> manager.getTopPosition() > top);
        assertEquals(top + 1, manager.getTopPosition());
    }

    /**
     * Encodes a blank RGB image of the given size in memory; only its width and height matter, as
     * ratio() later compares them.
     */
    private static byte[] png(int width, int height) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    private File pngFile(int width, int height) throws Exception {
        // Written to the app's cache directory so the app can read it back through a file Uri.
        File file = File.createTempFile("photo", ".png", app.getCacheDir());
        Files.write(file.toPath(), png(width, height));
        return file;
    }

    /** Bea and Ann like each other through the app's requests; Ann's login then syncs the match. */
    private String[] match() throws Exception {
        // Bea's photo is 40x30, a height-to-width ratio of 0.75; Ann's 20x10 gives 0.5. The match
        // screen test tells the two photos apart by these ratios.
        String bea = login("h-bea", "Bea", "US");
        File beaPhoto = pngFile(40, 30);
        assertEquals(0, new PhotoUploadRequest(app, beaPhoto, beaPhoto, "m1").execute());
        String ann = login("h-ann", "Ann", "US");
        File annPhoto = pngFile(20, 10);
        assertEquals(0, new PhotoUploadRequest(app, annPhoto, annPhoto, "m2").execute());
        // Ann, still logged in, likes Bea; Bea then logs back in to like Ann, making the like
        // mutual.
        assertEquals(0, new LikeRequest(app, List.of(Pair.create(bea, "1"))).execute());
        login("h-bea", null, "US");
        assertEquals(0, new LikeRequest(app, List.of(Pair.create(ann, "1"))).execute());
        // Ann logs in again so her session is the one the match screens run as.
        login("h-ann", null, "US");
        // Waits until Bea's user row reaches the local content provider, so the screens can look
        // her up offline.
        waitFor(() -> ChatDataHelper.loadUser(app.getContentResolver(), bea) != null);
        assertEquals(List.of(bea), server.matches(ann));
        // Ann comes first and Bea second; tests use index 1 as the other side of the match.
        return new String[]{ann, bea};
    }

    /** The match screen as ScreenHelper.openMatch starts it: the other's id and photo id. */
    private Intent matchIntent(Class<?> screen, String other) {
        // The second extra carries the other account's first photo id as the server lists it.
        return new Intent(app, screen).putExtra("app.him.dt", other).putExtra("app.him.dt2", server.photos(other).get(0));
    }

    private static float ratio(ImageView view) {
        // Intrinsic height over width: Ann's 20x10 photo gives 10/20 = 0.5, Bea's 40x30 gives
        // 30/40 = 0.75.
        return (float) view.getDrawable().getIntrinsicHeight() / view.getDrawable().getIntrinsicWidth();
    }

    private static boolean isLoginDialog(Dialog dialog) {
        // A dialog counts as a login prompt when it is showing and has the ok_tv button; the
        // install prompts checked later use the same layout.
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.ok_tv) != null;
    }

    @Test
    public void aGuestSeesTheCardsTheServerShowsForItsLocation() throws Exception {
        // Bea is signed up first so that the server has a card to show, then logged out so the
        // screen runs as a guest.
        String bea = login("h-bea", "Bea", "US");
        AccountManager.getInstance(app).logout();
        locate();

        TouristMainActivity tourist = Robolectric.buildActivity(TouristMainActivity.class).setup().get();
        TouristMainActivity.CardAdapter adapter = TouristMainActivity.getCardAdapter(tourist);
        waitFor(() -> !adapter.photos.isEmpty());

        // Exactly Bea, so the guest is not shown anything else from the server.
        assertEquals(List.of(bea), ids(adapter.photos));
    }

    @Test
    public void aGuestsBackKeyMessageIconAndStackEndOpenTheLoginDialog() throws Exception {
        // Three accounts give the guest stack three cards.
        for (String name : new String[]{"Ann", "Bea", "Cal"}) login("h-" + name, name, "US");
        AccountManager.getInstance(app).logout();
        locate();
        TouristMainActivity tourist = Robolectric.buildActivity(TouristMainActivity.class).setup().get();
        waitFor(() -> TouristMainActivity.getCardAdapter(tourist).photos.size() == 3);

        // The back key, the message icon and the swipe each bring up their own login dialog;
        // cancel_tv dismisses the first two.
        tourist.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog back = ShadowDialog.getLatestDialog();
        assertTrue(isLoginDialog(back));
        back.findViewById(R.id.cancel_tv).performClick();

        tourist.findViewById(R.id.message).performClick();
        Dialog message = ShadowDialog.getLatestDialog();
        // Requiring a different object from the last dialog proves a new one was shown rather than
        // the old one still being latest.
        assertTrue(message != back && isLoginDialog(message));
        message.findViewById(R.id.cancel_tv).performClick();

        // A single right swipe through three cards already brings up the third login dialog.
        swipeRight(tourist.findViewById(R.id.card_stack_view));
        Dialog end = ShadowDialog.getLatestDialog();
        assertTrue(end != message && isLoginDialog(end));
        // Confirming with ok_tv finishes the guest screen.
        end.findViewById(R.id.ok_tv).performClick();
        assertTrue(tourist.isFinishing());
    }

    @Test
    public void theTouristButtonShowsTheGuestTheNearbyCards() throws Exception {
        for (String name : new String[]{"Ann", "Bea", "Cal"}) login("h-" + name, name, "US");
        AccountManager.getInstance(app).logout();
        app.getSharedPreferences("rxs", 0).edit().clear().commit(); // no account stored
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With no stored account, the launcher starts the sign-in screen for a result; the test
        // builds FirstTimeLoginActivity from that same intent.
        Intent signIn = shadowOf(launcher).getNextStartedActivityForResult().intent;
        FirstTimeLoginActivity first = Robolectric.buildActivity(FirstTimeLoginActivity.class, signIn).setup().get();
        // Waits for the sign-in screen's own location lookup to fill AppUtils.cachedLocation
        // before the tourist button is pressed.
        waitFor(() -> AppUtils.cachedLocation != null);

        first.findViewById(R.id.bt_tourist_login).performClick();
        Intent guest = shadowOf(first).getNextStartedActivityForResult().intent;
        TouristMainActivity tourist = Robolectric.buildActivity(TouristMainActivity.class, guest).setup().get();
        CardStackView stack = tourist.findViewById(R.id.card_stack_view);
        // The stack's visibility is the signal awaited; the card count is checked only after it.
        waitFor(() -> stack.getVisibility() == View.VISIBLE);

        assertEquals(View.VISIBLE, stack.getVisibility());
        assertEquals(3, TouristMainActivity.getCardAdapter(tourist).photos.size());
        swipeRight(stack);
        assertTrue(isLoginDialog(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void theInstantScreenShowsCardsByCountryAndPromptsNearTheEnd() throws Exception {
        List<String> us = new ArrayList<>();
        for (String name : new String[]{"Ann", "Bea", "Cal"}) us.add(login("h-" + name, name, "US"));
        // No locate() call here: the instant screen loads its cards with no session and no
        // looked-up location, and the test checks all three US accounts appear.
        AccountManager.getInstance(app).logout();

        MainActivityInstant instant = Robolectric.buildActivity(MainActivityInstant.class).setup().get();
        CardStackView view = instant.findViewById(R.id.card_stack_view);
        waitFor(() -> view.getAdapter() != null && view.getAdapter().getItemCount() == 3);
        List<?> cards = ((MainActivityInstant.CardAdapter) view.getAdapter()).cards;
        assertTrue(ids(cards).containsAll(us));
        // Robolectric resets dialog shadows between tests, so null here means no prompt has been
        // shown yet in this test.
        assertNull(ShadowDialog.getLatestDialog());

        swipeRight(view);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(isLoginDialog(prompt));
        // The prompt carries the install text rather than a sign-in text.
        assertEquals(app.getString(R.string.loadingapp_dialog_tv), ((TextView) prompt.findViewById(R.id.loginto_tv)).getText().toString());
    }

    @Test
    public void theMatchScreenShowsBothPhotosAndTheMatchsName() throws Exception {
        String bea = match()[1];
        GotMatchActivity got = Robolectric.buildActivity(GotMatchActivity.class, matchIntent(GotMatchActivity.class, bea)).setup().get();
        ImageView me = got.findViewById(R.id.iv_me_left);
        ImageView other = got.findViewById(R.id.iv_other_right);
        waitFor(() -> me.getDrawable() != null && other.getDrawable() != null);

        // me is Ann's 0.5 photo and other is Bea's 0.75 photo; the 0.05 tolerance allows for
        // scaling when the images are decoded.
        assertEquals(0.5f, ratio(me), 0.05f);
        assertEquals(0.75f, ratio(other), 0.05f);
        // The title is formatted with Bea's nickname as the server stored it at sign-up.
        assertEquals(app.getString(R.string.gotmatch_tv, "Bea"), ((TextView) got.findViewById(R.id.tv_match)).getText().toString());
    }

    @Test
    public void theMatchScreenOpensForAMatchNotYetStored() throws Exception {
        login("h-ann", "Ann", "US");
        // An id and photo id the server and local store have never seen; the screen still opens
        // and formats its title with an empty name.
        Intent intent = new Intent(app, GotMatchActivity.class).putExtra("app.him.dt", "7770404").putExtra("app.him.dt2", "p404");
        GotMatchActivity got = Robolectric.buildActivity(GotMatchActivity.class, intent).setup().get();
        assertEquals(app.getString(R.string.gotmatch_tv, ""), ((TextView) got.findViewById(R.id.tv_match)).getText().toString());
    }

    @Test
    public void chatOpensTheMatchsChatAndKeepSwipingCloses() throws Exception {
        String bea = match()[1];
        GotMatchActivity got = Robolectric.buildActivity(GotMatchActivity.class, matchIntent(GotMatchActivity.class, bea)).setup().get();
        // The chat button starts ChatActivity for Bea and finishes the match screen.
        got.findViewById(R.id.tochat_btn).performClick();
        Intent chat = shadowOf(got).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(bea, chat.getStringExtra("app.him.dt"));
        assertTrue(got.isFinishing());

        // A fresh screen, because the first one is already finishing; keep swiping only finishes
        // it and starts nothing.
        GotMatchActivity again = Robolectric.buildActivity(GotMatchActivity.class, matchIntent(GotMatchActivity.class, bea)).setup().get();
        again.findViewById(R.id.swiping_btn).performClick();
        assertTrue(again.isFinishing());
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void aFirstMessageFromTheMatchScreenReachesTheServer() throws Exception {
        String[] pair = match();
        GotMatchActivity got = Robolectric.buildActivity(GotMatchActivity.class, matchIntent(GotMatchActivity.class, pair[1])).setup().get();
        ((EditText) got.findViewById(R.id.et)).setText("hello Bea");
        // Send starts ChatActivity; the test builds it from that intent so the message can go out
        // from the chat screen.
        got.findViewById(R.id.bt_send).performClick();
        Intent intent = shadowOf(got).getNextStartedActivity();
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        // The chat's adapter and cursor must be ready before its send button is pressed.
        waitFor(() -> chat.getAdapter() != null && chat.getAdapter().getCursor() != null);

        chat.findViewById(R.id.bt_voice_or_send).performClick();

        // The server records the text under Bea's id and Ann's id as sender.
        waitFor(() -> !server.messages(pair[1]).isEmpty());
        assertEquals("hello Bea", server.messages(pair[1]).get(0).text);
        assertEquals(pair[0], server.messages(pair[1]).get(0).from);
    }

    @Test
    public void aBlankFirstMessageIsNotSent() throws Exception {
        String bea = match()[1];
        GotMatchActivity got = Robolectric.buildActivity(GotMatchActivity.class, matchIntent(GotMatchActivity.class, bea)).setup().get();
        ((EditText) got.findViewById(R.id.et)).setText("   ");
        got.findViewById(R.id.bt_send).performClick();
        assertNull(shadowOf(got).getNextStartedActivity());
        assertFalse(got.isFinishing());
    }

    @Test
    public void theGiftButtonPlaysTheOpeningAndFillsInAServerGreeting() throws Exception {
        String bea = match()[1];
        // An eight-byte body is published at /match_open.mp4 before the screen opens; the test
        // then waits for the gift view to become visible.
        server.putFile("/match_open.mp4", new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        GotMatchActivity got = Robolectric.buildActivity(GotMatchActivity.class, matchIntent(GotMatchActivity.class, bea)).setup().get();
        AnimView gift = got.findViewById(R.id.vap_open);
        waitFor(() -> gift.getVisibility() == View.VISIBLE);

        gift.performClick();

        EditText text = got.findViewById(R.id.et);
        waitFor(() -> text.getText().length() > 0);
        // The greeting is the English one added in setUp.
        assertEquals("Nice to match you!", text.getText().toString());
    }

    @Test
    public void aMatchScreenOpenedBeforeTheServerHasAGreetingLeavesLaterScreensTheirGreeting() throws Exception {
        String bea = match()[1];
        server.putFile("/match_open.mp4", new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        // The cache's static hellos field is cleared by reflection so that the first screen must
        // fetch greetings itself.
        java.lang.reflect.Field hellos = GreetingCache.class.getDeclaredField("hellos");
        hellos.setAccessible(true);
        hellos.set(null, null); // no greeting fetched yet in this process
        Locale locale = Locale.getDefault();
        // The default Locale is JVM-wide, which is why it is restored in finally.
        Locale.setDefault(new Locale("pt")); // a language the server has no greeting for yet
        try {
            Robolectric.buildActivity(GotMatchActivity.class, matchIntent(GotMatchActivity.class, bea)).setup();
            // hellos was just cleared, so this condition is true at once; the call mainly runs the
            // final main-looper idle for the first screen, and the field is still null afterwards.
            waitFor(() -> {
                try {
                    return hellos.get(null) == null;
                } catch (IllegalAccessException e) {
                    throw new AssertionError(e);
                }
            });
            // The greeting is added only after the first screen has asked, so the second screen
            // must fetch again to find it.
            server.addGreeting("pt", "Prazer!");

            GotMatchActivity got = Robolectric.buildActivity(GotMatchActivity.class, matchIntent(GotMatchActivity.class, bea)).setup().get();
            AnimView gift = got.findViewById(R.id.vap_open);
            waitFor(() -> gift.getVisibility() == View.VISIBLE);
            gift.performClick();

            EditText text = got.findViewById(R.id.et);
            waitFor(() -> text.getText().length() > 0);
            assertEquals("Prazer!", text.getText().toString());
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void theInstantMatchScreensChatAndSendOpenTheInstallDialog() throws Exception {
        String bea = match()[1];
        // The instant match screen is opened with its own class in the intent but the same extras.
        GotMatchActivityInstant got = Robolectric.buildActivity(GotMatchActivityInstant.class, matchIntent(GotMatchActivityInstant.class, bea)).setup().get();
        String install = app.getString(R.string.loadingapp_dialog_tv);

        got.findViewById(R.id.tochat_btn).performClick();
        Dialog chat = ShadowDialog.getLatestDialog();
        assertTrue(isLoginDialog(chat));
        assertEquals(install, ((TextView) chat.findViewById(R.id.loginto_tv)).getText().toString());
        chat.findViewById(R.id.cancel_tv).performClick();

        ((EditText) got.findViewById(R.id.et)).setText("hello Bea");
        got.findViewById(R.id.bt_send).performClick();
        Dialog send = ShadowDialog.getLatestDialog();
        // Send shows a new install prompt instead of starting the chat, which the final check
        // confirms.
        assertTrue(send != chat && isLoginDialog(send));
        assertEquals(install, ((TextView) send.findViewById(R.id.loginto_tv)).getText().toString());
        assertNull(shadowOf(got).getNextStartedActivity());
    }

    @Test
    public void anImageSharedToAMatchIsUploadedAndOpensTheChat() throws Exception {
        String[] pair = match();
        Intent send = new Intent(Intent.ACTION_SEND).setClass(app, ShareFriendsActivity.class).setType("image/png")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(pngFile(60, 40)));
        ShareFriendsActivity share = Robolectric.buildActivity(ShareFriendsActivity.class, send).setup().get();
        RecyclerView list = share.findViewById(R.id.match_list);
        // Rows appear once the match list loads; Bea is Ann's only match, so row 0 is Bea.
        waitFor(() -> list.getChildCount() > 0);

        list.getChildAt(0).performClick();

        // The share screen starts ChatActivity for Bea, then MainActivity; getNextStartedActivity
        // returns them in that order.
        Intent chat = shadowOf(share).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(pair[1], chat.getStringExtra("app.him.dt"));
        assertEquals(MainActivity.class.getName(), shadowOf(share).getNextStartedActivity().getComponent().getClassName());
        waitFor(() -> !server.messages(pair[1]).isEmpty());
        BackendServer.Message photo = server.messages(pair[1]).get(0);
        assertEquals(pair[0], photo.from);
        // The uploaded image is stored on the server under SPRITE_PATH plus the message's
        // photoKey, and must be non-empty.
        assertTrue(server.file(BackendServer.SPRITE_PATH + photo.photoKey).length > 0);
    }

    @Test
    public void aShareWithoutExtrasOpensTheMatchList() throws Exception {
        login("h-ann", "Ann", "US");
        // Without EXTRA_STREAM the screen stays open as a plain match list and starts nothing.
        Intent send = new Intent(Intent.ACTION_SEND).setClass(app, ShareFriendsActivity.class).setType("image/png");
        ShareFriendsActivity share = Robolectric.buildActivity(ShareFriendsActivity.class, send).setup().get();
        assertFalse(share.isFinishing());
        assertNull(shadowOf(share).getNextStartedActivity());
    }

    @Test
    public void aGuestSharingAnImageIsSentToTheMainScreen() throws Exception {
        // No login happens in this test, so the share arrives as a guest.
        Intent send = new Intent(Intent.ACTION_SEND).setClass(app, ShareFriendsActivity.class).setType("image/png")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(pngFile(60, 40)));
        ShareFriendsActivity share = Robolectric.buildActivity(ShareFriendsActivity.class, send).setup().get();

        Intent main = shadowOf(share).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // MainActivity gets the isSharePic flag, and the share screen finishes.
        assertTrue(main.getBooleanExtra("isSharePic", false));
        assertTrue(share.isFinishing());
    }

    @Test
    public void theAccountDeletedNoticeClearsTheSessionAndRestartsTheMainScreen() throws Exception {
        login("h-ann", "Ann", "US");
        // The notice shows its alert as soon as the activity is set up, with no extras.
        GlobalDialogActivity notice = Robolectric.buildActivity(GlobalDialogActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(app.getString(R.string.account_deleted), shadowOf(dialog).getMessage().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs work the positive button posted to the main looper before the session state
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(AppPrefs.isUnranked(app));
        assertNull(ApiBase.sessionToken);
        Intent main = shadowOf(notice).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Equality with exactly NEW_TASK and CLEAR_TASK means no other flags are set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, main.getFlags());
        assertTrue(notice.isFinishing());
    }
}
