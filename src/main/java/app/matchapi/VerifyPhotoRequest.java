/*
 * Uploads a single photo for verification as a multipart request. The session token goes in the
 * URL query without encryption. fetchJson overrides the inherited one: it sends the file as part a
 * and parses the reply as JSON, returning null on any failure.
 */
package app.matchapi;

import app.account.CdnConfig;
import app.match.ApiBase;
import app.match.ApiRequest;
import app.billing.MultipartUploader;

import java.io.File;
import java.net.URL;

import org.json.JSONObject;

public final class VerifyPhotoRequest extends ApiRequest {
    private final File photoFile;

    public VerifyPhotoRequest(File photoFile) {
        super(false, false);
        this.photoFile = photoFile;
    }

    @Override
    protected final String getUrl() {
        String host = CdnConfig.serverUrl;
        // The token is appended after CdnConfig.host has processed the base address, so it does
        // not pass through host.
        return CdnConfig.host("https://api.service.example/match/verp?s=") + ApiBase.sessionToken;
    }

    @Override
    protected final JSONObject fetchJson() {
        JSONObject jsonObject = null;
        try {
            URL url = new URL(getUrl());
            MultipartUploader uploader = new MultipartUploader(url);
            uploader.uploadFile(this.photoFile, "a");
            String resultString = uploader.execute();
            jsonObject = new JSONObject(resultString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
