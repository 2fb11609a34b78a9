/*
 * Uploads an image and its thumbnail in one multipart request to the sp endpoint. The constructor
 * resolves both files in the CdnConfig.secondaryKey directory, the thumbnail named as the prefix
 * plus "_s". fetchJson takes the URL from getUrl and attaches the image as part "i" and the
 * thumbnail as "p". It then parses the reply as a JSONObject and returns null on any failure.
 */
package app.match;

import android.content.Context;

import app.account.CdnConfig;
import app.async.MiscUtils;
import app.async.TextBuilder;
import app.billing.AppUtils;
import app.billing.MultipartUploader;

import java.io.File;
import java.net.URL;

import org.json.JSONObject;

public final class FileSyncRequest extends ApiRequest {
    private final String key;
    private final long time;
    private final Context context;
    private final File thumbFile;
    private final File imageFile;

    public FileSyncRequest(Context context, String key, String prefix, long time) {
        super(false, true);
        this.key = key;
        this.imageFile = new File(CdnConfig.secondaryKey, prefix);
        this.thumbFile = new File(CdnConfig.secondaryKey, MiscUtils.concatTwo(prefix, "_s"));
        this.context = context;
        this.time = time;
    }

    @Override
    protected final JSONObject fetchJson() {
        try {
            URL url = new URL(getUrl());
            MultipartUploader uploader = new MultipartUploader(url);
            uploader.uploadFile(this.imageFile, "i");
            uploader.uploadFile(this.thumbFile, "p");
            String response = uploader.execute();
            return new JSONObject(response);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected final String getUrl() {
        String serverUrl = CdnConfig.primaryKey;
        // The query holds the session token, time as m and key as t, then the common parameters.
        // It is encrypted whole with the stored key into ed.
        StringBuilder params = TextBuilder.builderOf("s=");
        params.append(ApiBase.sessionToken);
        params.append("&m=");
        params.append(this.time);
        params.append("&t=");
        params.append(this.key);
        params.append("&");
        AppUtils.appendCommonParams(this.context, params);
        return CdnConfig.host("https://api.example/match/sp?ed=") + EncryptedRequest.encodeWithStoredKey(params.toString());
    }
}
