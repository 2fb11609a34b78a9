/*
 * Forwards a completed media scan to the callback as code 0 with the scanned Uri.
 */
package app.gif;

import android.media.MediaScannerConnection;
import android.net.Uri;

import callback.ResultCallback;

public final class ScanListener implements MediaScannerConnection.OnScanCompletedListener {
    public final ResultCallback callback;

    public ScanListener(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        // A null callback, or a scan that produced no Uri, reports nothing.
        if (callback != null && uri != null) callback.onResult(0, uri);
    }
}
