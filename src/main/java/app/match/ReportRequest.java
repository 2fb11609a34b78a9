/*
 * Reports the saved referrer to a fixed reporting host. The body is encrypted with the session
 * key, so it is empty unless loadKey has already succeeded. Only a result code of 0 deletes
 * "referer" from the "rxs" preferences. Any other outcome keeps it, so it is still sent with later
 * logins and reported again on a later call.
 */
package app.match;

import android.content.Context;

import app.account.AppPrefs;
import app.async.TextBuilder;
import app.billing.AppUtils;

public final class ReportRequest extends ApiRequest {
    @Override
    protected final String getUrl() {
        return app.account.CdnConfig.host("https://rs.api.example/aha/ainv");
    }

    private ReportRequest(Context context, String referrer) {
        super(false, true);
        // The current session token leads the body as "s".
        StringBuilder sb = TextBuilder.start("s=");
        sb.append(ApiBase.sessionToken);
        sb.append("&");
        // An all-digit referrer is sent as is. Any other referrer is Uri-encoded and given a fixed
        // prefix.
        if (AppUtils.isDigitsOnly(referrer)) {
            sb.append("f=");
            sb.append(referrer);
            sb.append("&");
        } else {
            sb.append("f=app.telvidex.hi_");
            sb.append(android.net.Uri.encode(referrer));
            sb.append("&");
        }
        AppUtils.appendCommonParams(context, sb);
        this.http.putString("ed", EncryptedRequest.encodeWithStoredKey(sb.toString()));
    }

    public static void report(Context context, String referrer) {
        try {
            // The constructor is private, so this is the only entry point. Any exception,
            // including a network failure, is printed and the stored referrer is kept.
            if (new ReportRequest(context, referrer).execute() == 0) {
                int defaultFlag = AppPrefs.DEFAULT_FLAG;
                context.getSharedPreferences("rxs", 0).edit().remove("referer").apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
