/*
 * Turns decoded server records into local effects. It dispatches on the record's text tag: "o" is
 * ignored, "esm" carries system events selected by the integer "gt", "aha" carries match-related
 * events selected by the string "k", and any other tag is treated as activity from a user named by
 * the record's label. System texts go into the message-center conversation through MessageSender,
 * match events write through ChatDataHelper and send broadcasts, and user activity refreshes the
 * cached ChatUser. The process-wide fields it updates include ChatDataHelper.unreadCount and
 * lastSyncTime, AccountManager2.accountState and sessions, and TrackingInstant.infoCache.
 */
package app.account;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.telvidex.school.R;
import app.telvidex.school.TrackingInstant;

import app.billing.AppUtils;

import app.chat.model.ChatUser;
import app.chat.model.JsonRecord;
import app.chat.model.UserEntry;
import app.chat.model.UserEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;

import org.json.JSONException;
import org.json.JSONObject;

public final class ServerEventHandler {
    protected final Context context;
    protected final AccountManager2 state;
    protected final MessageSender sender;

    static {
        new HashMap<>();
    }

    public ServerEventHandler (final Context context, final AccountManager2 state, final MessageSender sender) {
        this.state = state;
        this.context = context;
        this.sender = sender;
    }

    /**
     * JSONException can escape from the "esm" branch and the user branch. The "aha" branch catches
     * every exception itself.
     */
    public final void handleEvent (final JsonRecord json) throws JSONException {
        final String t = json.getText();

        json.toString();

        if (t.equals("o")) { return;
        } else if (t.equals("esm")) {
            // system message, "gt" selects the event type
            final int et = json.getJsonObject().getInt("gt");

            // The removal reason in "d" picks a prefix for the abuse warning: 2 to 6 each name a
            // removed profile part, and any other value yields the bare warning. For example, d=4
            // gives the avatar-removed text followed by the warning.
            if (et == 5) {
                final long t1 = json.getTimestampOrNow();
                final ChatUser mcUser = AppUtils.getMessageCenterItem(this.context);
                int code = json.getIntField("d");
                String msg;
                if (code == 2) {
                    msg = this.context.getString(R.string.profile_removed_introduction) + this.context.getString(R.string.sys_msg_abuse_warning);
                } else if (code == 3) {
                    msg = this.context.getString(R.string.profile_removed_name) + this.context.getString(R.string.sys_msg_abuse_warning);
                } else if (code == 4) {
                    msg = this.context.getString(R.string.profile_removed_avatar) + this.context.getString(R.string.sys_msg_abuse_warning);
                } else if (code == 5) {
                    msg = this.context.getString(R.string.profile_removed_photo) + this.context.getString(R.string.sys_msg_abuse_warning);
                } else if (code == 6) {
                    msg = this.context.getString(R.string.profile_removed_others) + this.context.getString(R.string.sys_msg_abuse_warning);
                } else {
                    msg = this.context.getString(R.string.sys_msg_abuse_warning);
                }
                this.sender.sendStatus(mcUser, msg, t1);
            } else if (et == 29) {
                json.getTimestampOrNow();
                ExecutorService executorService = AccountManager2.executor;
                // The unread count is only taken when a session exists. It comes from d.slk, and a
                // malformed payload is printed rather than thrown.
                if (TrackingInstant.hasSession()) {
                    try {
                        JSONObject jsonObject = json.getJsonObject().getJSONObject("d");
                        int currentUnreadCount = jsonObject.getInt("slk");
                        ChatDataHelper.unreadCount = currentUnreadCount;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                AppUtils.getMessageCenterItem(this.context);
            } else if (et == 7) {
                final ChatUser cu = AppUtils.getMessageCenterItem(this.context);
                cu.setCachedAt(System.currentTimeMillis());
                final long ts = json.getTimestampOrNow();
                // OR-ing in bit 4 leaves every other flag in lastSyncTime untouched.
                ChatDataHelper.lastSyncTime |= 4L;
                final String c = this.context.getString(R.string.sys_msg_account_suspended, "reinstate@support.example");
                this.sender.sendStatus(cu, c, ts);
                // The reset task runs on its own new thread, so this call returns without waiting
                // for it.
                final DelayedResetTask resetTask = new DelayedResetTask();
                new Thread(resetTask).start();
            } else if (et == 8) {
                final int code = json.getIntField("d");
                final ChatUser cu = AppUtils.getMessageCenterItem(this.context);
                cu.setCachedAt(System.currentTimeMillis());
                String s;
                // A "d" of -1 or 0 both report a failed avatar check and reset the update time,
                // each with its own text. Any other value counts as success and sets bit 0x10 in
                // lastSyncTime.
                if (code == -1) {
                    s = this.context.getString(R.string.msg_verify_avatar_failed_upload_new_avatar);
                    AppPrefs.resetUpdateTime(this.context);
                } else if (code == 0) {
                    s = this.context.getString(R.string.msg_verify_avatar_failed_no_match_new);
                    AppPrefs.resetUpdateTime(this.context);
                } else {
                    ChatDataHelper.lastSyncTime |= 0x10L;
                    s = this.context.getString(R.string.msg_verify_avatar_succeed);
                }
                this.sender.sendStatus(cu, s, json.getTimestampOrNow());
            } else if (et == 9) {
                final int code = json.getIntField("d");
                // A "d" of 0 only broadcasts the failure text. Any other value broadcasts code 407
                // and then logs out, when a state object was supplied.
                if (code == 0) {
                    this.sender.sendErrorText(this.context.getString(R.string.delete_account_result_failed));
                } else {
                    this.sender.sendError(407, this.context.getString(R.string.account_deleted));
                    if (null != this.state) this.state.logout();
                }
            } else if (et == 14) {
                final long ts = json.getTimestampOrNow();
                final ChatUser cu = AppUtils.getMessageCenterItem(this.context);
                // The "d" string is passed as the format argument of the banned response text.
                final String l = json.getStringField("d");
                final String c = this.context.getString(R.string.report_abuse_response_banned, l);
                this.sender.sendStatus(cu, c, ts);
            } else if (et == 15) {
                final long ts = json.getTimestampOrNow();
                this.sender.sendStatus(AppUtils.getMessageCenterItem(this.context), this.context.getString(R.string.sys_msg_abuse_warning_video), ts);
            } else if (et == 37) {
                // Events 37 and 38 go through sendMessage rather than sendStatus, so the
                // notification carries the event timestamp and exceptions are swallowed there. The
                // stored text is the event number converted by toSecureUrl.
                this.sender.sendMessage(AppUtils.getMessageCenterItem(this.context), ChatMessageUtils.toSecureUrl(String.valueOf(37)), json.getTimestampOrNow());
            } else if (et == 38) {
                this.sender.sendMessage(AppUtils.getMessageCenterItem(this.context), ChatMessageUtils.toSecureUrl(String.valueOf(38)), json.getTimestampOrNow());
            }
        } else if (t.equals("aha")) {
            try {
                final String kind = json.getStringField("k");
                // A match stores the user, caches the parsed entry, upserts a contact event with
                // -1, inserts a first-match card message, and then tells local listeners.
                if (kind.equals("matched")) {
                    final JSONObject object = json.getUserJson();
                    if (object != null) {
                        final UserEntry entry = UserEntry.parse(object);
                        final ArrayList<String> images = entry.photos;
                        // The first photo, when there is one, becomes the avatar before the user
                        // is persisted and cached.
                        if (images != null && images.size() > 0) {
                            entry.getUser().avatarUrl = entry.photos.get(0);
                        }
                        ChatDataHelper.upsertUser(this.context.getContentResolver(), entry.getUser());
                        TrackingInstant.infoCache.put(entry.getUser().userId, entry);
                        // The extras text combines the birthday with whether the top-level record
                        // has an "slk" key.
                        final String text = UserEvent.buildExtras(entry.getUser().birthday, json.getJsonObject().has("slk"));
                        final ChatUser matchedUser = entry.getUser();
                        final long matchTime = json.getTimestamp();
                        final UserEvent event = new UserEvent(matchedUser, -1, matchTime, text);
                        ChatDataHelper.upsertContact(this.context.getContentResolver(), event);
                        final ContentResolver resolver = this.context.getContentResolver();
                        final String eventId = event.userId;
                        // The card row is timestamped with getTimestampOrNow, while the event and
                        // the broadcast use getTimestamp.
                        ChatDataHelper.insertMessageIfAbsent(json.getTimestampOrNow(), resolver, eventId, "TYPE_FIRSTMATCH_CARD", (short) 0);
                        final Intent intent = new Intent("him.nlks");
                        intent.putExtra("app.him.dt", event.userId);
                        intent.putExtra("app.him.dt2", json.getTimestamp());
                        LocalBroadcastManager.getInstance(this.context).sendBroadcast(intent);
                    }
                } else if (kind.equals("exit")) {
                    final String data = json.getStringField("d");
                    final Intent intent = new Intent("him.rmex");
                    intent.putExtra("app.him.dt", data);
                    LocalBroadcastManager.getInstance(this.context).sendBroadcast(intent);
                } else if (kind.equals("low")) {
                    json.getJsonObject().optLong("low", 0L);
                    ExecutorService executorService = AccountManager2.executor;
                } else if (kind.equals("score")) {
                    // An absent or negative "as" leaves accountState unchanged. For example, as=3
                    // stores 3.
                    final int score = json.getJsonObject().optInt("as", -1);
                    if (score >= 0) {
                        AccountManager2.accountState = score;
                    }
                } else if (kind.equals("unlink")) {
                    // Without an "h" field the unlink is ignored. With one, the contact and its
                    // messages are deleted before a global broadcast, not a local one, announces
                    // the removed id.
                    if (json.hasField("h")) {
                        final String unlinkedId = json.getStringField("h");
                        ChatDataHelper.deleteContact(this.context.getContentResolver(), unlinkedId);
                        ChatDataHelper.deleteMessages(this.context, unlinkedId);
                        final Intent intent = new Intent("him.unlink");
                        intent.putExtra("app.him.dt", unlinkedId);
                        this.context.sendBroadcast(intent);
                    }
                } else {
                    kind.equals("superlike");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Any other tag means the record comes from a user identified by its label.
            String userId = json.getLabel();

            ChatUser user = TrackingInstant.getUserInfo(this.context, userId);

            // An unknown user is built from the record's name, kind, image, language and country
            // fields.
            if (null == user) {
                String nm = json.getName();
                int age = json.getKind();
                user = new ChatUser(age, userId, nm);
                if (json.hasField("img")) {

                    user.setAvatarUrl(json.getImageUrl());
                }
                if (json.hasField("lan")) {
                    user.setLanguage(json.getStringField("lan"));
                }
                if (json.hasField("c")) {
                    user.setCountry(json.getStringField("c"));
                }
                // Only ids that AppUtils does not flag as fake emails are registered in sessions
                // and trigger a full user-info request.
                if (!AppUtils.isFakeEmail(userId)) {
                    AccountManager2.sessions.put(userId, user);
                    ApiClient.getInstance().requestUserInfo(this.context, null, userId);
                }
            }

            // The cache time is stamped on every event from the user, whether the user was found
            // or just built.
            user.setCachedAt(System.currentTimeMillis());

            if (json.hasField("lan")) {
                String lan = json.getStringField("lan");
                // The language is written back only when the stored language is empty or differs
                // from "lan". A user built just above already holds "lan", so nothing is written
                // for it here.
                if (user.getLanguage() != null && user.getLanguage().length() != 0) {

                    if (!lan.equals(user.getLanguage())) {
                        user.setLanguage(lan);
                        ContentResolver resolver = this.context.getContentResolver();
                        ChatDataHelper.upsertUser(resolver, user);
                    }
                } else {
                    user.setLanguage(lan);
                    ContentResolver resolver = this.context.getContentResolver();
                    ChatDataHelper.upsertUser(resolver, user);
                }
            }
        }
    }
}
