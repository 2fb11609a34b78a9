/*
 * Runnable that holds the arguments for NotificationHelper.showChatNotification and makes that
 * call when run. This lets showMessageNotification move the blocking avatar loading onto
 * AccountManager.executor. Its vibrate field receives showReply from that caller and decides
 * whether a bubble and shortcut are added.
 */
package app.account;

import android.content.Context;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import app.chat.model.ChatUser;

public final class NotificationPostTask implements Runnable {
    public final ChatUser profile;
    public final Context context;
    public final NotificationCompat.Builder builder;
    public final boolean vibrate;
    public final String text;
    public final NotificationManagerCompat manager;

    public NotificationPostTask(ChatUser profile, Context context, NotificationCompat.Builder builder, boolean vibrate, String text, NotificationManagerCompat manager) {
        this.profile = profile;
        this.context = context;
        this.builder = builder;
        this.vibrate = vibrate;
        this.text = text;
        this.manager = manager;
    }

    @Override
    public final void run() {
        // Runs on whichever thread executes the task; showMessageNotification chooses the executor
        // or the current thread.
        NotificationHelper.showChatNotification(this.profile, this.context, this.builder, this.vibrate, this.text, this.manager);
    }
}
