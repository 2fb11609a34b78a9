/*
 * Fetches event records from the server's "sop" endpoint. fetchEvents first checks for a session
 * and a network connection. It then sends gt=ef with the given timestamp and wraps the reply's "d"
 * array into JsonRecord objects. Results come back as a pair of status code and list; the list is
 * null whenever the code is not 0.
 */
package app.matchapi;

import android.content.Context;

import app.account.CdnConfig;
import app.async.TextBuilder;
import app.billing.AppUtils;
import app.chat.model.JsonRecord;
import app.telvidex.school.TrackingInstant;
import app.match.ApiRequest;
import androidx.core.util.Pair;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public final class EventListRequest extends ApiRequest {

    @Override
    protected String getUrl() {
        return TextBuilder.build(new StringBuilder(), CdnConfig.serverUrl, "sop");
    }

    public static Pair<Integer, ArrayList<JsonRecord>> fetchEvents(Context c, long timestamp) {
        // Local failures use fixed codes, 103 without a session and 19235 without network, and no
        // request is sent in either case.
        if (!TrackingInstant.hasSession()) return new Pair<>(103, null);
        if (!AppUtils.isNetworkConnected(c)) return new Pair<>(19235, null);

        EventListRequest req = new EventListRequest(true, true);
        req.http.putString("gt", "ef");
        req.http.putLong(timestamp, "ts");

        final int ret = req.execute();
        if (ret == 0) {
            JSONArray d = req.response.optJSONArray("d");
            // A successful reply without a "d" array yields 128, and a JSONException while
            // wrapping yields 159.
            if (d == null) {
             return new Pair<>(128,null);
            }

            try {
                final ArrayList<JsonRecord> list = JsonRecord.wrapAll(d);
                return new Pair<>(ret, list);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return new Pair<>(159,null);

        } else {
           return new Pair<>(ret,null);
        }

    }

    /**
     * The two flags go straight to ApiRequest; fetchEvents passes true for both.
     */
    public EventListRequest(boolean serverResponseEncrypted, boolean serverResponseSigned) {
        super(serverResponseEncrypted, serverResponseSigned);
    }
}
