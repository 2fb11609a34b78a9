package androidx.appcompat.app;

import android.app.NotificationChannel;
import android.app.NotificationManager;

/**
 * Builds the "videocall" notification channel that incoming-call notifications are posted on
 * (CallHelper.showCallNotification, Android 10 and later): high importance, so the full-screen
 * call intent can show.
 */
public final class q_2 {

    private q_2() {
    }

    public static NotificationChannel a() {
        return new NotificationChannel("videocall", "Calls", NotificationManager.IMPORTANCE_HIGH);
    }
}
