/*
 * Uploads one profile photo together with its thumbnail as a multipart request. Unlike the
 * form-style requests, the session token, md5 and common parameters are encrypted into an ed query
 * parameter on the URL that getUrl builds. fetchJson overrides the inherited one: it sends the
 * original file as part ori and the thumbnail as part tmb, then parses the reply text as JSON.
 */
package app.matchapi;

import android.content.Context;

import app.account.CdnConfig;
import app.async.TextBuilder;
import app.billing.AppUtils;
import app.billing.MultipartUploader;
import app.match.ApiBase;
import app.match.ApiRequest;
import app.match.EncryptedRequest;

import java.io.File;
import java.net.URL;

import org.json.JSONObject;

public final class PhotoUploadRequest extends ApiRequest {
    private final File originalFile;
    private final File thumbnailFile;
    private final String md5;
    private final Context context;

    public PhotoUploadRequest(Context context, File originalFile, File thumbnailFile, String md5) {
        // Nothing is put into http here; the parameters travel in the URL built by getUrl.
        super(false, false);
        this.originalFile = originalFile;
        this.thumbnailFile = thumbnailFile;
        this.md5 = md5;
        this.context = context;
    }

    @Override
    protected final String getUrl() {
        String host = CdnConfig.serverUrl;
        StringBuilder sb = TextBuilder.start("s=");
        sb.append(ApiBase.sessionToken);
        sb.append("&md5=").append(this.md5);
        sb.append("&");
        AppUtils.appendCommonParams(this.context, sb);
        String encryptedData = EncryptedRequest.encodeWithStoredKey(sb.toString());
        return CdnConfig.host("https://api.service.example/match/ua?ed=" + encryptedData);
    }

    @Override
    protected final JSONObject fetchJson() {
        // A failure at any step, from building the URL through the upload to JSON parsing, is
        // printed and makes this method return null.
        JSONObject jsonObject = null;
        try {
            URL url = new URL(getUrl());
            MultipartUploader uploader = new MultipartUploader(url);
            uploader.uploadFile(this.originalFile, "ori");
            uploader.uploadFile(this.thumbnailFile, "tmb");
            String resultString = uploader.execute();
            jsonObject = new JSONObject(resultString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
