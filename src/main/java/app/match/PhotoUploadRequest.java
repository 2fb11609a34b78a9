/*
 * Uploads an original photo and its thumbnail as the multipart parts "ori" and "tmb". The session
 * token, md5 and common parameters are placed in the URL's "ed" query value, and fetchJson is
 * overridden to send the files through MultipartUploader and parse the reply as JSON.
 */
package app.match;

import android.content.Context;

import app.account.CdnConfig;
import app.async.TextBuilder;
import app.billing.AppUtils;
import app.billing.MultipartUploader;

import java.io.File;
import java.net.URL;

import org.json.JSONObject;

public final class PhotoUploadRequest extends ApiRequest {
    private final File originalFile;
    private final File thumbFile;
    private final String md5;
    private final Context context;

    public PhotoUploadRequest(Context context, File file, File file2, String str) {
        super(false, false);
        this.originalFile = file;
        this.thumbFile = file2;
        this.md5 = str;
        this.context = context;
    }

    @Override // app.match.ApiRequest
    protected final String getUrl() {
        String primaryKey = CdnConfig.primaryKey;
        StringBuilder textBuilderStart = TextBuilder.start("s=");
        textBuilderStart.append(ApiBase.sessionToken);
        textBuilderStart.append("&md5=");
        textBuilderStart.append(this.md5);
        textBuilderStart.append("&");
        AppUtils.appendCommonParams(this.context, textBuilderStart);
        // The "ed" value is rebuilt on every getUrl call, so it uses the session token current at
        // upload time rather than at construction.
        return CdnConfig.host("https://api.service.example/match/ua?ed=") + DirectLoginRequest.decodeWithStoredKey(textBuilderStart.toString());
    }

    @Override // app.match.ApiRequest
    protected final JSONObject fetchJson() {
        try {
            // Any failure, including a reply that is not JSON, returns null instead of throwing.
            MultipartUploader multipartUploader = new MultipartUploader(new URL(getUrl()));
            multipartUploader.uploadFile(this.originalFile, "ori");
            multipartUploader.uploadFile(this.thumbFile, "tmb");
            return new JSONObject(multipartUploader.execute());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
