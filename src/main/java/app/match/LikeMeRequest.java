/*
 * Builds the "lm" request from the session token, a timestamp and the common parameters, all sent
 * as one "ed" value produced by DirectLoginRequest.decodeWithStoredKey, with the URL taken from
 * CdnConfig.host.
 */
package app.match;

import android.content.Context;

import app.account.CdnConfig;
import app.async.TextBuilder;
import app.billing.AppUtils;

public final class LikeMeRequest extends ApiRequest {
    public LikeMeRequest(Context context, long j) {
        super(false, true);
        StringBuilder textBuilderStart = TextBuilder.start("s=");
        // The query is "s=<token>&ts=<j>&" plus common parameters, and the token is read when the
        // request is constructed, not when it is executed.
        textBuilderStart.append(ApiBase.sessionToken);
        textBuilderStart.append("&ts=");
        textBuilderStart.append(j);
        textBuilderStart.append("&");
        AppUtils.appendCommonParams(context, textBuilderStart);
        this.http.putString("ed", DirectLoginRequest.decodeWithStoredKey(textBuilderStart.toString()));
    }

    @Override // app.match.ApiRequest
    protected final String getUrl() {
        String primaryKey = CdnConfig.primaryKey;
        return CdnConfig.host("https://api.service.example/match/lm");
    }
}
