/*
 * Requests profiles for a set of user ids from the "guh" endpoint, and JsonListRequest turns each
 * returned item into a ChatUser through parseItem. The ids and common parameters are built as one
 * query string, passed through DirectLoginRequest.decodeWithStoredKey, and sent as the single "ed"
 * parameter.
 */
package app.match;

import android.content.Context;

import app.account.CdnConfig;
import app.async.TextBuilder;
import app.billing.AppUtils;
import app.chat.model.ChatUser;

import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

public final class GetUsersByIdsLegacyRequest extends JsonListRequest<ChatUser> {
    public GetUsersByIdsLegacyRequest(Context context, HashSet<String> hashSet) {
        StringBuilder sb = new StringBuilder();
        int size = hashSet.size();
        int i = 0;
        // The ids are joined with commas and no trailing comma, so {"a","b"} gives "a,b" in
        // HashSet iteration order; an empty set gives "d=&" followed by the common parameters.
        for (String str : hashSet) {
            sb.append(str);
            i++;
            if (i != size) {
                sb.append(",");
            }
        }
        StringBuilder textBuilderStart = new StringBuilder("d");
        textBuilderStart.append("=");
        textBuilderStart.append(sb.toString());
        textBuilderStart.append("&");
        AppUtils.appendCommonParams(context, textBuilderStart);
        this.http.putString("ed", DirectLoginRequest.decodeWithStoredKey(textBuilderStart.toString()));
    }

    @Override // app.match.ApiRequest
    protected final String getUrl() {
        return TextBuilder.append(new StringBuilder(), CdnConfig.serverUrl, "guh");
    }

    @Override // app.match.JsonListRequest
    protected final ChatUser parseItem(JSONObject jSONObject) throws JSONException {
        return ChatUser.parse(jSONObject);
    }
}
