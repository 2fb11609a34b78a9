package app.account;

import android.app.Activity;
import android.app.Application;

import callback.ResultCallback;

/**
 * Made once by the application (Tracking.onCreate) and reached through Tracking.getManager().
 * start() is the first step of a flow begun from a screen; the callback gets 0 when the screen
 * may go on (the "more" button of the super-like dialog then asks billing for the purchase).
 */
public final class AppManager {
    public final Application app;

    public AppManager(Application app) {
        this.app = app;
    }

    public final void start(Activity activity, ResultCallback callback) {
        callback.onResult(0, activity);
    }
}
