/*
 * Sends a friend decline for a room from a background executor. declineFriendAsync checks
 * readiness, then builds and executes the request on ChatDataHelper.executor. The constructor
 * assembles a query of session, room id, type and common parameters, and stores its encoded form
 * under "ed". A null uidHint uses the stored session token and the stored key. A non-null uidHint
 * replaces the token, switches to the RSA key, adds A=1, and only requires a network connection.
 */
package app.matchapi;

import android.content.Context;

import app.account.CdnConfig;
import app.account.ChatDataHelper;
import app.async.TextBuilder;
import app.billing.AppUtils;
import app.match.ApiBase;
import app.match.ApiRequest;
import app.match.EncryptedRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class FriendDeclineRequest extends ApiRequest {

    private FriendDeclineRequest(int type, Context c, String roomId, String uidHint)
            throws UnsupportedEncodingException {
        super(false, true);

        StringBuilder sb = TextBuilder.start("s=");
        sb.append(uidHint != null ? uidHint : ApiBase.sessionToken);
        // The room id is URL-encoded as UTF-8 because it sits inside a form-style query; the
        // UnsupportedEncodingException this may declare is caught by the executor task.
        sb.append("&d=").append(URLEncoder.encode(roomId, "UTF-8"));
        sb.append("&gt=").append(type);
        // The query ends with & so the common parameters appended next start a new field.
        sb.append("&");

        AppUtils.appendCommonParams(c, sb);

        final String s=  sb.toString();

        if (uidHint == null) {
            String encrypted = EncryptedRequest.encodeWithStoredKey(s);
            http.putString("ed", encrypted);
        } else {
            String encrypted = EncryptedRequest.encodeWithRsaKey(s);
            http.putString("ed", encrypted);
            http.putInt(1, "A");
        }
    }

    @Override
    protected String getUrl() {
        String primaryKey = CdnConfig.primaryKey;
        return CdnConfig.host("https://api.example/match/frienddecline");
    }

    /**
     * Sends the decline in the background if the session (or, with an explicit session value, the network) is available.
     */
    public static void declineFriendAsync(int type, Context c, String roomId, String uidHint) {

        if (uidHint == null) {
            if (!ApiBase.checkReady(c, null)) return;
        } else {
            if (!AppUtils.isNetworkConnected(c)) return;
        }
        // The request runs off the calling thread; its result code is discarded and any exception
        // is only printed.
        ChatDataHelper.executor.execute(() -> {
            try {
                FriendDeclineRequest r = new FriendDeclineRequest(type, c, roomId, uidHint);
                r.execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

}
