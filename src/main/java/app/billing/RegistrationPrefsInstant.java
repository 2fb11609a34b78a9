package app.billing;

import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AppCompatActivity;

import app.telvidex.school.FirstTimeLoginActivityInstant;
import app.telvidex.school.SettingActivityInstant;

/**
 * Same id-plus-versionCode scheme as RegistrationPrefs, but stored in the separate
 * "MainActivityInstant" file. Values saved by one class are never read by the other.
 */
public final class RegistrationPrefsInstant {

    /**
     * @return Application's version code from the {@code PackageManager}.
     */
    private static int getAppVersion(AppCompatActivity activity) {
        try {
            PackageInfo packageInfo = activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * Gets the stored registration id, if there is one.
     *
     * @return registration id, or empty string if none is stored or it was
     *         stored by another app version.
     */
    public static String getRegistrationId(FirstTimeLoginActivityInstant activity) {
        final SharedPreferences prefs = activity.getSharedPreferences(
                "MainActivityInstant", 0);
        String registrationId = prefs.getString("registration_id", "");
        // An empty string means "no id", both when the key is missing and after
        // clearRegistrationId.
        if (registrationId.isEmpty()) {
            return "";
        }
        // Check if app was updated
        int registeredVersion = prefs.getInt("appVersion", Integer.MIN_VALUE);
        int currentVersion = getAppVersion(activity);
        // Any versionCode change, upgrade or downgrade, hides the stored id until it is saved
        // again.
        if (registeredVersion != currentVersion) {
            return "";
        }
        return registrationId;
    }

    /**
     * Clears the stored registration id and stores the app versionCode in the
     * application's {@code SharedPreferences}.
     *
     * @param activity application's context.
     */
    public static void clearRegistrationId(SettingActivityInstant activity) {
        final SharedPreferences prefs = activity.getSharedPreferences(
                "MainActivityInstant", 0);
        int appVersion = getAppVersion(activity);

        final SharedPreferences.Editor editor = prefs.edit();
        // The key is overwritten with the empty string rather than removed. getRegistrationId
        // reports both cases the same way.
        editor.putString("registration_id", "");
        editor.putInt("appVersion", appVersion);
        // Written synchronously, so a read straight after this call already sees the cleared id.
        editor.commit();
    }
}
