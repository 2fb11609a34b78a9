package androidx.core.app;

import android.app.NotificationChannel;

/**
 * R8 outline (Android 8 and later) used by NotificationHelper: lets the channel vibrate, with the
 * pattern set on it if any.
 */
public final class g_2 {

    private g_2() {
    }

    public static void p(NotificationChannel channel) {
        channel.enableVibration(true);
    }
}
