/*
 * Sends the user's location to the server path u on the configured host and, on success, remembers
 * it as AccountManager.lastLocation. updateLocation does all the work on the calling thread. It
 * collects the country, area and locality, optional coordinates, a timestamp flag and the
 * location's own string form, then encrypts the lot into the ed field. It then executes the
 * request and reports the code to a callback, if one was given.
 */
package app.matchapi;

import android.content.Context;

import app.account.AccountManager;
import app.account.CdnConfig;
import app.async.TextBuilder;
import app.billing.AppUtils;
import app.match.ApiBase;
import app.match.ApiRequest;
import app.match.EncryptedRequest;

import com.ezroid.chatroulette.structs.MyLocation;

import callback.ResultCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class LocationUpdateRequest2 extends ApiRequest {

    public LocationUpdateRequest2(boolean isEncryptionActive, boolean needParams) {
        super(isEncryptionActive, needParams);
    }

    @Override
    protected final String getUrl() {
        return TextBuilder.join(new StringBuilder(), CdnConfig.serverUrl, "u");
    }

    public static void updateLocation(Context context, MyLocation locationData, boolean includeGt, boolean includeTimestamp, ResultCallback callback) {
        LocationUpdateRequest2 request = new LocationUpdateRequest2(false, true);
        StringBuilder sb = TextBuilder.start("s=");
        sb.append(ApiBase.sessionToken);
        sb.append("&c=").append(locationData.countryCode);
        sb.append("&");

        String encodedA = null;
        String encodedI = null;

        try {
            encodedA = URLEncoder.encode(locationData.area, "UTF-8");
            encodedI = URLEncoder.encode(locationData.locality, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // A field is added only when its encoded text exists, so a failed encoding drops that
        // field instead of sending the word null.
        if (encodedA != null) {
            sb.append("a=").append(encodedA).append("&");
        }
        if (encodedI != null) {
            sb.append("i=").append(encodedI).append("&");
        }
        // Coordinates are sent longitude first, then latitude, as in gt=13.4,52.5. They go only
        // when the caller asks and the location is not empty.
        if (includeGt && !locationData.isEmpty()) {
            sb.append("gt=").append(locationData.longitude).append(",").append(locationData.latitude).append("&");
        }
        if (includeTimestamp) {
            // The flag is always sent as the value 1; a false includeTimestamp omits ts entirely.
            sb.append("ts=1&");
        }
        // Independent of includeGt: any non-empty location also sends its toString form as lc.
        if (!locationData.isEmpty()) {
            sb.append("lc=").append(locationData.toString()).append("&");
        }

        AppUtils.appendCommonParams(context, sb);

        String encryptedData = EncryptedRequest.encodeWithStoredKey(sb.toString());
        request.http.putString("ed", encryptedData);

        int resultCode = request.execute();
        // lastLocation changes only on result code 0, so a failed update keeps the earlier
        // location.
        if (resultCode == 0) {
            AccountManager.lastLocation = locationData;
        }

        // The callback may be null when the caller does not need the result.
        if (callback != null) {
            callback.onResult(resultCode, null);
        }
    }
}
