/*
 * Builds an encoded session login query for the "apz" endpoint from the session token, a password,
 * a uid and an optional login hash. Neither response flag is set.
 */
package app.matchapi;

import android.content.Context;
import android.text.TextUtils;

import app.account.CdnConfig;
import app.async.TextBuilder;
import app.billing.AppUtils;
import android.util.Base64;
import app.match.ApiBase;
import app.match.ApiRequest;
import app.match.EncryptedRequest;

import java.math.BigInteger;

public final class SessionLoginRequest extends ApiRequest {

    public SessionLoginRequest(Context c, String password, String uidHint, String loginHash) {
        super(false, false);

        StringBuilder sb = TextBuilder.start("s=");
        // Without a session, the literal "nullSessionId" is sent in its place.
        sb.append(ApiBase.sessionToken != null ? ApiBase.sessionToken : "nullSessionId");
        sb.append("&type=0");

        // The password's bytes, read as one signed big-endian number, are sent in decimal; "A"
        // (byte 65) becomes 65. An empty password makes the BigInteger constructor throw.
        BigInteger d = new BigInteger(password.getBytes());
        sb.append("&d=").append(d.toString());

        byte[] uidBytes = uidHint.getBytes();
        // The uid is Base64-encoded without line breaks, and those ASCII bytes are turned into a
        // decimal number in the same way.
        BigInteger uBig = new BigInteger(Base64.encode(uidBytes, 0, uidBytes.length, Base64.NO_WRAP));
        sb.append("&u=").append(uBig.toString());

        sb.append("&");

        // The hash field is added only when loginHash is neither null nor empty.
        if (!TextUtils.isEmpty(loginHash)) {
            sb.append("h=").append(loginHash).append("&");
        }

        AppUtils.appendCommonParams(c, sb);

        http.putString("ed", EncryptedRequest.encodeWithStoredKey(sb.toString()));
    }

    @Override
    protected String getUrl() {
        return TextBuilder.build(new StringBuilder(), CdnConfig.serverUrl, "apz");
    }
}
