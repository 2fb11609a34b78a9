/*
 * Waits for a channel-open result and, only when it succeeded, streams the stored file over the
 * new channel using the service's API client.
 */
package app.telvidex.hi;

import android.net.Uri;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.ChannelApi;

import java.io.File;

/** Sends the photo a watch asked for over the channel opened for it. */
final class ImageSentCallback implements ResultCallback<ChannelApi.OpenChannelResult> {
    private final AHADataLayerListenerService service;
    private final File file;

    ImageSentCallback(AHADataLayerListenerService service, File file) {
        this.service = service;
        this.file = file;
    }

    @Override
    public void onResult(ChannelApi.OpenChannelResult result) {
        // A failed open drops the file without a retry.
        if (result.getStatus().isSuccess()) {
            result.getChannel().sendFile(AHADataLayerListenerService.getApiClient(service), Uri.fromFile(file));
        }
    }
}
