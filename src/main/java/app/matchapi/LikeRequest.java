/*
 * Builds one request that sends a batch of like decisions. The first string of each entry becomes
 * an element of the comma-separated d list. Its second string, made by formatLikeValue, is split
 * into a one-character flag for k and the remaining text for ph, so the three lists stay aligned
 * by position. These parameters and the common ones are encrypted into the ed field, and the
 * caller runs execute.
 */
package app.matchapi;

import android.content.Context;
import android.text.TextUtils;

import app.account.CdnConfig;
import app.async.TextBuilder;
import app.billing.AppUtils;
import app.match.ApiBase;
import app.match.ApiRequest;
import app.match.EncryptedRequest;

import androidx.core.util.Pair;

import java.util.List;

public final class LikeRequest extends ApiRequest {

    public LikeRequest(Context context, List<Pair<String, String>> likeData) {
        super(false, true);
        StringBuilder sb = TextBuilder.start("s=");
        sb.append(ApiBase.sessionToken);
        sb.append("&");

        StringBuilder idsBuilder = new StringBuilder(likeData.size() * 8);
        StringBuilder keysBuilder = new StringBuilder(likeData.size() * 3);
        StringBuilder phonesBuilder = new StringBuilder(likeData.size() * 20);

        // Example: entries ("7","1555") and ("9","0") give d=7,9, k=1,0 and ph=555, with an empty
        // ph slot kept after the comma so positions still match.
        for (Pair<String, String> entry : likeData) {
            if (idsBuilder.length() != 0) {
                idsBuilder.append(",");
            }
            idsBuilder.append(entry.first);

            if (keysBuilder.length() != 0) {
                keysBuilder.append(",");
                phonesBuilder.append(",");
            }

            // First character is the like flag, the rest is the optional value
            String key = entry.second;
            // Precondition: entry.second must have at least one character or substring throws.
            // formatLikeValue always produces one.
            keysBuilder.append(key.substring(0, 1));
            phonesBuilder.append(key.substring(1));
        }

        sb.append("d=").append(idsBuilder);
        sb.append("&k=").append(keysBuilder);
        sb.append("&ph=").append(phonesBuilder);
        sb.append("&");

        AppUtils.appendCommonParams(context, sb);

        String encrypted = EncryptedRequest.encodeWithStoredKey(sb.toString());
        this.http.putString("ed", encrypted);
    }

    /**
     * Produces the packed value split above: "1" or "0", followed by the phone number or by
     * nothing for null or empty. For example, ("555", true) gives "1555".
     */
    public static String formatLikeValue(String phoneNumber, boolean isLike) {
        return (isLike ? 1 : 0) + (TextUtils.isEmpty(phoneNumber) ? "" : phoneNumber);
    }

    @Override
    protected final String getUrl() {
        String host = CdnConfig.serverUrl;
        return CdnConfig.host("https://api.service.example/match/like");
    }
}
