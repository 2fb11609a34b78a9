/*
 * Sends likes for a list of (id, value) pairs. Ids go comma-joined into "d", the first character
 * of each value goes into "k" and the rest into "ph", and these are sent with the session token
 * and common parameters as one "ed" value. getUrl returns a fixed address without passing it
 * through CdnConfig.host.
 */
package app.match;

import android.content.Context;

import app.account.CdnConfig;
import app.async.TextBuilder;
import app.billing.AppUtils;
import androidx.core.util.Pair;

import java.util.List;

public final class MatchLikeRequest extends ApiRequest {
    public MatchLikeRequest(Context context, List<Pair<String, String>> list) {
        super(false, true);
        StringBuilder textBuilderStart = TextBuilder.start("s=");
        textBuilderStart.append(ApiBase.sessionToken);
        textBuilderStart.append("&");
        // The capacities of 8, 3 and 20 characters per entry are only starting sizes; the builders
        // grow past them.
        StringBuilder sb = new StringBuilder(list.size() * 8);
        StringBuilder sb2 = new StringBuilder(list.size() * 3);
        StringBuilder sb3 = new StringBuilder(list.size() * 20);
        // For [("u1","Lp.jpg"),("u2","Dq.jpg")] the result is d=u1,u2, k=L,D, ph=p.jpg,q.jpg; an
        // empty list gives "d=&k=&ph=&", and an empty value makes substring(0, 1) throw out of the
        // constructor.
        for (Pair<String, String> gifResult : list) {
            if (sb.length() != 0) {
                sb.append(",");
            }
            sb.append(gifResult.first);
            // sb2 and sb3 share one check because each pair adds one entry to both, which keeps
            // their commas aligned item by item.
            if (sb2.length() != 0) {
                sb2.append(",");
                sb3.append(",");
            }
            // first character goes to "k", the rest to "ph"
            sb2.append(gifResult.second.substring(0, 1));
            sb3.append(gifResult.second.substring(1));
        }
        textBuilderStart.append("d=");
        textBuilderStart.append(sb);
        textBuilderStart.append("&k=");
        textBuilderStart.append(sb2);
        textBuilderStart.append("&ph=");
        textBuilderStart.append(sb3);
        textBuilderStart.append("&");
        AppUtils.appendCommonParams(context, textBuilderStart);
        this.http.putString("ed", DirectLoginRequest.decodeWithStoredKey(textBuilderStart.toString()));
    }

    @Override // app.match.ApiRequest
    protected final String getUrl() {
        String primaryKey = CdnConfig.primaryKey;
        return "https://api.service.example/match/like";
    }
}
