/*
 * Fetches one user's entry from "gp" and reports it to the callback. send runs the request
 * synchronously; on code 0 it parses the response into a UserEntry, puts that user into
 * TrackingInstant.userCache keyed by user id, and upserts it through ChatDataHelper, all before
 * the callback runs. The constructor is private, so send is the only caller.
 */
package app.match;

import android.content.Context;

import app.account.CdnConfig;
import app.billing.AppUtils;
import app.telvidex.school.TrackingInstant;
import app.account.ChatDataHelper;
import app.chat.model.UserEntry;
import callback.ResultCallback;

public final class MatchGpRequest extends ApiRequest {
    public static void send(Context context, String str, ResultCallback resultCallback) {
        try {
            MatchGpRequest matchGpRequest = new MatchGpRequest(context, str);
            int iExecute = matchGpRequest.execute();
            if (iExecute == 0) {
                // A parse failure is only printed: the callback still receives code 0, but with a
                // null entry, and nothing is cached or stored.
                UserEntry UserEntryParseUserEntry = null;
                try {
                    UserEntryParseUserEntry = UserEntry.parse(matchGpRequest.response);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (UserEntryParseUserEntry != null) {
                    TrackingInstant.userCache.put(UserEntryParseUserEntry.getUser().userId, UserEntryParseUserEntry.getUser());
                    ChatDataHelper.upsertUser(context.getContentResolver(), UserEntryParseUserEntry.getUser());
                }
                resultCallback.onResult(iExecute, UserEntryParseUserEntry);
            } else {
                resultCallback.onResult(iExecute, null);
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    private MatchGpRequest(Context context, String str) {
        super(false, true);
        // The query is "d=<id>&s=<token>&" followed by the common parameters.
        StringBuilder textBuilderStart = new StringBuilder("d");
        textBuilderStart.append("=");
        textBuilderStart.append(str);
        textBuilderStart.append("&s=");
        textBuilderStart.append(ApiBase.sessionToken);
        textBuilderStart.append("&");
        AppUtils.appendCommonParams(context, textBuilderStart);
        this.http.putString("ed", DirectLoginRequest.decodeWithStoredKey(textBuilderStart.toString()));
    }

    @Override // app.match.ApiRequest
    protected final String getUrl() {
        String primaryKey = CdnConfig.primaryKey;
        return CdnConfig.host("https://api.service.example/match/gp");
    }
}
