/*
 * Runnable that uploads a chosen photo and reports the server's answer. It computes the file's md5
 * if none was given, makes a thumbnail, sends both through PhotoUploadRequest and deletes the
 * thumbnail. On result code 0 it passes the reply's d string to the callback and copies any as
 * value into AccountManager.accountStatus. The PhotoUploadRequest used here is the one imported
 * from app.match, which takes precedence over the class of the same name in this package.
 */
package app.matchapi;

import android.content.Context;
import android.text.TextUtils;

import app.account.AccountManager;
import app.account.ChatMessageUtils;
import app.billing.AppUtils;
import app.match.PhotoUploadRequest;
import app.telvidex.school.FirstTimeLoginActivity;
import callback.ResultCallback;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;

public final class PhotoUploadTask implements Runnable {
    public final String md5;
    public final File file;
    public final ResultCallback callback;
    public final Context context;

    public PhotoUploadTask(FirstTimeLoginActivity context, ResultCallback callback, File file, String md5) {
        this.md5 = md5;
        this.file = file;
        this.callback = callback;
        this.context = context;
    }

    @Override
    public final void run() {
        try {
            File file1 = this.file;
            String md5 = this.md5;
            // When md5 is missing it is hashed from the file. If reading fails, md5 stays empty
            // and the upload still goes ahead.
            if (TextUtils.isEmpty(md5)) {
                try (BufferedInputStream bis = new BufferedInputStream(new FileInputStream(file1))) {
                    md5 = AppUtils.md5OfStream(bis);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            File thumbFile = ChatMessageUtils.compressToThumb(this.file);

            // A thumbnail that cannot be made is reported as result code 128 before any network
            // call.
            if (thumbFile == null) {
                callback.onResult(128, null);
                return;
            }

            PhotoUploadRequest request = new PhotoUploadRequest(this.context, this.file, thumbFile, md5);
            int resultCode = request.execute();
            // The thumbnail is deleted once execute returns, whatever the result code.
            thumbFile.delete();

            String resultData = null;
            if (resultCode != 0) {
                callback.onResult(resultCode, null);
                return;
            }

            resultData = "";
            try {
                // A missing d yields an empty string, so a success always reports a non-null
                // string.
                resultData = request.response.optString("d", "");
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (request.response.has("as")) {
                AccountManager.accountStatus = request.response.optInt("as", AccountManager.accountStatus);
            }

            callback.onResult(resultCode, resultData);

        } catch (Exception e) {
            e.printStackTrace();
            // Any other exception is reported as result code 159 with no data.
            callback.onResult(159, null);
        }
    }
}
