/*
 * Asks the sop path for the unread status, sending gt=uls with the session token and common
 * parameters encrypted in ed. The constructor is private, so requestUnreadStatus is the only way
 * in. It builds and executes the request on the calling thread and passes the result code, with no
 * data, to the callback.
 */
package app.matchapi;

import android.content.Context;

import app.account.CdnConfig;
import app.async.TextBuilder;
import app.billing.AppUtils;
import app.match.ApiBase;
import app.match.ApiRequest;
import app.match.EncryptedRequest;
import callback.ResultCallback;

public final class UnreadStatusRequest extends ApiRequest {

    private UnreadStatusRequest(Context context) {
        super(false, true);

        StringBuilder sb = TextBuilder.start("s=");
        sb.append(ApiBase.sessionToken);
        sb.append("&gt=uls&");
        AppUtils.appendCommonParams(context, sb);

        String encrypted = EncryptedRequest.encodeWithStoredKey(sb.toString());
        this.http.putString("ed", encrypted);
    }

    @Override
    protected final String getUrl() {
        return TextBuilder.join(new StringBuilder(), CdnConfig.serverUrl, "sop");
    }

    public static void requestUnreadStatus(Context context, ResultCallback callback) {
        try {
            UnreadStatusRequest request = new UnreadStatusRequest(context);
            callback.onResult(request.execute(), null);
        } catch (Exception e) {
            // A thrown exception is printed and the callback is not called.
            e.printStackTrace();
        }
    }
}
