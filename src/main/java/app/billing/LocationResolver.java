/*
 * Turns an optional device Location into a MyLocation with country, area and locality.
 * resolveLocation tries, in order, an encrypted coordinate lookup over HTTP, the platform Geocoder
 * and a chain of IP-geolocation services. A hit is cached in the "rxs" preferences, and a miss
 * falls back to that cache. The outcome is kept in the static lastLocation, which requestLocation
 * hands back directly on later calls. Otherwise requestLocation asks for coarse-location
 * permission, and LocationPermissionCallback with a LocationRequester gathers a fix and queues
 * work through resolveAsync on AccountManager.executor.
 */
package app.billing;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import app.account.AccountManager;
import app.account.AppPrefs;
import callback.ResultCallback;
import app.chat.LocationResultListener;
import app.match.EncryptedRequest;
import app.match.MultiTaskRunnable;
import com.ezroid.chatroulette.structs.MyLocation;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public final class LocationResolver {
    /**
     * Last result of resolveLocation, null included, shared by every caller in the process.
     */
    private static MyLocation lastLocation;

    /**
     * Makes blocking network calls on the calling thread. location may be null, in which case only
     * the IP chain and the cache are tried; the callback, when given, receives code 0 with a
     * result that may be null.
     */
    public static void resolveLocation(final Context context, final Location location, final ResultCallback resultCallback) {
        MyLocation result = null;
        if (location != null) {
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            // coordinates inside these boxes are reported as "MM" without any lookup
            if (!(longitude > 93.9D && longitude < 97.3D && latitude > 15.5D && latitude < 23.8D
                    || longitude > 93.5D && longitude < 98.7D && latitude > 19.85D && latitude < 23.7D)) {
                // Example: latitude 12.5 and longitude 77.6 give "lc=12.5,77.6&vts=" plus the
                // current time in milliseconds, and that whole string is encoded with
                // EncryptedRequest.encodeWithRsaKey before going into the ed parameter.
                StringBuilder urlBuilder = new StringBuilder();
                String query = "lc=" + latitude + "," + longitude + "&vts=";
                query = EncryptedRequest.encodeWithRsaKey(query + System.currentTimeMillis());
                String url = urlBuilder.append("https://geo.lookup.example/geo?ed=").append(query).append("&meetya=1").toString();
                String response = httpGet(url);
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject json = new JSONObject(response);
                        // An r of 0 marks success, and a non-empty c is also required. A missing
                        // key makes getString throw JSONException, which is caught, leaving result
                        // null for the Geocoder step.
                        if (json.getInt("r") == 0) {
                            String country = json.getString("c");
                            String area = json.getString("a");
                            String locality = json.getString("i");
                            if (!TextUtils.isEmpty(country)) {
                                result = new MyLocation(latitude, longitude, country, area, locality);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Geocoder fallback, only when the platform has one; names come back in English
                // and at most one address is requested.
                if (result == null && context != null && Geocoder.isPresent()) {
                    try {
                        Geocoder geocoder = new Geocoder(context, Locale.ENGLISH);
                        List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
                        if (addresses == null) addresses = Collections.emptyList();
                        addresses.size();
                        if (addresses.size() > 0) {
                            Address address = addresses.get(0);
                            // An address without a country code is ignored, so result stays null
                            // and the IP chain is tried next.
                            if (!TextUtils.isEmpty(address.getCountryCode())) {
                                address.getCountryCode();
                                String countryCode = address.getCountryCode();
                                String adminArea = address.getAdminArea();
                                String locality = address.getLocality();
                                result = new MyLocation(latitude, longitude, countryCode, adminArea, locality);
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // Example: latitude 20.0 and longitude 95.0 fall inside the first box, so the
                // result is built with no request at all.
                result = new MyLocation(latitude, longitude, "MM", "", "");
            }
        }

        // The IP chain also runs for a null location, but only with a context and an active
        // network.
        if (result == null && context != null && AppUtils.isNetworkConnected(context)) {
            ProviderChain providerChain = new ProviderChain(context);
            result = providerChain.resolve();
        }

        if (result != null) {
            long now = System.currentTimeMillis();
            int defaultFlag = AppPrefs.DEFAULT_FLAG;
            // The coordinates are saved as one "lat,lon" string, e.g. "12.5,77.6", next to the
            // text fields and a zLocTs timestamp.
            context.getSharedPreferences("rxs", 0).edit().putString("zlatlon", String.valueOf(result.latitude) + "," + String.valueOf(result.longitude)).putString("zCountry", result.countryCode).putString("zArea", result.area).putString("zLocal", result.locality).putLong("zLocTs", now).apply();
        } else {
            int defaultFlag = AppPrefs.DEFAULT_FLAG;

            // Cache fallback: "12.5,77.6" splits back into the two coordinates. A malformed value
            // throws inside the try, is caught, and leaves result null.
            try {
                SharedPreferences preferences = context.getSharedPreferences("rxs", 0);
                String[] latLon;
                if (!preferences.contains("zlatlon")) {
                    latLon = null;
                } else {
                    latLon = preferences.getString("zlatlon", ",").split(",");
                }

                if (latLon != null) {
                    double latitude = Double.parseDouble(latLon[0]);
                    double longitude = Double.parseDouble(latLon[1]);
                    String country = preferences.getString("zCountry", "");
                    String area = preferences.getString("zArea", "");
                    String locality = preferences.getString("zLocal", "");
                    result = new MyLocation(latitude, longitude, country, area, locality);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Stored even when null, so a failed lookup leaves requestLocation with nothing cached.
        lastLocation = result;
        if (resultCallback != null) {
            resultCallback.onResult(0, result);
        }

    }

    /**
     * Coordinates arrive as one "lat,lon" string in loc. Any missing field or bad number is caught
     * and yields null.
     */
    static MyLocation fetchIpInfo() {
        MyLocation result = null;

        try {
            String response = httpGet("https://ipinfo.io/json");
            if (!TextUtils.isEmpty(response)) {
                JSONObject json = new JSONObject(response);
                String country = json.getString("country");
                String region = json.getString("region");
                String city = json.getString("city");
                String[] latLon = json.getString("loc").split(",");
                double latitude = Double.parseDouble(latLon[0]);
                double longitude = Double.parseDouble(latLon[1]);
                result = new MyLocation(latitude, longitude, country, region, city);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Reads numeric lat and lon fields plus countryCode; any failure is caught and yields null.
     */
    static MyLocation fetchIpApi() {
        MyLocation result = null;

        try {
            String response = httpGet("http://www.ip-api.com/json");
            if (!TextUtils.isEmpty(response)) {
                JSONObject json = new JSONObject(response);
                String country = json.getString("countryCode");
                String region = json.getString("regionName");
                String city = json.getString("city");
                double latitude = json.getDouble("lat");
                double longitude = json.getDouble("lon");
                result = new MyLocation(latitude, longitude, country, region, city);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Two requests: the first learns the public IP from ipify, the second looks that IP up. Either
     * one failing yields null.
     */
    static MyLocation fetchIpStack() {
        MyLocation result = null;
        String ipResponse = httpGet("https://api.ipify.org/?format=json");
        if (!TextUtils.isEmpty(ipResponse)) {
            try {
                String ip = new JSONObject(ipResponse).getString("ip");
                String response = httpGet("https://ipstack.com/ipstack_api.php?ip=" + ip);
                if (!TextUtils.isEmpty(response)) {
                    JSONObject json = new JSONObject(response);
                    String country = json.getString("country_code");
                    String region = json.getString("region_name");
                    String city = json.getString("city");
                    double latitude = json.getDouble("latitude");
                    double longitude = json.getDouble("longitude");
                    result = new MyLocation(latitude, longitude, country, region, city);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Queues a MultiTaskRunnable carrying the context, location and callback on the shared
     * AccountManager.executor, so callers return at once.
     */
    static void resolveAsync(Context context, Location location, ResultCallback resultCallback) {
        MultiTaskRunnable task = new MultiTaskRunnable(context, location, resultCallback, 6);
        AccountManager.executor.execute(task);
    }

    /**
     * Returns the whole body, or null on a malformed URL or any I/O failure. The URL is passed
     * through CdnConfig.host before it is opened.
     */
    private static String httpGet(String url) {
        HttpURLConnection connection = null;
        BufferedReader reader = null;
        StringBuilder builder;

        try {
            connection = (HttpURLConnection) new URL(app.account.CdnConfig.host(url)).openConnection();
            connection.setConnectTimeout(6800);
            connection.setReadTimeout(7000);
            // getResponseCode sends the request; for an error status,
            // HttpURLConnection.getInputStream throws IOException, which also ends in null.
            connection.getResponseCode();
            connection.getResponseMessage();
            reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            builder = new StringBuilder();

            String line;
            // Lines are joined with no separator, which is harmless for the single JSON objects
            // read here.
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            try {
                if (reader != null) reader.close();
            } catch (IOException ignored) {
            }
            if (connection != null) connection.disconnect();
            return null;
        }

        try {
            reader.close();
            connection.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return builder.toString();
    }

    /**
     * A non-null lastLocation short-circuits everything, however old it is. Otherwise a new
     * LocationRequester and permission callback are built, and the request goes out with request
     * code 107.
     */
    public static void requestLocation(Context context, PermissionHelper permissionHelper, LocationResultListener listener) {
        if (lastLocation != null) {
            MyLocation cached = lastLocation;
            listener.onResult(0, cached);
        } else {
            LocationRequester locationRequester = new LocationRequester(context, listener);
            LocationPermissionCallback permissionCallback = new LocationPermissionCallback(locationRequester);
            permissionHelper.requestPermission("android.permission.ACCESS_COARSE_LOCATION", 107, permissionCallback);
        }

    }

    /**
     * Per-request state shared by LocationPermissionCallback, the update listener and
     * LocationTimeoutTask; the static getters give those classes access to the private fields.
     */
    public static final class LocationRequester {
        private final Context context;
        private final LocationManager locationManager;
        private final ResultCallback callback;
        private final Handler handler;
        private final LocationTimeoutTask timeoutTask;
        private final LocationListener listener = new LocationListener() {
            @Override
            public final void onLocationChanged(Location location) {
                LocationManager manager = LocationRequester.getLocationManager(LocationRequester.this);
                // One-shot: updates and the pending timeout are both removed before the fix is
                // resolved, so no second result follows.
                manager.removeUpdates(this);
                Handler requesterHandler = LocationRequester.getHandler(LocationRequester.this);
                LocationTimeoutTask task = LocationRequester.getTimeoutTask(LocationRequester.this);
                requesterHandler.removeCallbacks(task);
                location.toString();
                Context requesterContext = LocationRequester.getContext(LocationRequester.this);
                ResultCallback resultCallback = LocationRequester.getCallback(LocationRequester.this);
                LocationResolver.resolveAsync(requesterContext, location, resultCallback);
            }

            @Override
            public final void onProviderDisabled(String provider) {
            }

            @Override
            public final void onProviderEnabled(String provider) {
            }

            @Override
            public final void onStatusChanged(String provider, int status, Bundle statusBundle) {
                String.valueOf(statusBundle);
            }
        };

        public LocationRequester(Context context, LocationResultListener resultListener) {
            this.context = context;
            this.locationManager = (LocationManager) context.getApplicationContext().getSystemService("location");
            this.callback = resultListener;
            // Binds to the Looper of the thread that builds the requester, which is where the
            // timeout runs; that thread must have a Looper.
            this.handler = new Handler();
            this.timeoutTask = new LocationTimeoutTask(this);
        }

        /**
         * Runs when no fix arrived in time: stops updates and resolves with no location.
         */
        public static void onTimeout(LocationRequester requester) {
            LocationManager manager = requester.locationManager;
            LocationListener locationListener = requester.listener;
            manager.removeUpdates(locationListener);
            Context requesterContext = requester.context;
            ResultCallback resultCallback = requester.callback;
            LocationResolver.resolveAsync(requesterContext, null, resultCallback);
        }

        static Context getContext(LocationRequester requester) {
            return requester.context;
        }

        static Handler getHandler(LocationRequester requester) {
            return requester.handler;
        }

        static ResultCallback getCallback(LocationRequester requester) {
            return requester.callback;
        }

        static LocationListener getListener(LocationRequester requester) {
            return requester.listener;
        }

        static LocationManager getLocationManager(LocationRequester requester) {
            return requester.locationManager;
        }

        static LocationTimeoutTask getTimeoutTask(LocationRequester requester) {
            return requester.timeoutTask;
        }
    }

    /**
     * Tries IP-geolocation services in least-recently-used order, allowing each service at most
     * one request per 20 minutes (1200000 ms).
     */
    final static class ProviderChain {
        private ArrayList providers = new ArrayList(4);

        public ProviderChain(Context context) {
            IpInfoProvider ipInfoProvider = new IpInfoProvider(context, "ipinfo");
            this.providers.add(ipInfoProvider);
            IpApiProvider ipApiProvider = new IpApiProvider(context, "ip-api");
            this.providers.add(ipApiProvider);
            IpStackProvider ipStackProvider = new IpStackProvider(context, "ipstack");
            this.providers.add(ipStackProvider);
        }

        public final MyLocation resolve() {
            ArrayList sorted = this.providers;
            Collections.sort(sorted);

            // providers are ordered by last use; stop once the oldest was used too recently
            for (Object item : sorted) {
                IpLocationProvider provider = (IpLocationProvider) item;
                // Example: ipinfo used 5 minutes ago, ip-api 30 minutes ago, ipstack never (0).
                // The order is ipstack, ip-api, ipinfo. ipstack and then ip-api are tried, and if
                // both return null, ipinfo is at 5 minutes, under 20, so null is returned.
                if (System.currentTimeMillis() - provider.lastRequestTime < 1200000L) {
                    return null;
                }

                MyLocation result = provider.lookup();
                if (result != null) {
                    return result;
                }
            }

            return null;
        }
    }

    /**
     * Base for one IP service. lastRequestTime is read from the "rxs" preferences once, in the
     * constructor, and drives both the ordering and the rate limit.
     */
    abstract static class IpLocationProvider implements Comparable {
        private final String name;
        private final Context context;
        public final long lastRequestTime;

        public IpLocationProvider(Context context, String name) {
            this.context = context;
            this.name = name;
            int defaultFlag = AppPrefs.DEFAULT_FLAG;
            SharedPreferences preferences = context.getSharedPreferences("rxs", 0);
            // 0 when the service has never been used, so an unused service sorts first and always
            // passes the 20-minute check.
            this.lastRequestTime = preferences.getLong("ip-".concat(name), 0L);
        }

        public final MyLocation lookup() {
            long now = System.currentTimeMillis();
            int defaultFlag = AppPrefs.DEFAULT_FLAG;
            SharedPreferences preferences = this.context.getSharedPreferences("rxs", 0);
            SharedPreferences.Editor editor = preferences.edit();
            // The time is stored before fetch runs, so a failed attempt still counts against the
            // rate limit.
            editor.putLong("ip-" + this.name, now).apply();
            return this.fetch();
        }

        protected abstract MyLocation fetch();

        @Override
        public final int compareTo(Object other) {
            long difference = this.lastRequestTime;
            LocationResolver.IpLocationProvider provider = (LocationResolver.IpLocationProvider) other;
            difference -= provider.lastRequestTime;
            return difference == 0L ? 0 : (difference > 0L ? 1 : -1);
        }
    }
}
