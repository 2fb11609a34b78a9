/*
 * Builds the request that the submit job of DeferredRequestTask sends to the sop path. It fixes
 * gt=subm and falls back to a placeholder session id when none is set. It sends key as the decimal
 * form of a BigInteger made from its bytes, and value the same way after Base64. It adds the
 * stored phone number when one exists and encrypts the whole string into ed.
 */
package app.matchapi;

import android.content.Context;

import app.account.AppPrefs;
import app.account.CdnConfig;
import app.async.TextBuilder;
import app.billing.AppUtils;
import android.util.Base64;
import app.match.ApiBase;
import app.match.ApiRequest;
import app.match.EncryptedRequest;

import java.math.BigInteger;

public final class SubmitRequest extends ApiRequest {

    public SubmitRequest(Context context, String key, String value) {
        super(false, true);

        StringBuilder sb = TextBuilder.start("gt=subm&s=");
        String sessionId = ApiBase.sessionToken;
        if (sessionId == null) {
            sessionId = "nullSessionId";
        }
        sb.append(sessionId);
        sb.append("&");

        // new BigInteger reads the bytes as a signed big-endian number, so "AB" (bytes 65, 66)
        // becomes 65·256+66 = 16706. An empty key throws NumberFormatException, since BigInteger
        // needs at least one byte.
        sb.append("k=").append(new BigInteger(key.getBytes()).toString());
        sb.append("&");
        byte[] valueBytes = value.getBytes();
        // The value goes through Base64 first and is then sent the same way.
        sb.append("u=").append(new BigInteger(Base64.encode(valueBytes, 0, valueBytes.length, Base64.NO_WRAP)).toString());
        sb.append("&");

        String phone = AppPrefs.getPhoneNumber(context);
        // The h field is added only for a non-empty phone number.
        if (phone != null && phone.length() > 0) {
            sb.append("h=").append(phone);
            sb.append("&");
        }

        AppUtils.appendCommonParams(context, sb);

        String encryptedData = EncryptedRequest.encodeWithStoredKey(sb.toString());
        this.http.putString("ed", encryptedData);
    }

    @Override
    protected final String getUrl() {
        return TextBuilder.join(new StringBuilder(), CdnConfig.serverUrl, "sop");
    }
}
