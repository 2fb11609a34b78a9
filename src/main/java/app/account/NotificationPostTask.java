package app.account;

import android.content.Context;

import androidx.core.app.q_2;
import androidx.core.app.w_2;

import app.chat.model.ChatUser;

/**
 * Captures every argument for showChatNotification so the post can run later on another thread.
 * The vibrate field receives showReply from showMessageNotification.
 */
public final class NotificationPostTask implements Runnable {
    public final ChatUser profile;
    public final Context context;
    public final q_2 builder;
    public final boolean vibrate;
    public final String text;
    public final w_2 manager;

    public NotificationPostTask(ChatUser profile, Context context, q_2 builder, boolean vibrate, String text, w_2 manager) {
        this.profile = profile;
        this.context = context;
        this.builder = builder;
        this.vibrate = vibrate;
        this.text = text;
        this.manager = manager;
    }

    @Override
    public final void run() {
        // This call blocks on image loads, so it is meant to run off the main thread.
        NotificationHelper.showChatNotification(this.profile, this.context, this.builder, this.vibrate, this.text, this.manager);
    }
}
