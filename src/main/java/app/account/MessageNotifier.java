/*
 * Stores incoming chat items through ChatDataHelper and then announces them by posting a
 * notification and sending broadcasts. Each public send method upserts the sender's ChatUser and
 * inserts the message row. Only when the insert helper returns true does it go on to
 * notifyMessage, which chooses between an immediate and a delayed notification and then broadcasts
 * the user id. The delayed path parks one message in the pending fields and posts code 999 to the
 * attached Handler. PendingHandler later reads those fields back and shows the notification. Error
 * methods broadcast directly and touch no storage.
 */
package app.account;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import app.telvidex.school.R;
import app.telvidex.school.TrackingInstant;

import app.chat.model.ChatUser;

import java.lang.ref.WeakReference;

public final class MessageNotifier {
    private final Context context;
    private final ContentResolver resolver;
    /**
     * Optional. While it is null every notification is shown at once and no 651 or 999 message is
     * posted.
     */
    private Handler handler;

    /**
     * The three pending fields hold one parked notification only. A later delayed dispatch
     * overwrites them, and PendingHandler reads them when code 999 fires, not when it was
     * scheduled.
     */
    private ChatUser pendingMessage;
    private String pendingType;
    private long pendingTime;

    public MessageNotifier(final Context context) {
        this.context = context;
        this.resolver = context.getContentResolver();
    }

    /**
     * Both preference checks run before any delay, so a muted user or globally disabled tips never
     * park anything. A nonzero delay only takes effect when a handler is attached.
     */
    private void dispatch(final ChatUser user, final String type, final int delay, final long time) {
        if (!AppPrefs.isTipEnabled(this.context)) return;
        if (!AppPrefs.isSettingOn(this.context, user.userId)) return;
        if (0 == delay || null == this.handler) {
            NotificationHelper.showMessageNotification(this.context, user, type, time);
        } else {
            this.pendingMessage = user;
            this.pendingType = type;
            this.pendingTime = time;
            this.handler.sendEmptyMessageDelayed(999, delay);
        }
    }

    private void notifyMessage(final ChatUser user, final String type, final long t) {
        final String mcId = user.userId;
        // A message for the user in currentProfile gets a 500 ms delayed notification, and only
        // while TrackingInstant reports inactive. While it is active, no notification is raised
        // for that user.
        if (AccountManager.currentProfile != null && AccountManager.currentProfile.userId.equals(mcId)) {
            TrackingInstant.isActive();
            if (!TrackingInstant.isActive()) {
                this.dispatch(user, type, 500, t);
            }
        } else {
            // Removing before re-posting coalesces a burst of calls into a single 651 message,
            // fired 100 ms after the last call.
            if (null != this.handler) {
                this.handler.removeMessages(651);
                this.handler.sendEmptyMessageDelayed(651, 100L);
            }
            this.dispatch(user, type, 0, t);
        }

        // This broadcast is sent on both branches, even when dispatch returned early because of
        // the preferences, and it is limited to a fixed target package.
        final Intent intent = new Intent("app.him.nmsg");
        intent.putExtra("app.him.dt2", user.userId);
        intent.setPackage("app.telvidex.hi");
        this.context.sendBroadcast(intent);
    }

    /**
     * This drops a queued 999 before it fires. The pending fields keep their values.
     */
    public final void cancelPending() {
        if (null != this.handler) this.handler.removeMessages(999);
    }

    public final void sendNetworkError() {
        final Intent intent = new Intent("app.him.emsg");
        intent.putExtra("app.him.dt", -1);
        intent.putExtra("app.him.dt2", this.context.getString(R.string.error_network_not_available));
        this.context.sendBroadcast(intent);
    }

    public final void sendError(final int code, final String msg) {
        // Codes 44 and 888 are swallowed, and every other code, for example 407, is broadcast with
        // its text.
        if (code != 44 && code != 888) {
            final Intent intent = new Intent("app.him.emsg");
            intent.putExtra("app.him.dt", code);
            intent.putExtra("app.him.dt2", msg);
            this.context.sendBroadcast(intent);
        }
    }

    /**
     * The same broadcast as sendNetworkError, but with caller text and code -1.
     */
    public final void sendErrorText(final String msg) {
        final Intent intent = new Intent("app.him.emsg");
        intent.putExtra("app.him.dt", -1);
        intent.putExtra("app.him.dt2", msg);
        this.context.sendBroadcast(intent);
    }

