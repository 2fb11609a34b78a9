/*
 * Builds a form-style string of session token, t value, gt flag and shared client parameters, then
 * encodes it with the stored key into a single "ed" parameter. It is sent as a GET through
 * execute, and the code and parsed body are handed to the callback.
 */
package app.match;

import android.content.Context;

import app.account.CdnConfig;
import app.billing.AppUtils;
import callback.ResultCallback;

public final class FriendCallRequest extends ApiRequest {
    private FriendCallRequest(Context context, String tValue, boolean enabled) {
        super(false, true);
        StringBuilder sb = new StringBuilder();
        sb.append("s=");
        sb.append(sessionToken);
        sb.append("&t=");
        sb.append(tValue);
        sb.append("&gt=");
        // Enabled maps to gt=0 and disabled to gt=1.
        byte gt;
        if (enabled) {
            gt = 0;
        } else {
            gt = 1;
        }

        sb.append(gt);
        sb.append("&");
        AppUtils.appendCommonParams(context, sb);
        this.http.putString("ed", EncryptedRequest.encodeWithStoredKey(sb.toString()));
    }

    public static void start(Context context, String tValue, boolean enabled, ResultCallback callback) {
        // Runs on the caller's thread; if construction or the callback throws, the error is only
        // printed and the callback gets no result.
        try {
            FriendCallRequest request = new FriendCallRequest(context, tValue, enabled);
            callback.onResult(request.execute(), request.response);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected final String getUrl() {
        String primaryKey = CdnConfig.primaryKey;
        return CdnConfig.host("https://main.example/match/friendcall");
    }
}
