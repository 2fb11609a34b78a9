/*
 * Receives a looked-up ChatUser and opens that user's profile from the stored activity, passing
 * the stored request code through openProfileForResult.
 */
package app.billing;

import android.app.Activity;

import callback.GenericCallback;
import app.chat.model.ChatUser;

public final class ProfileOpenCallback
implements GenericCallback {

    public final Activity activity;
    public final int requestCode;

    public ProfileOpenCallback(Activity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public final void onResult(ChatUser chatUser) {
        ProfileNavigator.openProfileForResult(this.activity, chatUser, this.requestCode);
    }
}
