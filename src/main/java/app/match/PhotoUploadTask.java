/*
 * Runnable with three jobs, one per constructor. Modes 0 and 1 upload a photo through
 * PhotoUploadRequest and report the outcome: they get an md5 if needed, make a thumbnail, execute
 * the request, delete the thumbnail, then pass the code and "d" text to the callback and copy "as"
 * into an account-status field. Mode 2 forwards stored values to EditorPanel.handleResponse. The
 * fields are loosely typed and cast back in run, so each mode depends on its constructor storing
 * the types run expects.
 */
package app.match;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import app.account.AccountManager;
import app.account.AccountManager2;
import app.account.ChatMessageUtils;
import app.billing.AppUtils;
import app.telvidex.school.EditActivity;
import app.telvidex.school.FirstTimeLoginActivityInstant;
import app.telvidex.school.IntroPurchaseCallback;
import app.telvidex.school.MultiCallbackListener;
import app.matchapi.PhotoUploadRequest;
import callback.ResultCallback;
import editor.EditorPanel;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;

import org.json.JSONObject;

public final class PhotoUploadTask implements Runnable {
    public final int mode;
    /**
     * Holds the activity in modes 0 and 1, and a String in mode 2.
     */
    public final Object source;
    /**
     * Holds an md5 String in mode 0, a content Uri in mode 1, and a String in mode 2.
     */
    public final Comparable key;
    /**
     * Holds null in mode 0, the local File in mode 1, and a JSONObject in mode 2.
     */
    public final Object data;
    /**
     * Holds a callback in modes 0 and 1, which run casts to ResultCallback, and the EditorPanel in
     * mode 2.
     */
    public final Object handler;

    public PhotoUploadTask(final EditActivity editActivity, final Uri uri, final MultiCallbackListener photoUploadCallback, final File file) {
        this.mode = 1;
        this.source = editActivity;
        this.key = uri;
        this.data = file;
        this.handler = photoUploadCallback;
    }

    /**
     * s is kept as key, which run treats as a precomputed md5, and data is left null.
     */
    public PhotoUploadTask(final FirstTimeLoginActivityInstant firstTimeLoginActivityInstant, final IntroPurchaseCallback introPurchaseCallback, final String s) {
        this.mode = 0;
        this.key = s;
        this.data = null;
        this.handler = introPurchaseCallback;
        this.source = firstTimeLoginActivityInstant;
    }

    public PhotoUploadTask(final JSONObject jsonObject, final String s, final EditorPanel editorPanel, final String s2) {
        this.mode = 2;
        this.data = jsonObject;
        this.key = s;
        this.handler = editorPanel;
        this.source = s2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // mode tells which constructor set up this task
        switch (this.mode) {
            case 0:
                Context firstTimeLoginActivityInstant = (Context) this.source;
                String strMd5OfStream = (String) this.key;
                File file = (File) this.data;
                final ResultCallback introPurchaseCallback = (ResultCallback) this.handler;
                try {
                    // The file is hashed only when no md5 was given; if hashing fails, the md5
                    // stays empty and the upload still goes ahead.
                    if (TextUtils.isEmpty(strMd5OfStream)) {
                        try {
                            BufferedInputStream bufferedInputStream = new BufferedInputStream(new FileInputStream(file));
                            strMd5OfStream = AppUtils.md5OfStream(bufferedInputStream);
                            bufferedInputStream.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // When no thumbnail can be made, 128 is reported and no request is sent.
                    final File fileCompressToThumb = ChatMessageUtils.compressToThumb(file);
                    if (fileCompressToThumb == null) {
                        introPurchaseCallback.onResult(128, null);
                        return;
                    }
                    final ApiRequest apiRequest = new PhotoUploadRequest(firstTimeLoginActivityInstant, file, fileCompressToThumb, strMd5OfStream);
                    final int iExecute = apiRequest.execute();
                    // The thumbnail is deleted right after execute(), whatever the result, before
                    // the code is checked.
                    fileCompressToThumb.delete();
                    if (iExecute != 0) {
                        introPurchaseCallback.onResult(iExecute, null);
                        return;
                    }
                    // On success the callback gets code 0 and the "d" string, which defaults to
                    // "".
                    String strOptString = "";
                    try {
                        strOptString = apiRequest.response.optString("d", "");
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                    // The account status is overwritten only when "as" is present, and optInt
                    // keeps the current value if "as" is not an int.
                    if (apiRequest.response.has("as")) {
                        AccountManager.accountStatus = apiRequest.response.optInt("as", AccountManager.accountStatus);
                    }
                    introPurchaseCallback.onResult(iExecute, strOptString);
                    return;
                } catch (Exception e3) {
                    e3.printStackTrace();
                    introPurchaseCallback.onResult(159, null);
                    return;
                }
            case 1:
                Context editActivity = (Context) this.source;
                Uri uri = (Uri) this.key;
                File file2 = (File) this.data;
                ResultCallback photoUploadCallback = (ResultCallback) this.handler;
                // Mode 1 first hashes the content behind the Uri, and only an empty result from
                // that leads to hashing file2 below.
                String strMd5OfStream3 = "";
                try {
                    BufferedInputStream bufferedInputStream2 = new BufferedInputStream(editActivity.getContentResolver().openInputStream(uri));
                    String strMd5OfStream4 = AppUtils.md5OfStream(bufferedInputStream2);
                    bufferedInputStream2.close();
                    strMd5OfStream3 = strMd5OfStream4;
                } catch (Exception e4) {
                    e4.printStackTrace();
                }
                try {
                    if (TextUtils.isEmpty(strMd5OfStream3)) {
                        try {
                            BufferedInputStream bufferedInputStream3 = new BufferedInputStream(new FileInputStream(file2));
                            strMd5OfStream3 = AppUtils.md5OfStream(bufferedInputStream3);
                            bufferedInputStream3.close();
                        } catch (Exception e5) {
                            e5.printStackTrace();
                        }
                    }
                    File fileCompressToThumb2 = ChatMessageUtils.compressToThumb(file2);
                    if (fileCompressToThumb2 == null) {
                        photoUploadCallback.onResult(128, null);
                        return;
                    }
                    // The upload sends the local file2 and its thumbnail; the Uri is used only for
                    // the md5.
                    ApiRequest apiRequest2 = new PhotoUploadRequest(editActivity, file2, fileCompressToThumb2, strMd5OfStream3);
                    int iExecute2 = apiRequest2.execute();
                    fileCompressToThumb2.delete();
                    if (iExecute2 != 0) {
                        photoUploadCallback.onResult(iExecute2, null);
                        return;
                    }
                    String strOptString2 = "";
                    try {
                        strOptString2 = apiRequest2.response.optString("d", "");
                    } catch (Exception e6) {
                        e6.printStackTrace();
                    }
                    if (apiRequest2.response.has("as")) {
                        // Mode 1 updates AccountManager2, while mode 0 updates AccountManager.
                        AccountManager2.accountState = apiRequest2.response.optInt("as", AccountManager2.accountState);
                    }
                    photoUploadCallback.onResult(iExecute2, strOptString2);
                    return;
                } catch (Exception e22) {
                    e22.printStackTrace();
                    photoUploadCallback.onResult(159, null);
                    return;
                }
            default:
                // Every mode other than 0 and 1 lands here, and the casts match only the fields
                // set by the JSONObject constructor.
                EditorPanel.handleResponse((JSONObject) this.data, (String) this.key, (EditorPanel) this.handler, (String) this.source);
                return;
        }
    }
}
