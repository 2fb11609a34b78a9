/*
 * Reads the "pre_vibrate" preference (default true) into a static flag and records that loading
 * happened. These fields are separate from NotificationHelper's fields of the same names, so
 * loading or reading one class leaves the other's values unchanged.
 */
package app.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.Settings;

public final class NotificationPrefs {

    private static boolean vibrate;
    private static boolean prefsLoaded;

    public static void loadPrefs(Context context) {
        final SharedPreferences pref = androidx.preference.PreferenceManager.getDefaultSharedPreferences((Context) context);
        vibrate = pref.getBoolean("pre_vibrate", true);
        String str = pref.getString("pre_sound", "unknown");
        if (str.equals("unknown")) {
            Uri uri = Settings.System.DEFAULT_NOTIFICATION_URI;
        } else {
            Uri.parse(str);
        }
        prefsLoaded = true;
    }

    public static boolean isPrefsLoaded() {
        return prefsLoaded;
    }

    public static boolean isVibrate() {
        return vibrate;
    }

}
