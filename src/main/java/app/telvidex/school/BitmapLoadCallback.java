package app.telvidex.school;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import app.chat.model.ChatUser;
import app.imageload.ImageLoadListener;
import app.resource.LoadException;

/**
 * This receives the loaded avatar bitmap for a pinned chat shortcut.
 */
final class BitmapLoadCallback implements ImageLoadListener<Bitmap> {

    final Activity activity;
    final Intent intent;
    final ChatUser user;

    BitmapLoadCallback(final Activity activity, final Intent intent, final ChatUser chatUser) {
        this.activity = activity;
        this.intent = intent;
        user = chatUser;
    }

    @Override
    public final boolean onResourceReady(Bitmap bitmap) {
        // successfully load a bitmap, create shortcut for chat user portrait
        Tracking.onShortcutIconReady(activity, intent, user, bitmap);
        // false is returned after every successful load.
        return false;
    }

    @Override
    public final void onLoadFailed(LoadException p) {
    }
}
