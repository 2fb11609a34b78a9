/*
 * Performs the same "guh" user lookup as the legacy class: ids are comma-joined into "d", common
 * parameters are appended, the whole string is sent as "ed", and each returned item is parsed as a
 * ChatUser.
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

public final class GetUsersByIdsRequest extends JsonListRequest<ChatUser> {
    public GetUsersByIdsRequest(Context context, HashSet<String> hashSet) {
        StringBuilder sb = new StringBuilder();
        // size is read before the loop so the comma is skipped only after the last id;
        // {"x","y","z"} gives "x,y,z", in whatever order the HashSet iterates.
        int size = hashSet.size();
        int i = 0;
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
        // The trailing "&" lets the common parameters follow as further key=value pairs in the
        // same string.
        textBuilderStart.append("&");
        AppUtils.appendCommonParams(context, textBuilderStart);
        // The body is encoded with EncryptedRequest.encodeWithStoredKey, unlike GetUsersByIdsLegacyRequest.
        this.http.putString("ed", EncryptedRequest.encodeWithStoredKey(textBuilderStart.toString()));
    }

    @Override // app.match.ApiRequest
    protected final String getUrl() {
        return TextBuilder.append(new StringBuilder(), CdnConfig.serverUrl, "guh");
    }

    /**
     * JsonListRequest calls this for each JSON object in the list, and a JSONException from
     * ChatUser.parse propagates to it.
     */
    @Override // app.match.JsonListRequest
    protected final ChatUser parseItem(JSONObject jSONObject) throws JSONException {
        return ChatUser.parse(jSONObject);
    }
}
