package app.telvidex.school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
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

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.account.AccountManager;
import app.account.CdnConfig;
import app.chat.model.UserSummary;
import stubs.backend.BackendServer;

/** Issue 8: MainActivity's card stack against the backend stand-in, as a logged-in user starts it. */
@RunWith(RobolectricTestRunner.class)
public class CardJobsTest {
    private BackendServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        CdnConfig.useServer(server.baseUrl(), server.rsaModulus(), server.loginBlob());
        app = RuntimeEnvironment.getApplication();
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
}
