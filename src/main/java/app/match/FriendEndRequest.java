/*
 * Sends a fire-and-forget notice on the shared AccountManager executor. The constructor builds s,
 * d, t, an optional push flag and shared client parameters, then encodes the whole string into one
 * "ed" parameter. It uses the stored key when a tracking session exists and the RSA key otherwise.
 */
package app.match;

import android.app.Activity;

import app.account.AccountManager;
import app.account.AppPrefs;
import app.account.CdnConfig;
import app.billing.AppUtils;
import app.telvidex.school.TrackingInstant;

import java.util.concurrent.ExecutorService;

public final class FriendEndRequest extends ApiRequest {
    FriendEndRequest(Activity activity, String dValue, String tValue, boolean push, String clientId) {
        super(false, true);
        final StringBuilder sb = new StringBuilder();
        ExecutorService executor = AccountManager.executor;
        boolean hasSession = TrackingInstant.hasSession();
        sb.append("s=");
        String session;
        // With a session, s is the session token. Otherwise, when clientId is null it is the "sId"
        // preference in "srmt" (empty if unset), and else it is guestId. start passes guestId as
        // clientId, so the preference is read only when guestId is null.
        if (hasSession) {
            session = ApiBase.sessionToken;
        } else if (clientId == null) {
            final int defaultFlag = AppPrefs.DEFAULT_FLAG;
            session = activity.getSharedPreferences("srmt", 0).getString("sId", "");
        } else {
            session = ApiBase.guestId;
        }

        sb.append(session);
        sb.append("&d=");
        sb.append(dValue);
        sb.append("&t=");
        sb.append(tValue);
        sb.append("&");
        if (push) {
            sb.append("push=true&");
        }

        AppUtils.appendCommonParams(activity, sb);
        if (hasSession) {
            this.http.putString("ed", EncryptedRequest.encodeWithStoredKey(sb.toString()));
        } else {
            this.http.putString("ed", EncryptedRequest.encodeWithRsaKey(sb.toString()));
            // Without a session, the request also carries A=1; putInt takes the value before the
            // key.
            this.http.putInt(1, "A");
        }
    }

    public static void start(Activity activity, String dValue, String tValue, boolean push) {
        AccountManager.executor.execute(new Runnable() {
            @Override
            public final void run() {
                try {
                    // The result code is discarded, and any exception is only printed.
                    new FriendEndRequest(activity, dValue, tValue, push, ApiBase.guestId).execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    protected final String getUrl() {
        String primaryKey = CdnConfig.primaryKey;
        return CdnConfig.host("https://main.example/match/friendend");
    }
}
