/*
 * Runnable that sends one location update on whatever thread runs it, by calling
 * LocationUpdateRequest2.updateLocation with the stored context, location and listener. The only
 * constructor sets includeGt and includeTimestamp to true. So each update run this way sends the
 * ts flag, and also the coordinates when the location is not empty.
 */
package app.matchapi;

import android.content.Context;

import app.chat.LocationResultListener;
import app.telvidex.school.MainActivity;

import com.ezroid.chatroulette.structs.MyLocation;

import callback.ResultCallback;

public final class LocationUpdateTask implements Runnable {
    public final Context context;
    public final MyLocation location;
    public final boolean includeGt;
    public final boolean includeTimestamp;
    public final ResultCallback callback;

    public LocationUpdateTask(MainActivity mainContext, MyLocation location, LocationResultListener listener) {
        this.context = mainContext;
        this.location = location;
        this.includeGt = true;
        this.includeTimestamp = true;
        this.callback = listener;
    }

    @Override
    public final void run() {
        LocationUpdateRequest2.updateLocation(
                this.context,
                this.location,
                this.includeGt,
                this.includeTimestamp,
                this.callback
        );
    }
}
