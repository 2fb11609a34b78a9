/*
 * Builds one super-like request for a single target user: the session token, the target id as d
 * and the common parameters, all encrypted into the ed field. The caller runs execute. The id is
 * appended unencoded, so it must already be safe in a query string.
 */
package app.matchapi;

import android.content.Context;

import app.account.CdnConfig;
import app.async.TextBuilder;
import app.billing.AppUtils;
import app.match.ApiBase;
import app.match.ApiRequest;
import app.match.EncryptedRequest;

public final class SuperLikeRequest extends ApiRequest {

    public SuperLikeRequest(Context context, String targetUserId) {
        super(false, true);
        StringBuilder sb = TextBuilder.start("s=");
        sb.append(ApiBase.sessionToken);
        sb.append("&d=");
        sb.append(targetUserId);
        sb.append("&");
        AppUtils.appendCommonParams(context, sb);

        String encrypted = EncryptedRequest.encodeWithStoredKey(sb.toString());
        this.http.putString("ed", encrypted);
    }

    @Override
    protected final String getUrl() {
        String host = CdnConfig.serverUrl;
        return CdnConfig.host("https://api.service.example/match/superlike");
    }
}
