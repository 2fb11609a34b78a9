/*
 * Builds the unlink request for one user id: the session token, the id as d and the common
 * parameters go encrypted into the ed field, aimed at the unlink endpoint. requestUnlink queues
 * the work on the shared executor and does not execute the request itself.
 */
package app.matchapi;

import android.app.Activity;
import android.content.Context;

import app.account.AccountManager;
import app.account.CdnConfig;
import app.async.TextBuilder;
import app.billing.AppUtils;
import app.match.ApiBase;
import app.match.ApiRequest;
import app.match.EncryptedRequest;
import app.work.ImageTask;
import callback.ResultCallback;

public final class UnlinkRequest extends ApiRequest {

    public UnlinkRequest(Context context, String userId) {
        super(false, true);
        StringBuilder sb = TextBuilder.start("s=");
        sb.append(ApiBase.sessionToken);
        sb.append("&d=");
        // The id is appended unencoded, so it must already be safe in a query string.
        sb.append(userId);
        sb.append("&");
        AppUtils.appendCommonParams(context, sb);

        String encrypted = EncryptedRequest.encodeWithStoredKey(sb.toString());
        this.http.putString("ed", encrypted);
    }

    @Override
    protected final String getUrl() {
        String host = CdnConfig.serverUrl;
        return CdnConfig.host("https://api.service.example/match/unlink");
    }

    /**
     * Does nothing unless checkReady passes. Otherwise it hands userId and the callback to
     * ImageTask on the shared executor, with 1 as its last argument.
     */
    public static void requestUnlink(Activity context, String userId, ResultCallback callback) {
        if (ApiBase.checkReady(context, callback)) {
            AccountManager.executor.execute(new ImageTask(context, userId, callback, 1));
        }
    }
}