    /**
     * Any exception from storage or notification is printed and dropped, so callers never see a
     * failure.
     */
    public final void sendMessage(final ChatUser user, final String msg, final long t) {
        try {
            final String id = user.userId;
            ChatDataHelper.upsertUser(this.resolver, user);
            // The last argument 0 is the message type used for ordinary chat text. Read receipts
            // below use 2.
            final boolean saved = ChatDataHelper.insertMessageIfAbsent(t, this.resolver, id, msg, (short) 0);
            if (saved) {
                this.notifyMessage(user, msg, t);
            }
        } catch (Exception ex) {
            ex.getMessage();
            ex.printStackTrace();
        }
    }

    public final void sendMessageWithText(final ChatUser user, final String text, final long t, final String mid) {
        try {
            final String id = user.userId;
            ChatDataHelper.upsertUser(this.resolver, user);
            final boolean saved = ChatDataHelper.insertOutgoingMessageIfAbsent(this.resolver, id, text, t, mid);
            if (saved) {
                this.notifyMessage(user, text, t);
            }
        } catch (Exception ex) {
            ex.getMessage();
            ex.printStackTrace();
        }
    }

    /**
     * The receipt row is stored with type 2, and the update broadcast goes out whether or not the
     * insert returned true. No notification is shown.
     */
    public final void sendReadReceipt(final long t, final String userId, final String messagesIds) {
        ChatDataHelper.insertMessageIfAbsent(t, this.resolver, userId, messagesIds, (short) 2);
        final Intent intent = new Intent("app.him.nmsg");
        intent.putExtra("app.him.dt2", userId);
        intent.setPackage("app.telvidex.hi");
        this.context.sendBroadcast(intent);
    }

    public final void sendPicture(final ChatUser user, final String url, final long t) {
        final String id = user.userId;
        ChatDataHelper.upsertUser(this.resolver, user);
        final String temp = "p://" + url;
        final boolean saved = ChatDataHelper.insertMessageIfAbsent(t, this.resolver, id, temp, (short) 0);
        if (saved) {
            this.notifyMessage(user, this.context.getString(R.string.status_pic_arrived), 0L);
        }
    }

    public final void sendStatus(final ChatUser user, final String storyId, final long t) {
        ChatDataHelper.upsertUser(this.resolver, user);
        // The story id is stored after passing through ChatMessageUtils.toSecureUrl. The same
        // converted text becomes the notification body, with time 0 rather than t.
        final String message = ChatMessageUtils.toSecureUrl(storyId);
        final boolean saved = ChatDataHelper.insertMessageIfAbsent(t, this.resolver, user.userId, message, (short) 0);
        if (saved) {
            this.notifyMessage(user, message, 0L);
        }
    }

    /**
     * Stores text as a message from peer at time t, as if peer had answered, and announces it.
     * The support auto-reply after a report goes this way.
     */
    public final void sendFallback(final long t, final String peer, final String text) {
        // When no cached user is found, a placeholder is built with 0 as the first argument and
        // the peer id serving as both id and name.
        final ChatUser user = TrackingInstant.getUserInfo(this.context, peer);
        this.sendMessage(user != null ? user : new ChatUser(0, peer, peer), text, t);
    }

    public final void setHandler(final Handler handler) {
        this.handler = handler;
    }

    /**
     * The owner is held through a WeakReference, so a queued message does not keep the notifier
     * alive. If the notifier has been collected, the message is ignored.
     */
    static final class PendingHandler extends Handler {
        private final WeakReference<MessageNotifier> owner;

        public PendingHandler(final MessageNotifier owner) {
            this.owner = new WeakReference<MessageNotifier>(owner);
        }

        @Override
        public final void handleMessage(final Message m) {
            final MessageNotifier author = this.owner.get();
            if (null == author) return;
            // Only code 999 is handled here. Code 651 reaches this handler but is not acted on.
            if (m.what == 999 && null != author.pendingMessage) {
                MessageNotifier.sendPending(author, author.pendingMessage, author.pendingType, author.pendingTime);
            }
        }
    }

    /**
     * Re-enters dispatch with delay 0, so the parked message is shown instead of being parked
     * again. The preference checks are re-run at fire time.
     */
    static void sendPending(MessageNotifier m, ChatUser user, String type, long time) {
        m.dispatch(user, type, 0, time);
    }
}
