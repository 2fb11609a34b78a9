/*
 * Builds a location update for the "ft" endpoint. The constructor writes the session token,
 * coordinates, country code, gender, ts, ms and common parameters into one query, then stores its
 * encoded form under "ed". Sending is left to the caller through the inherited request methods.
 */
package app.matchapi;

import android.content.Context;

import app.account.CdnConfig;
import app.async.TextBuilder;
import app.billing.AppUtils;
import app.match.ApiBase;
import app.match.ApiRequest;
import app.match.EncryptedRequest;

import com.ezroid.chatroulette.structs.MyLocation;

public final class LocationUpdateRequest extends ApiRequest {
    @Override
    protected String getUrl() {
        String primaryKey = CdnConfig.primaryKey;
        return "https://api.example/match/ft";
    }

    public LocationUpdateRequest(Context context, MyLocation myLoc,
                                 int genderForRequest, long timeSinceActive,
                                 long sessionDuration) {
        // The response is not flagged as encrypted but is flagged as signed, matching the flag
        // names EventListRequest passes to the same constructor.
        super(false, true);

        StringBuilder data = TextBuilder.start("s=");
        // The location goes as "lat,lon" in one field, e.g. lc=52.5,13.4. Country code,
        // gender, ts and ms follow, and the whole query is sent encoded in "ed".
        data.append(ApiBase.sessionToken)
                .append("&lc=").append(myLoc.latitude).append(",").append(myLoc.longitude)
                .append("&c=").append(myLoc.countryCode)
                .append("&g=").append(genderForRequest)
                .append("&ts=").append(timeSinceActive)
                .append("&ms=").append(sessionDuration)
                .append("&");

        // The common parameters come after the trailing &, so they form further fields of the same
        // query.
        AppUtils.appendCommonParams(context, data);

        EncryptedRequest.encodeWithStoredKey(data.toString());

        String encodedData = EncryptedRequest.encodeWithStoredKey(data.toString());

        http.putString("ed", encodedData);
    }
}
