package app.billing;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Keeps a registration id in the "MainActivity" preferences file, paired with the versionCode it
 * was saved under. After any version change the id reads back as absent.
 */
public final class RegistrationPrefs {

    /**
     * @return Application's version code from the {@code PackageManager}.
     */
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // A failed lookup of the app's own package is rethrown unchecked, so callers need no
            // checked handling.
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * Gets the stored registration id, if there is one.
     *
     * @return registration id, or empty string if none is stored or it was
     *         stored by another app version.
     */
    public static String getRegistrationId(Context context) {
        final SharedPreferences prefs = context.getSharedPreferences(
                "MainActivity", 0);
        String registrationId = prefs.getString("registration_id", "");
        if (registrationId.isEmpty()) {
            return "";
        }
        // Check if app was updated
        int registeredVersion = prefs.getInt("appVersion", Integer.MIN_VALUE);
        int currentVersion = getAppVersion(context);
        // The Integer.MIN_VALUE default means an id saved without a version is rejected rather
        // than returned.
        if (registeredVersion != currentVersion) {
            return "";
        }
        return registrationId;
    }

    /**
     * Stores the registration id and app versionCode in the application's
     * {@code SharedPreferences}.
     *
     * @param context application's context.
     * @param registrationId registration id
     */
    public static void saveRegistrationId(Context context, String registrationId) {
        final SharedPreferences prefs = context.getSharedPreferences(
                "MainActivity", 0);
        int appVersion = getAppVersion(context);

        // Both keys go into one edit, so the id and its version are always written as a pair.
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putString("registration_id", registrationId);
        editor.putInt("appVersion", appVersion);
        // commit() writes synchronously and blocks the caller until the file is written.
        editor.commit();

    }
}
