/*
 * Fetches encounter records with an "ef" call to "sop" and returns a pair of status code and
 * records. It checks the session and connectivity first, runs the request synchronously through
 * execute(), and wraps the "d" array of the response. The record list is null whenever the code in
 * the pair is not 0.
 */
package app.match;

import android.content.Context;

import app.account.CdnConfig;
import app.async.TextBuilder;
import app.billing.AppUtils;
import app.chat.model.JsonRecord;
import app.telvidex.school.TrackingInstant;
import androidx.core.util.Pair;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public final class FetchEncountersRequest extends ApiRequest {
    public static Pair<Integer, ArrayList<JsonRecord>> fetchEncounters(Context context, long j) {
        // The two early exits return 103 with no session and 19235 when offline, and neither
        // builds a request.
        if (!TrackingInstant.hasSession()) {
            return new Pair<>(103, null);
        }
        if (!AppUtils.isNetworkConnected(context)) {
            return new Pair<>(19235, null);
        }
        FetchEncountersRequest fetchEncountersRequest = new FetchEncountersRequest(true, true);
        fetchEncountersRequest.http.putString("gt", "ef");
        // putLong takes the value first and the key second, which is the reverse of putString.
        fetchEncountersRequest.http.putLong(j, "ts");
        int iExecute = fetchEncountersRequest.execute();
        if (iExecute != 0) {
            return new Pair<>(iExecute, null);
        }
        // A 0 code from execute() still turns into 128 when the response has no "d" array, and
        // into 159 when wrapping its items throws JSONException.
        JSONArray jSONArrayOptJSONArray = fetchEncountersRequest.response.optJSONArray("d");
        if (jSONArrayOptJSONArray != null) {
            try {
                return new Pair<>(iExecute, JsonRecord.wrapAll(jSONArrayOptJSONArray));
            } catch (JSONException e) {
                e.printStackTrace();
                return new Pair<>(159, null);
            }
        }
        return new Pair<>(128, null);
    }

    public FetchEncountersRequest(boolean z, boolean z2) {
        super(z, z2);
    }

    @Override // app.match.ApiRequest
    protected final String getUrl() {
        return TextBuilder.append(new StringBuilder(), CdnConfig.serverUrl, "sop");
    }
}
