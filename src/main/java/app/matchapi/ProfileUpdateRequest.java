/*
 * Sends changed profile fields to the updateprofile endpoint and mirrors the accepted values into
 * the in-memory account state. Callers pass either a map to submitProfileUpdate or two parallel
 * lists to updateProfileFromLists. Both paths queue an ActionTask on the shared executor once
 * ApiBase.checkReady passes. updateProfile does the request on the calling thread: it writes each
 * entry as key=URL-encoded value, encrypts the string into ed and executes. On result code 0 it
 * copies hob, bir, n and uv into both AccountManager and AccountManager2, and ii into
 * AccountManager only.
 */
package app.matchapi;

import android.content.Context;

import app.account.AccountManager;
import app.account.AccountManager2;
import app.account.CdnConfig;
import app.async.TextBuilder;
import app.billing.AppUtils;
import app.match.ApiBase;
import app.match.ApiRequest;
import app.match.EncryptedRequest;
import app.work.ActionTask;
import callback.ResultCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class ProfileUpdateRequest extends ApiRequest {

    public ProfileUpdateRequest(boolean isEncryptionActive, boolean needParams) {
        super(isEncryptionActive, needParams);
    }

    @Override
    protected final String getUrl() {
        String host = CdnConfig.serverUrl;
        return CdnConfig.host("https://api.service.example/match/updateprofile");
    }

    public static void updateProfile(Context context, Map<String, String> updates, ResultCallback callback) {
        ProfileUpdateRequest request = new ProfileUpdateRequest(false, true);
        StringBuilder sb = TextBuilder.start("s=");
        sb.append(ApiBase.sessionToken);
        sb.append("&");

        // Keys go in as given, so they must already be safe in a query string; only values are
        // encoded. Field order follows the map's iteration order. For example, n="Ann Lee" adds
        // n=Ann+Lee.
        for (Map.Entry<String, String> entry : updates.entrySet()) {
            try {
                sb.append(entry.getKey())
                        .append("=")
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"))
                        .append("&");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        AppUtils.appendCommonParams(context, sb);

        String encryptedData = EncryptedRequest.encodeWithStoredKey(sb.toString());
        request.http.putString("ed", encryptedData);

        int resultCode = request.execute();
        // Local state changes only after the server returned 0; on any other code nothing here is
        // touched.
        if (resultCode == 0) {
            if (updates.containsKey("hob")) {
                AccountManager.hobby = updates.get("hob");
                AccountManager2.hobbies = AccountManager.hobby;
            }
            if (updates.containsKey("bir")) {
                // Precondition: bir must be a decimal long and ii a decimal int, or parsing throws
                // here and the callback below is not reached.
                AccountManager.birthday = Long.parseLong(updates.get("bir"));
                AccountManager2.birthday = AccountManager.birthday;
            }
            if (updates.containsKey("n")) {
                AccountManager.userName = updates.get("n");
                AccountManager2.nickname = AccountManager.userName;
            }
            if (updates.containsKey("uv")) {
                AccountManager.userVerification = updates.get("uv");
                AccountManager2.userVerification = AccountManager.userVerification;
            }
            if (updates.containsKey("ii")) {
                // ii is kept only in AccountManager; no AccountManager2 field is set for it here.
                AccountManager.intervalMode = Integer.parseInt(updates.get("ii"));
            }
        }
        callback.onResult(resultCode, null);
    }

    /**
     * Keys and values are paired by index, so values must be at least as long as keys. A repeated
     * key keeps its last value.
     */
    public static void updateProfileFromLists(Context context, ArrayList<String> keys, ArrayList<String> values, ResultCallback callback) {
        HashMap<String, String> map = new HashMap<>(keys.size() + 1);
        for (int i = 0; i < keys.size(); i++) {
            map.put(keys.get(i), values.get(i));
        }
        submitProfileUpdate(context, map, callback);
    }

    public static void submitProfileUpdate(Context context, HashMap<String, String> updates, ResultCallback callback) {
        if (ApiBase.checkReady(context, callback)) {
            AccountManager.executor.execute(new ActionTask(context, updates, callback, 1));
        }
    }
}
