/*
 * Builds a request to the sop path with gt=aap in plain form and the payload encrypted in ed. The
 * payload carries an elapsed time, the stat value, the stat type and a k field. k holds the md5
 * hex of the stored key, session token, elapsed time and value, concatenated. requestStats queues
 * a StatsTask on the shared executor once ApiBase.checkReady passes.
 */
package app.matchapi;

import android.app.Activity;

import app.account.AccountManager;
import app.account.CdnConfig;
import app.account.ChatDataHelper;
import app.async.TextBuilder;
import app.billing.AppUtils;
import app.match.ApiBase;
import app.match.ApiRequest;
import app.match.EncryptedRequest;
import callback.ResultCallback;

public final class StatsRequest extends ApiRequest {

    public StatsRequest(int statType, int statValue) {
        super(true, true);
        this.http.putString("gt", "aap");

        long elapsedRealtime = ChatDataHelper.getElapsedTime();
        StringBuilder builder = new StringBuilder();

        // Example: with key K, token T, elapsed time 500 and value 3, the hashed text is K, then
        // T, then 500, then 3, joined with no separators.
        String checkMd5 = AppUtils.md5Hex(EncryptedRequest.getKey() + ApiBase.sessionToken + elapsedRealtime + statValue);

        builder.append("vts=").append(elapsedRealtime);
        builder.append("&g=").append(statValue);
        builder.append("&f=").append(statType);
        builder.append("&k=").append(checkMd5);

        this.http.putString("ed", EncryptedRequest.encodeWithStoredKey(builder.toString()));
    }

    @Override
    protected final String getUrl() {
        return TextBuilder.join(new StringBuilder(), CdnConfig.serverUrl, "sop");
    }

    public static void requestStats(Activity context, int gold, int type, ResultCallback callback) {
        if (ApiBase.checkReady(context, callback)) {
            AccountManager.executor.execute(new StatsTask(gold, type, callback));
        }
    }
}
