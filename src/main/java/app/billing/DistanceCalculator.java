package app.billing;

import android.location.Location;

import com.ezroid.chatroulette.structs.MyLocation;

/**
 * Distance along the earth's surface between two positions.
 */
final class DistanceCalculator {

    private DistanceCalculator() {
    }

    /**
     * Whole meters from a to b (WGS84 ellipsoid), rounded down.
     */
    static int distanceInMeters(MyLocation a, MyLocation b) {
        float[] results = new float[1];
        Location.distanceBetween(a.latitude, a.longitude, b.latitude, b.longitude, results);
        return (int) results[0];
    }
}
