/*
 * Receives the result of the Glide avatar load started in Tracking.openChat. On success it passes
 * the bitmap, with the stored activity, chat intent and user, to Tracking.onShortcutIconReady,
 * which requests the pinned chat shortcut.
 */
package app.telvidex.school;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import app.chat.model.ChatUser;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

final class BitmapLoadCallback implements RequestListener<Bitmap> {

    final Activity activity;
    final Intent intent;
    final ChatUser user;

    BitmapLoadCallback(final Activity activity, final Intent intent, final ChatUser chatUser) {
        this.activity = activity;
        this.intent = intent;
        user = chatUser;
    }

    @Override
    public final boolean onResourceReady(Bitmap bitmap, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
        // successfully load a bitmap, create shortcut for chat user portrait
        Tracking.onShortcutIconReady(activity, intent, user, bitmap);
        return false;
    }

    @Override
    public final boolean onLoadFailed(GlideException p, Object model, Target<Bitmap> target, boolean isFirstResource) {
        // A failed load creates no shortcut at all, while an empty avatar in openChat falls back
        // to a resource icon; returning false in both callbacks lets Glide go on with its normal
        // target handling.
        return false;
    }

}
