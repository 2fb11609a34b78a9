package androidx.appcompat.app;

import android.app.NotificationChannel;
import android.app.NotificationManager;

/**
 * R8 outlines (Android 8 and later) of the calls that build the "him_notif" channel that
 * NotificationHelper posts on: y for new messages (high importance, so they show as heads-up), z
 * for the other notifications (default importance), n turns the notification light on.
 */
public final class p_2 {

    private p_2() {
    }

    public static NotificationChannel y(String name) {
        return new NotificationChannel("him_notif", name, NotificationManager.IMPORTANCE_HIGH);
    }

    public static NotificationChannel z(String name) {
        return new NotificationChannel("him_notif", name, NotificationManager.IMPORTANCE_DEFAULT);
    }

    public static void n(NotificationChannel channel) {
        channel.enableLights(true);
    }
}
