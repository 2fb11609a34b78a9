package com.ezroid.chatroulette.structs;

import org.json.JSONObject;

/**
 * A position with its country code and, when known, the area and locality names.
 */
public final class MyLocation {
    public final double latitude;
    public final double longitude;
    public String countryCode;
    public final String area;
    public final String locality;

    public MyLocation(double latitude, double longitude, String countryCode, String area, String locality) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.countryCode = countryCode;
        this.area = area;
        this.locality = locality;
    }

    /**
     * Reads "lc" ("lat,lon") and the country code "c". A missing or malformed "lc" throws.
     */
    public static MyLocation parse(JSONObject json) {
        String[] latLon = json.optString("lc", "").split(",");
        return new MyLocation(Double.parseDouble(latLon[0]), Double.parseDouble(latLon[1]),
                json.optString("c", ""), "", "");
    }

    /**
     * True when no position is known (0,0).
     */
    public boolean isEmpty() {
        return latitude == 0.0 && longitude == 0.0;
    }

    /**
     * "lat,lon", the form the server takes as "lc".
     */
    @Override
    public String toString() {
        return latitude + "," + longitude;
    }
}
