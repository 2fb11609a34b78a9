/*
 * Loads a user's avatar as a bitmap with Glide and then shows a call notification with the user's
 * nickname, the given extras and the circular flag. The load blocks until the image is ready, so
 * the task must run on a background thread. If the load fails or is interrupted, the error is
 * logged and the notification is still shown without a large icon.
 */
package app.account;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import app.billing.CallHelper;
import app.chat.GlideRequestManager;
import app.chat.model.UserEntry;

import com.bumptech.glide.Glide;

import java.util.concurrent.ExecutionException;

public final class LoadAvatarTask implements Runnable {
    public final Context context;
    public final UserEntry user;
    public final Bundle extras;
    public final boolean circular;

    public LoadAvatarTask(Context context, UserEntry user, Bundle extras, boolean circular) {
        this.context = context;
        this.user = user;
        this.extras = extras;
        this.circular = circular;
    }

    @Override
    public void run() {
        final Context context = this.context;
        final UserEntry user = this.user;

        Bitmap largeIcon = null;
        try {
            largeIcon = (Bitmap) ((GlideRequestManager) Glide.with(context))
                    .asBitmap()
                    .load(ChatMessageUtils.resolveIconPath(user.getUser().avatarUrl))
                    .submit()
                    .get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        CallHelper.showCallNotification(context, extras, user.getUser().getNickname(), circular, largeIcon);
    }

}
