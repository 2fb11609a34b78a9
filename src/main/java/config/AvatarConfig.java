package config;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import app.account.CdnConfig;
import app.account.ChatDataHelper;
import app.match.HttpDownloader;
import callback.ResultCallback;

/**
 * The country shown beside a user's name: a flag picture and the country's name. Flags are CDN
 * files named by the lower-case country code under urlPrefix (TrackingInstant.loadAvatar caches
 * them). The names come as one JSON object, country code to name, from updateUrl; fetchUpdate
 * keeps them in urlMap and, with their version, in the preferences under updateKey, so the file
 * is downloaded again only when updateVersion changes.
 */
public final class AvatarConfig {
    /**
     * Built once when the class loads, after the application has put the scheme before the CDN
     * hosts, so later changes to s3Host do not reach these two.
     */
    public static String urlPrefix = CdnConfig.s3Host + "flag/";
    public static String updateUrl = CdnConfig.s3Host + "flag/names.json";
    public static final String updateKey = "flgn";
    public static final int updateVersion = 1;
    /** Country code, as the server sends it, to the country's name. */
    public static final ConcurrentHashMap<String, String> urlMap = new ConcurrentHashMap<>();

    private AvatarConfig() {
    }

    /**
     * Fills urlMap from the copy saved under key when that copy has this version, else downloads
     * url on the executor and saves it. The callback gets 0 once urlMap is filled and 1 when the
     * download or the JSON failed; it may run on a background thread.
     */
    public static void fetchUpdate(final Context context, final String url, final String key, final int version, final ResultCallback cb) {
        if (!urlMap.isEmpty()) {
            cb.onResult(0, null);
            return;
        }
        final SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("rxs", 0);
        final String saved = prefs.getString(key, null);
        if (saved != null && prefs.getInt(key + "v", 0) == version) {
            try {
                fill(saved);
                cb.onResult(0, null);
                return;
            } catch (Exception e) {
                // A damaged copy is downloaded again below.
                e.printStackTrace();
            }
        }
        ChatDataHelper.executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final byte[] data = HttpDownloader.fetchBytes(url);
                    final String json = new String(data, "UTF-8");
                    fill(json);
                    prefs.edit().putString(key, json).putInt(key + "v", version).apply();
                    cb.onResult(0, null);
                } catch (Exception e) {
                    e.printStackTrace();
                    cb.onResult(1, null);
                }
            }
        });
    }

    private static void fill(String json) throws Exception {
        final JSONObject names = new JSONObject(json);
        final Iterator<String> codes = names.keys();
        while (codes.hasNext()) {
            final String code = codes.next();
            urlMap.put(code, names.getString(code));
        }
    }
}
