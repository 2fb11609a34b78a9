package app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import app.account.AccountManager;
import app.account.CdnConfig;
import stubs.backend.BackendServer;

/** What the job tests share: the app pointed at a backend stand-in, a login through the app, a wait. */
public final class JobTestSupport {
    private JobTestSupport() {
    }

    /** Points the app at server, then creates the application and the manifest's content providers. */
    public static Application startApp(BackendServer server) throws Exception {
        CdnConfig.useServer(server.baseUrl(), server.rsaModulus(), server.loginBlob());
        Application app = RuntimeEnvironment.getApplication();
        CdnConfig.useServer(server.baseUrl(), server.rsaModulus(), server.loginBlob());
        for (ProviderInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PROVIDERS).providers) {
            Robolectric.setupContentProvider(Class.forName(info.name).asSubclass(ContentProvider.class));
        }
        return app;
    }

    /** Logs h in as the sign-in screen does (type 2, a new account named nickname); returns the account id. */
    public static String login(Application app, String h, String password, String nickname) throws Exception {
        BlockingQueue<Integer> result = new ArrayBlockingQueue<>(1);
        AccountManager.getInstance(app).logout();
        AccountManager.getInstance(app).loginWithCredentials(2, password, h, true, (code, msg) -> result.add(code),
                null, null, nickname, 1, "US", null, null, null, null, null, 0L);
        assertEquals(Integer.valueOf(0), result.poll(20, TimeUnit.SECONDS));
        Field busy = AccountManager.class.getDeclaredField("inProgress");
        busy.setAccessible(true);
        while (busy.getBoolean(AccountManager.getInstance(app))) Thread.sleep(20);
        return AccountManager.authToken;
    }

    /** The probe's first non-null value within 30 s, running the main looper between tries; null when none came. */
    public static <T> T waitFor(Supplier<T> probe) throws InterruptedException {
        T value = null;
        for (long end = System.currentTimeMillis() + 30_000; value == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            value = probe.get();
            if (value == null) Thread.sleep(50);
        }
        return value;
    }
}
