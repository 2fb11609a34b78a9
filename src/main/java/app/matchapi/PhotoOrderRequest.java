/*
 * Sends a new order for the user's photos. The constructor joins the ids into a comma-separated d
 * field in list order, adds the common parameters and encrypts the string into ed.
 * requestPhotoOrder does not run the request itself. Once ApiBase.checkReady passes, it queues a
 * ConfigTask with the ids, the callback and the argument 1 on the shared executor.
 */
package app.matchapi;

import android.content.Context;

import app.account.AccountManager;
import app.account.CdnConfig;
import app.async.TextBuilder;
import app.billing.AppUtils;
import app.match.ApiBase;
import app.match.ApiRequest;
import app.match.EncryptedRequest;
import app.work.ConfigTask;

import callback.ResultCallback;

import java.util.ArrayList;
import java.util.List;

public final class PhotoOrderRequest extends ApiRequest {

    public PhotoOrderRequest(Context context, List<String> photoIds) {
        super(false, true);
        StringBuilder sb = TextBuilder.start("s=");
        sb.append(ApiBase.sessionToken);
        sb.append("&");

        StringBuilder idsBuilder = new StringBuilder(photoIds.size() * 20);
        // Example: ids ["a","b","c"] become d=a,b,c, and an empty list sends an empty d field.
        for (int i = 0; i < photoIds.size(); i++) {
            if (i != 0) {
                idsBuilder.append(",");
            }
            idsBuilder.append(photoIds.get(i));
        }

        sb.append("d=").append(idsBuilder).append("&");
        AppUtils.appendCommonParams(context, sb);

        String encrypted = EncryptedRequest.encodeWithStoredKey(sb.toString());
        this.http.putString("ed", encrypted);
    }

    @Override
    protected final String getUrl() {
        String host = CdnConfig.serverUrl;
        return CdnConfig.host("https://api.service.example/match/photo_order");
    }

    /**
     * When checkReady fails nothing is queued; the callback is handed to checkReady in that case.
     */
    public static void requestPhotoOrder(Context context, ArrayList<String> photoIds, ResultCallback callback) {
        if (ApiBase.checkReady(context, callback)) {
            AccountManager.executor.execute(new ConfigTask(context, photoIds, callback, 1));
        }
    }
}
