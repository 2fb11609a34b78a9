/*
 * Persists server-originated chat items and announces them, for use by ServerEventHandler. It
 * follows the same store-then-notify flow as MessageNotifier but with fewer entry points:
 * sendMessage and sendStatus upsert the user, insert the row, and call notifyMessage only when the
 * insert returns true. notifyMessage always passes delay 0, so notifications appear at once. The
 * pending fields and PendingHandler serve the delayed path of dispatch.
 */
package app.account;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import app.telvidex.school.R;

import app.chat.model.ChatUser;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;

public final class MessageSender {
    private final Context context;
    private final ContentResolver resolver;
    private Handler handler;

    private ChatUser pendingMessage;
    private String pendingType;
    private long pendingTime;

    public MessageSender(final Context context) {
        this.context = context;
        this.resolver = context.getContentResolver();
    }

    /**
     * Returns early when tips are disabled or the user's setting is off. After that it parks the
     * message only if the delay is nonzero and a handler exists, and shows the notification
     * immediately otherwise.
     */
    private void dispatch(final ChatUser user, final String type, final int delay, final long time) {
        if (!AppPrefs.isTipEnabled(this.context)) {
            return;
        }
        if (!AppPrefs.isSettingOn(this.context, user.userId)) {
            return;
        }
        // The pending fields are overwritten on each delayed call, so only the latest parked
        // notification is kept.
        if (0 != delay && null != this.handler) {
            this.pendingMessage = user;
            this.pendingType = type;
            this.pendingTime = time;
            this.handler.sendEmptyMessageDelayed(999, delay);
        } else {
            NotificationHelper.showMessageNotification(this.context, user, type, time);
        }
    }

    /**
     * Unlike MessageNotifier there is no current-profile check here, so every saved item notifies
     * immediately, subject only to the preferences in dispatch.
     */
    private void notifyMessage(final ChatUser user, final String type, final long t) {
        final ExecutorService executorService = AccountManager2.executor;
        // Re-posting 651 after removing it debounces bursts of events into one message, 100 ms
        // after the last one.
        if (null != this.handler) {
            this.handler.removeMessages(651);
            this.handler.sendEmptyMessageDelayed(651, 100L);
        }
        this.dispatch(user, type, 0, t);
        final Intent intent = new Intent("app.him.nmsg");
        intent.putExtra("app.him.dt2", user.userId);
        intent.setPackage("app.telvidex.hi");
        this.context.sendBroadcast(intent);
    }

    public final void sendNetworkError() {
        final Intent intent = new Intent("app.him.emsg");
        intent.putExtra("app.him.dt", -1);
        intent.putExtra("app.him.dt2", this.context.getString(R.string.error_network_not_available));
        this.context.sendBroadcast(intent);
    }

    public final void sendError(final int code, final String msg) {
        // ServerEventHandler calls this with 407 on account deletion. That code is not filtered
        // out here, so it is always broadcast.
        if (code != 44 && code != 888) {
            final Intent intent = new Intent("app.him.emsg");
            intent.putExtra("app.him.dt", code);
            intent.putExtra("app.him.dt2", msg);
            this.context.sendBroadcast(intent);
        }
    }

    public final void sendErrorText(final String msg) {
        final Intent intent = new Intent("app.him.emsg");
        intent.putExtra("app.him.dt", -1);
        intent.putExtra("app.him.dt2", msg);
        this.context.sendBroadcast(intent);
    }

    /**
     * Exceptions are printed and swallowed. If the insert returns false, nothing is notified or
     * broadcast.
     */
    public final void sendMessage(final ChatUser user, final String msg, final long t) {
        try {
            final String id = user.userId;
            ChatDataHelper.upsertUser(this.resolver, user);
            final boolean saved = ChatDataHelper.insertMessageIfAbsent(t, this.resolver, id, msg, (short) 0);
            if (saved) {
                this.notifyMessage(user, msg, t);
            }
        } catch (Exception ex) {
            ex.getMessage();
            ex.printStackTrace();
        }
    }

    /**
     * The notification uses time 0 while the stored row keeps t. Exceptions from this path are not
     * caught here.
     */
    public final void sendStatus(final ChatUser user, final String storyId, final long t) {
        ChatDataHelper.upsertUser(this.resolver, user);
        final String message = ChatMessageUtils.toSecureUrl(storyId);
        final boolean saved = ChatDataHelper.insertMessageIfAbsent(t, this.resolver, user.userId, message, (short) 0);
        if (saved) {
            this.notifyMessage(user, message, 0L);
        }
    }

    public final void setHandler(final Handler handler) {
        this.handler = handler;
    }

    /**
     * Holds its sender weakly, and does nothing once that sender has been collected.
     */
    static final class PendingHandler extends Handler {
        private final WeakReference<MessageSender> owner;

        public PendingHandler(final MessageSender owner) {
            this.owner = new WeakReference<MessageSender>(owner);
        }

        @Override
        public final void handleMessage(final Message m) {
            final MessageSender author = this.owner.get();
            if (null == author) {
                return;
            }
            // A 999 that fires with no parked user is ignored.
            if (m.what == 999 && null != author.pendingMessage) {
                MessageSender.sendPending(author, author.pendingMessage, author.pendingType, author.pendingTime);
            }
        }
    }

    /**
     * Uses delay 0 so a fired message is shown rather than rescheduled.
     */
    static void sendPending(MessageSender m, ChatUser user, String type, long time) {
        m.dispatch(user, type, 0, time);
    }
}
