/*
 * Copies a local file into the device's shared Pictures or Movies collection, under a folder named
 * by the app_name_him string, and reports the saved item's Uri to a callback with code 0. On API
 * 29 and above it inserts a MediaStore entry and streams the bytes into it. Below that it copies
 * into the public directory and asks the media scanner to index the copy, and the scan listener
 * reports the Uri. Failures on the newer path show a toast; failures on the older path are only
 * printed or pass silently.
 */
package app.billing;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import app.telvidex.school.R;

import callback.ResultCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class MediaSaveTask implements Runnable {
    public final String fileName;
    public final String mimeType;
    public final boolean isVideo;
    public final Activity activity;
    public final File file;
    public final ResultCallback callback;

    public MediaSaveTask
        (
            String fileName,
            String mimeType,
            boolean isVideo,
            Activity activity,
            File file,
            ResultCallback callback

        ) {
        this.fileName = fileName;
        this.mimeType = mimeType;
        this.isVideo = isVideo;
        this.activity = activity;
        this.file = file;
        this.callback = callback;
    }

    @Override
    public final void run() {
		int bytesRead;
        int SDK_INT = Build.VERSION.SDK_INT;
          String fileName = this.fileName;
          String mimeType = this.mimeType;
          boolean isVideo = this.isVideo;
          Activity activity = this.activity;
          File file = this.file;
          ResultCallback callback = this.callback;
        // RELATIVE_PATH exists from API 29, so only this branch places the file through MediaStore
        // columns.
        if (SDK_INT >= 29) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
            values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
            // For a video this gives Movies/ followed by the app name, otherwise Pictures/
            // followed by it.
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, (isVideo ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_PICTURES) + "/" + activity.getString(R.string.app_name_him));
            Uri collection = isVideo ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            ContentResolver resolver = activity.getContentResolver();
            // insert returns null when the provider cannot create the row, and that case is
            // handled as a failed save.
            Uri uri = resolver.insert(collection, values);

            if (uri == null) {
                AppUtils.showLongToast(activity, R.string.msg_status_send_failed);
            } else {
                try (OutputStream os = resolver.openOutputStream(uri);
                     InputStream is = new FileInputStream(file)) {
                    byte[] buf = new byte[1024];
                    // Copies in 1024-byte chunks until read returns 0 or -1 at end of file.
                    while ((bytesRead = is.read(buf)) > 0) {
                        os.write(buf, 0, bytesRead);
                    }
                    is.close();
                    os.close();
                    // Reached only after both streams close without an IOException. Otherwise the
                    // entry is removed and the failure toast is shown, as for a failed insert.
                    callback.onResult(0, uri);
                } catch (IOException e) {
                    e.printStackTrace();
                    // The partly written entry is deleted so no broken item stays in the
                    // collection.
                    resolver.delete(uri, null, null);
                    AppUtils.showLongToast(activity, R.string.msg_status_send_failed);
                }
            }
        } else {
            File publicFolder = new File(
                    Environment.getExternalStoragePublicDirectory
                            (
                                    isVideo ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_PICTURES
                            ),
                    activity.getString(R.string.app_name_him)
        );
        File targetFile = null;
        // If the folder neither exists nor can be created, targetFile stays null and nothing is
        // copied, with no toast and no callback.
        if (publicFolder.exists() || publicFolder.mkdirs()) {
            targetFile = new File(publicFolder, fileName);
        }

        // A null or missing source file also ends the task silently.
        if (file != null && file.exists()) {
            if (targetFile != null) {
                try {
                    // The callback is reached only through the scan listener once scanning
                    // finishes. An IOException from the copy is printed and nothing is reported.
                    AppUtils.copyFile(file, targetFile);
                    // Trigger media scan to make the file visible in gallery apps
                    MediaScannerConnection.scanFile
                            (
                            activity,
                            new String[]{targetFile.getAbsolutePath()},
                            !TextUtils.isEmpty(mimeType) ? new String[]{mimeType} : null,
                            new MediaScanListener(callback)
                    );
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    }
}
