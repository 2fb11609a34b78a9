package app.match;

import android.content.Context;

import java.net.URLEncoder;

import app.account.CdnConfig;
import app.async.TextBuilder;
import app.billing.AppUtils;

/**
 * Hands the server this device's push registration id (the FCM token that
 * AccountManager.sendLocationUpdate passes on), in "ed" to the user-update path "u", so the
 * server can reach the device. execute() gives the server's "r".
 */
public final class UserTrackingRequest extends ApiRequest {
    public UserTrackingRequest(Context context, String registrationId) {
        super(false, true);
        try {
            StringBuilder sb = TextBuilder.start("s=");
            sb.append(ApiBase.sessionToken);
            sb.append("&rid=").append(URLEncoder.encode(registrationId, "UTF-8")).append("&");
            AppUtils.appendCommonParams(context, sb);
            this.http.putString("ed", EncryptedRequest.encodeWithStoredKey(sb.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected final String getUrl() {
        return TextBuilder.join(new StringBuilder(), CdnConfig.serverUrl, "u");
    }
}
