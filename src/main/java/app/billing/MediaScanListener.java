/*
 * Forwards the Uri of a finished media scan to the callback with result code 0. Nothing is
 * reported when the callback is null or the scan gave no Uri.
 */
package app.billing;

import android.media.MediaScannerConnection;
import android.net.Uri;

import callback.ResultCallback;

final class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {
    final ResultCallback callback;

    MediaScanListener(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onScanCompleted(String path, Uri uri) {
        ResultCallback callback = this.callback;
        if (callback != null) {
            if (uri != null) {
                uri.toString();
                callback.onResult(0, uri);
            }
        }
    }
}
