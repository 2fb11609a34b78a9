/*
 * Requests the match list from "m" with the session token and timestamp sent as "ed", and converts
 * the response's "d" array into UserEvent objects. parseMatches reads this.response, so it belongs
 * after a successful execute(). Each parsed match is also upserted into local storage through
 * ChatDataHelper as a side effect.
 */
package app.match;

import android.content.Context;

import app.account.CdnConfig;
import app.account.ChatDataHelper;
import app.async.TextBuilder;
import app.billing.AppUtils;
import app.chat.model.ChatUser;
import app.chat.model.UserEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class MatchListRequest extends ApiRequest {
    public MatchListRequest(Context context, long j) {
        super(false, true);
        // The query is "s=<token>&ts=<j>&" plus the common parameters.
        StringBuilder textBuilderStart = TextBuilder.start("s=");
        textBuilderStart.append(ApiBase.sessionToken);
        textBuilderStart.append("&ts=");
        textBuilderStart.append(j);
        textBuilderStart.append("&");
        AppUtils.appendCommonParams(context, textBuilderStart);
        DirectLoginRequest.decodeWithStoredKey(textBuilderStart.toString());
        this.http.putString("ed", DirectLoginRequest.decodeWithStoredKey(textBuilderStart.toString()));
    }

    @Override // app.match.ApiRequest
    protected final String getUrl() {
        String primaryKey = CdnConfig.primaryKey;
        return CdnConfig.host("https://api.service.example/match/m");
    }

    /**
     * Returns null when "d" is missing. If an exception occurs midway, the events built before it
     * are kept and that partial list is returned.
     */
    public final ArrayList parseMatches(Context context) {
        ArrayList arrayList = null;
        try {
            JSONArray jSONArrayOptJSONArray = this.response.optJSONArray("d");
            if (jSONArrayOptJSONArray != null) {
                arrayList = new ArrayList(jSONArrayOptJSONArray.length() + 1);
                for (int i = 0; i < jSONArrayOptJSONArray.length(); i++) {
                    JSONObject jSONObjectOptJSONObject = jSONArrayOptJSONArray.optJSONObject(i);
                    // Entries that are not JSON objects are skipped without any error.
                    if (jSONObjectOptJSONObject != null) {
                        // Missing fields fall back to defaults: g is 1, h and n are empty strings,
                        // bir is 0, and ts is Long.MAX_VALUE.
                        int iOptInt = jSONObjectOptJSONObject.optInt("g", 1);
                        String strOptString = jSONObjectOptJSONObject.optString("h");
                        String strOptString2 = jSONObjectOptJSONObject.optString("n");
                        long jOptLong = jSONObjectOptJSONObject.optLong("bir");
                        long jOptLong2 = jSONObjectOptJSONObject.optLong("ts", Long.MAX_VALUE);
                        JSONArray jSONArrayOptJSONArray2 = jSONObjectOptJSONObject.optJSONArray("ph");
                        // The photo list stays empty when "ph" is missing or empty; otherwise each
                        // element is read as a string, with "" used for a missing one.
                        List listEmptyList = Collections.emptyList();
                        if (jSONArrayOptJSONArray2 != null && jSONArrayOptJSONArray2.length() != 0) {
                            listEmptyList = new ArrayList(jSONArrayOptJSONArray2.length() + 1);
                            for (int i2 = 0; i2 < jSONArrayOptJSONArray2.length(); i2++) {
                                listEmptyList.add(jSONArrayOptJSONArray2.optString(i2, ""));
                            }
                        }
                        ChatUser chatUser = new ChatUser(iOptInt, strOptString, strOptString2);
                        // listEmptyList is never null at this point, so only the first photo
                        // matters: it becomes avatarUrl when the list is non-empty.
                        if (listEmptyList != null && listEmptyList.size() > 0) {
                            chatUser.avatarUrl = (String) listEmptyList.get(0);
                        }
                        // The user is stored before its event is created, so the stored row
                        // remains even if the following JSON step throws.
                        ChatDataHelper.upsertUser(context.getContentResolver(), chatUser);
                        // The event carries the user, 0, the ts value and a JSON string that holds
                        // only "bir"; a bir of 123 gives {"bir":123}.
                        JSONObject jSONObject = new JSONObject();
                        jSONObject.put("bir", jOptLong);
                        arrayList.add(new UserEvent(chatUser, 0, jOptLong2, jSONObject.toString()));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arrayList;
    }
}
