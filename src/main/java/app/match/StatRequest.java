/*
 * Sends a statistics record to CdnConfig.serverUrl plus "sie". send fills the request with the
 * session token, the target, the session id as ts, the duration as d and fixed values 0 for type
 * and 1 for X. It executes the request on the calling thread and passes the status, with a null
 * result, to the callback if one is given.
 */
package app.match;

import app.account.CdnConfig;
import app.async.TextBuilder;

import callback.ResultCallback;

public final class StatRequest extends ApiRequest {
    @Override
    protected final String getUrl() {
        return TextBuilder.appendToString(new StringBuilder(), CdnConfig.serverUrl, "sie");
    }

    public StatRequest(boolean background, boolean realtime) {
        super(background, realtime);
    }

    public static void send(String target, String sessionId, int duration, ResultCallback callback) {
        StatRequest request = new StatRequest(false, true);
        String token = ApiBase.sessionToken;
        request.http.putString("s", token);
        request.http.putString("t", target);
        request.http.putString("ts", sessionId);
        // putInt takes the value first and the key second.
        request.http.putInt(duration, "d");
        request.http.putInt(0, "type");
        request.http.putInt(1, "X");
        int status = request.execute();
        if (callback != null) {
            callback.onResult(status, null);
        }
    }
}
