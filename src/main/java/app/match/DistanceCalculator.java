package app.match;

import android.app.Activity;
import android.net.Uri;

import app.account.ChatDataHelper;
import app.billing.AppUtils;
import callback.ItemCallback;

/**
 * Brings content dropped into a chat (a keyboard image) into the app's own photo files.
 */
public final class DistanceCalculator {
    private DistanceCalculator() {
    }

    /**
     * Copies the image at uri into a new photo file on the executor, then gives the file's name to
     * callback on the UI thread (position 0). Nothing is called when the copy fails.
     */
    public static void loadImage(final Activity activity, final Uri uri, final ItemCallback callback) {
        ChatDataHelper.executor.execute(() -> {
            final String name = AppUtils.saveImageFromUri(activity, uri);
            if (name != null) {
                activity.runOnUiThread(() -> callback.onItemResult(0, name));
            }
        });
    }
}
