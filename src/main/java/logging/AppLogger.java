package logging;

import android.util.Log;

/**
 * The app's log of problems that are handled but worth recording (the login screen logs failed
 * sign-ins here). Entries go to the system log under the tag "AppLogger".
 */
public final class AppLogger {
    private static final String TAG = "AppLogger";
    private static final AppLogger INSTANCE = new AppLogger();

    private AppLogger() {
    }

    public static AppLogger getInstance() {
        return INSTANCE;
    }

    public void logError(Throwable error) {
        Log.e(TAG, String.valueOf(error.getMessage()), error);
    }

    public void logWarning(String message) {
        Log.w(TAG, message);
    }
}
