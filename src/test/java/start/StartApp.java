package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import app.account.CdnConfig;
import stubs.backend.BackendServer;

/**
 * The start command: runs the app as a device would start it, against the backend stand-in, and
 * shows what the first screen shows. Not a test (its name does not end in Test, so a plain
 * "mvn test" leaves it out); run it with
 * mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 * It prints the texts of the front-most screen and writes a picture of it to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendServer server = BackendServer.start();
        try {
            // Set before the application exists, so what its onCreate starts already goes to the
            // stand-in, and again after, since onCreate puts "https://" before the CDN hosts.
            CdnConfig.useServer(server.baseUrl(), server.rsaModulus(), server.loginBlob());
            Application app = RuntimeEnvironment.getApplication();
            CdnConfig.useServer(server.baseUrl(), server.rsaModulus(), server.loginBlob());
            // As the system does at a process start, the manifest's content providers are created.
            for (android.content.pm.ProviderInfo info : app.getPackageManager().getPackageInfo(
                    app.getPackageName(), android.content.pm.PackageManager.GET_PROVIDERS).providers) {
                Robolectric.setupContentProvider(
                        Class.forName(info.name).asSubclass(android.content.ContentProvider.class));
            }

            // The manifest's launcher activity (MainActivity), found as the launcher finds it, then
            // each activity the front one starts, as the system would bring it to the front (with
            // no account stored, MainActivity opens the login screen for a result).
            Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity front = null;
            do {
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                front = Robolectric.buildActivity(cls, next).setup().get();
                shadowOf(Looper.getMainLooper()).idle();
            } while ((next = shadowOf(front).getNextStartedActivity()) != null && next.getComponent() != null);

            View decor = front.getWindow().getDecorView();
            System.out.println("Screen: " + front.getClass().getName());
            printTexts(decor);

            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            File png = new File("target/screen.png");
            png.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Picture: " + png.getAbsolutePath() + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
        } finally {
            server.stop();
        }
    }

    /** Each shown TextView's text (an empty field's hint), in view-tree order. */
    private static void printTexts(View view) {
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            CharSequence text = tv.getText();
            if (text == null || text.length() == 0) text = tv.getHint();
            if (text != null && text.length() > 0) System.out.println("  " + text);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
