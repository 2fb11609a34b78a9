/*
 * Fetches the hobby list for one category and language, optionally narrowed by a filter text, and
 * keeps each answer in memory. loadHobbies is the entry point: it answers from the cache when it
 * can and otherwise queues a HobbyListRunnable on the shared executor. requestHobbies does the
 * request on the calling thread. It builds the parameter string, encrypts it into the single ed
 * field, parses the d array from the reply and stores it in one of two caches, both guarded by the
 * hobbyCache lock. Result code -1 marks a list the server flagged with n, both on a fresh fetch
 * and on a cache hit.
 */
package app.matchapi;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import app.account.AccountManager;
import app.account.CdnConfig;
import app.async.TextBuilder;
import app.billing.AppUtils;
import app.match.ApiBase;
import app.match.ApiRequest;
import app.match.EncryptedRequest;

import callbacks.HobbyListRunnable;
import callback.ResultCallback;

import androidx.core.util.Pair;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public final class HobbyListRequest extends ApiRequest {
    // Cached hobby lists per category: unfiltered, and keyed by filter text
    private static final SparseArray<Pair<String[], Boolean>> hobbyCache = new SparseArray<>(8);
    /**
     * The outer key is the category id and the inner key the exact filter text. Entries are never
     * removed, so a cached answer is reused for the life of the process.
     */
    private static final SparseArray<HashMap<String, Pair<String[], Boolean>>> keyedHobbyCache = new SparseArray<>(8);

    public HobbyListRequest(boolean isEncryptionActive, boolean needParams) {
        super(isEncryptionActive, needParams);
    }

    @Override
    protected final String getUrl() {
        String host = CdnConfig.serverUrl;
        return CdnConfig.host("https://api.service.example/match/hob");
    }

    /**
     * The callback gets the server code and null on failure. On success it gets the list, which
     * may be empty, with code 0, or -1 when the reply was flagged.
     */
    public static void requestHobbies(Context context, int categoryId, String language, String filter, ResultCallback callback) {
        HobbyListRequest request = new HobbyListRequest(false, true);
        StringBuilder sb = TextBuilder.start("s=");
        sb.append(ApiBase.sessionToken);
        sb.append("&gt=").append(categoryId);
        sb.append("&lan=").append(language);
        // Example with category 3, language "en" and filter "ab c": the fields so far are s, gt=3
        // and lan=en, and the next step adds d=ab+c, URL-encoded, before the common parameters.
        sb.append("&");

        if (!TextUtils.isEmpty(filter)) {
            try {
                sb.append("d")
                        .append("=")
                        .append(URLEncoder.encode(filter, "UTF-8"))
                        .append("&");
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is a charset every Java platform must support, so this branch is not
                // expected to run.
                e.printStackTrace();
            }
        }
        AppUtils.appendCommonParams(context, sb);

        String encryptedData = EncryptedRequest.encodeWithStoredKey(sb.toString());
        request.http.putString("ed", encryptedData);

        int resultCode = request.execute();
        ArrayList<String> hobbies = null;
        boolean isTruncated = false;

        if (resultCode == 0) {
            try {
                JSONArray dataArray = request.response.getJSONArray("d");
                // Each element is stored through toString, so numbers or nested objects in d
                // become their JSON text.
                hobbies = new ArrayList<>(dataArray.length() + 1);

                for (int i = 0; i < dataArray.length(); ++i) {
                    hobbies.add(dataArray.opt(i).toString());
                }

                // Only the presence of n sets the flag; its value is not read.
                isTruncated = request.response.has("n");
                String[] hobbyArray = hobbies.toArray(new String[hobbies.size()]);
                Pair<String[], Boolean> cacheEntry = new Pair<>(hobbyArray, isTruncated);

                // Both caches share this one lock, the same one loadHobbies takes, so a reader
                // never sees an inner map while it is being filled.
                synchronized (hobbyCache) {
                    if (TextUtils.isEmpty(filter)) {
                        hobbyCache.put(categoryId, cacheEntry);
                    } else {
                        HashMap<String, Pair<String[], Boolean>> filterMap;
                        if (keyedHobbyCache.get(categoryId) == null) {
                            filterMap = new HashMap<>();
                            keyedHobbyCache.put(categoryId, filterMap);
                        } else {
                            filterMap = keyedHobbyCache.get(categoryId);
                        }
                        filterMap.put(filter, cacheEntry);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // A flagged list is still delivered, but with result code -1 instead of 0.
        if (isTruncated) {
            resultCode = -1;
        }

        callback.onResult(resultCode, hobbies);
    }

    /**
     * A null filter and an empty filter are treated alike and share the unfiltered cache slot.
     */
    public static void loadHobbies(final Context context, final int categoryId, final String language, final String filter, final ResultCallback callback) {
        if (!ApiBase.checkReady(context, callback)) return;

        boolean isNullOrEmpty = TextUtils.isEmpty(filter);
        Pair<String[], Boolean> cachedData = null;

        synchronized (hobbyCache) {
            if (isNullOrEmpty && hobbyCache.get(categoryId) != null) {
                cachedData = hobbyCache.get(categoryId);
            } else if (!isNullOrEmpty && keyedHobbyCache.get(categoryId) != null && keyedHobbyCache.get(categoryId).containsKey(filter)) {
                cachedData = keyedHobbyCache.get(categoryId).get(filter);
            }
        }

        if (cachedData != null) {
            // Cache entries are written only after a successful parse, so a hit reports 0, or -1
            // for a flagged list. Arrays.asList returns a fixed-size list backed by the cached
            // array.
            int resultCode = cachedData.second ? -1 : 0;
            callback.onResult(resultCode, Arrays.asList(cachedData.first));
            return;
        }

        // On a miss the work moves to the shared executor, and this method returns before the
        // callback fires.
        AccountManager.executor.execute(new HobbyListRunnable(context, categoryId, language, filter, callback));
    }
}
