package app.matchapi;

import android.content.Context;

import app.account.CdnConfig;
import app.async.TextBuilder;
import app.billing.AppUtils;
import app.chat.model.UserSummary;
import app.match.ApiBase;
import app.match.ApiRequest;
import app.match.EncryptedRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class MatchListRequest extends ApiRequest {

    public MatchListRequest(Context context, long lastTimestamp) {
        super(false, true);

        StringBuilder sb = TextBuilder.start("s=");
        // Query order is s, ts and a trailing "&", then the common parameters; the whole string is
        // sent encoded in "ed".
        sb.append(ApiBase.sessionToken);
        sb.append("&ts=").append(lastTimestamp);
        sb.append("&");

        AppUtils.appendCommonParams(context,sb);

        http.putString("ed", EncryptedRequest.encodeWithStoredKey(sb.toString()));
    }

    @Override
    protected String getUrl() {
       String primaryKey = CdnConfig.primaryKey;
       return CdnConfig.host("https://api.example/match/lm");
    }

    /**
     * Parses the users in the "d" array of the server response.
     *
     * @return the users, or null if the response has no "d" array
     */
    public List<UserSummary> parseMatchList() {
        JSONArray arr = response.optJSONArray("d");
        if (arr == null) return null;
        UserSummary info;
        ArrayList<UserSummary> list =new ArrayList<>(arr.length() + 1);
        for (int i = 0; i < arr.length(); i++) {
            JSONObject obj = arr.optJSONObject(i);
            // Entries that are not objects are skipped, so the list can be shorter than "d".
            if (obj == null) continue;

           info =new UserSummary(obj);

            list.add(info);
        }

        return list;
    }

    /**
     * Gets the earliest timestamp in the match list.
     *
     * @return smallest ts value of all entries, or Long.MAX_VALUE if none
     */
    public long getEarliestTimestamp() {
        JSONArray arr = response.optJSONArray("d");
        if (arr == null) return Long.MAX_VALUE;

        long earliest = Long.MAX_VALUE;
        for (int i = 0; i < arr.length(); i++) {
            // An entry without "ts" counts as 0. For example, values 500 and 300 give 300, but
            // adding an entry with no ts gives 0. An empty "d" returns Long.MAX_VALUE.
            JSONObject obj = arr.optJSONObject(i);
            if (obj == null) continue;
            long ts = obj.optLong("ts");
            if (ts < earliest) {
                earliest = ts;
            }
        }
        return earliest;
    }
}
