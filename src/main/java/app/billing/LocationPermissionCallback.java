/*
 * Continues the coarse-location permission request made by LocationResolver.requestLocation,
 * reading context, LocationManager, listener, handler and timeout task from the shared
 * LocationRequester. With the permission held, it resolves the network provider's last known fix
 * at once, or else starts network updates and posts a timeout. In every other case it resolves
 * with no fix, so the resolver falls back to IP lookup or its cache. Each path ends in
 * LocationResolver.resolveAsync with the requester's callback.
 */
package app.billing;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import callback.ResultCallback;
import app.telvidex.school.R;

import java.util.Arrays;
import java.util.List;

final class LocationPermissionCallback implements PermissionHelper.Callback {
    final LocationResolver.LocationRequester requester;
    /**
     * Fixed at 5000 ms by the constructor; bounds how long onResult waits for a network fix.
     */
    final int timeoutMs;

    @Override
    public final String getDeniedMessage() {
        Context context = LocationResolver.LocationRequester.getContext(this.requester);
        return context.getString(R.string.permission_permission_set_in_settings);
    }

    @Override
    public final String getRationale() {
        return null;
    }

    @Override
    public final void onResult(int code) {
        LocationResolver.LocationRequester requester = this.requester;
        Context context = LocationResolver.LocationRequester.getContext(requester);
        ResultCallback resultCallback = LocationResolver.LocationRequester.getCallback(requester);
        if (ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_COARSE_LOCATION") == 0) {
            LocationManager locationManager = LocationResolver.LocationRequester.getLocationManager(requester);
            // A cached network fix, if present, is used straight away without listening for
            // updates.
            Location lastKnownLocation = locationManager.getLastKnownLocation("network");
            if (lastKnownLocation != null) {
                lastKnownLocation.toString();
                LocationResolver.resolveAsync(context, lastKnownLocation, resultCallback);
            } else {
                List<String> locationProviders = locationManager.getAllProviders();
                String provider;
                // Only the network provider is ever picked; a null or empty provider list, or one
                // without it, leaves provider null.
                if (locationProviders != null && locationProviders.size() != 0) {
                    Arrays.toString(locationProviders.toArray());
                    if (locationProviders.contains("network")) {
                        provider = "network";
                    } else {
                        provider = null;
                    }
                } else {
                    provider = null;
                }

                if (TextUtils.isEmpty(provider)) {
                    LocationResolver.resolveAsync(context, null, resultCallback);
                } else {
                    LocationListener locationListener = LocationResolver.LocationRequester.getListener(requester);
                    // Updates come at most every 5000 ms or 100 m. The listener removes the posted
                    // timeout when a fix arrives, and the timeout removes the listener, so
                    // whichever happens first ends the wait.
                    locationManager.requestLocationUpdates(provider, 5000L, 100.0F, locationListener);
                    Handler handler = LocationResolver.LocationRequester.getHandler(requester);
                    LocationTimeoutTask timeoutTask = LocationResolver.LocationRequester.getTimeoutTask(requester);
                    handler.postDelayed(timeoutTask, (long) this.timeoutMs);
                }
            }
        } else {
            // Without the permission the lookup proceeds with no fix.
            LocationResolver.resolveAsync(context, null, resultCallback);
        }

    }

    LocationPermissionCallback(LocationResolver.LocationRequester requester) {
        this.requester = requester;
        this.timeoutMs = 5000;
    }
}
