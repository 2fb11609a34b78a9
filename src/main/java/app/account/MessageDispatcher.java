/*
 * Routes incoming JSON records to handlers according to each record's type text. "esm" records go
 * to handleSystemMessage, "aha" records go to handlePush, "o" records are dropped, and any other
 * type is treated as a chat message from a contact. Handlers update the in-memory user caches and
 * the content provider through ChatDataHelper, and send local or Context broadcasts for listening
 * screens. User-visible text is handed to the MessageNotifier. An incoming friend call must pass a
 * module-install check, a phone-state check, a network check and a clock-skew window before any
 * call screen work starts. Avatar loading and file downloads run on AccountManager.executor or
 * ChatDataHelper.executor, not on the caller's thread.
 */
package app.account;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.google.android.play.core.splitinstall.SplitInstallManager;
import com.google.android.play.core.splitinstall.SplitInstallManagerFactory;
import com.google.android.play.core.splitinstall.SplitInstallRequest;

import app.async.MiscUtils;
import app.billing.AppUtils;
import app.chat.DeferredActivityTask;
import app.chat.CallReportCallback;
import app.chat.model.ChatUser;
import app.chat.model.JsonRecord;
import app.chat.model.UserEntry;
import app.chat.model.UserEvent;
import app.telvidex.school.R;
import app.telvidex.school.TrackingInstant;
import app.match.ApiBase;
import app.match.HttpDownloader;
import app.matchapi.FriendDeclineRequest;
import app.work.ImageTask;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the context, account state and notifier that dispatch passes to the static handlers; the
 * two static handlers can also be called directly with their own arguments.
 */
public final class MessageDispatcher {
    public static final int NONE = 0;
    /**
     * May be null; handleSystemMessage checks it before logging out on account deletion.
     */
    protected final AccountManager state;
    protected final Context context;
    protected final MessageNotifier notifier;
    // last command seen per message timestamp, used to drop duplicates
    private static final HashMap<Long, String> recentCallIds = new HashMap<>();

    public MessageDispatcher(Context ctx, AccountManager as, MessageNotifier cb) {
        this.state = as;
        this.context = ctx;
        this.notifier = cb;
    }

    /**
     * Reads the command from field "k", and at most one branch runs for it; an unmatched command
     * does nothing. Any exception thrown while handling is caught at the end and only printed, so
     * nothing reaches the caller.
     */
    public static void handlePush(Context ctx, JsonRecord record){
        try {
            String cmd = record.getStringField("k");
            // An incoming friend call must pass the module, phone-state and network gates in that
            // order; each failing gate declines the call on the server with code 2, or with 1 for
            // a busy phone, and returns. A call that passes is still only recorded, with no UI, if
            // its timestamp is stale.
            if (cmd.equals("friendcall")) {
                // new friend call
                long millis = record.getTimestamp();
                String requestId = record.getDetail();
                String sessionId = null;
                // "s" is optional; when it is absent, sessionId stays null, the decline calls
                // receive null and ApiBase.guestId is left unchanged below.
                if (record.hasField("s")) {
                    sessionId = record.getStringField("s");
                }
                SplitInstallManager installer = SplitInstallManagerFactory.create(ctx);
                // Without the videochat module this call cannot go further, so the install is
                // started in the background and the call is declined with code 2.
                if (!installer.getInstalledModules().contains("videochat")) {
                    SplitInstallRequest.Builder builder = SplitInstallRequest.newBuilder();
                    builder.addModule("videochat");
                    installer.startInstall(builder.build()).addOnCompleteListener(new MiscUtils()).addOnFailureListener(new IncomingCallInstallFailureListener(3)).addOnSuccessListener(new IncomingCallInstallSuccessListener(4));
                    FriendDeclineRequest.declineFriendAsync(2, ctx, requestId, sessionId);
                    return;
                }
                //verify call state
                if (Build.VERSION.SDK_INT < 29) {
                    // Phone call state is read only below API 29; on newer versions this gate is
                    // skipped. Off-hook or ringing means a phone call is in progress, so the
                    // friend call is declined with code 1.
                    TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
                    int state = tm.getCallState();
                    if (state == TelephonyManager.CALL_STATE_OFFHOOK || state == TelephonyManager.CALL_STATE_RINGING) {
                        FriendDeclineRequest.declineFriendAsync(1, ctx, requestId, sessionId);
                        return;
                    }
                }

                //verify network state
                ConnectivityManager cm = (ConnectivityManager)
                        ctx.getSystemService(ctx.CONNECTIVITY_SERVICE);
                // A null or unconnected network falls to the else branch and declines with code 2.
                // Wi-Fi passes, and mobile passes unless its subtype is one of the five slow 2G
                // types listed. Any other connection type passes with no check.
                NetworkInfo info = cm.getActiveNetworkInfo();
                if (info != null && info.isConnected()) {
                    int conn = info.getType();
                    int subConnState = info.getSubtype();
                    if (conn == android.net.ConnectivityManager.TYPE_WIFI) {
                        // wifi is always good enough
                    } else if (conn == android.net.ConnectivityManager.TYPE_MOBILE) {
                        if (subConnState == TelephonyManager.NETWORK_TYPE_EDGE
                                || subConnState == TelephonyManager.NETWORK_TYPE_GPRS
                                || subConnState == TelephonyManager.NETWORK_TYPE_CDMA
                                || subConnState == TelephonyManager.NETWORK_TYPE_1xRTT
                                || subConnState == TelephonyManager.NETWORK_TYPE_IDEN) {
                            FriendDeclineRequest.declineFriendAsync(2, ctx,  requestId, sessionId);
                            return;
                        }
                    }

                } else {
                    FriendDeclineRequest.declineFriendAsync(2, ctx,  requestId, sessionId);
                    return;
                }

                // The caller's profile is cached in memory and written to the content provider
                // before the freshness check, so even a stale call leaves the stored user up to
                // date.
                JSONObject obj = record.getUserJson();
                // A gt of 0 marks the call as video, giving true for the media row and "v" in the
                // payload; any other value gives false and "a".
                int gt = record.getIntField("gt");
                long tst = record.getTimestamp();
                UserEntry ui = UserEntry.parse(obj);
                AccountManager.userCache.put(ui.getUser().userId, ui.getUser());
                ChatDataHelper.upsertUser(ctx.getContentResolver(), ui.getUser());
                long timeNow = System.currentTimeMillis();
                // When ApiBase.timeOffset is still 0, the value saved under "toff" in the "rxs"
                // preferences is used instead, falling back to 0 when nothing was saved.
                long offset = ApiBase.timeOffset;
                if (offset == 0L) {
                    offset = ctx.getSharedPreferences("rxs", 0).getLong("toff", 0L);
                }
                // The call is stale when the local time minus the offset is more than 45 seconds
                // from the record time, in either direction. Example: now 1,000,060,000, offset
                // 10,000 and record 1,000,000,000 leave a gap of 50,000 > 45,000, so the row is
                // stored with flag 1 and handling stops.
                if(Math.abs(timeNow - offset - millis) > 45000L){
                    ChatDataHelper.insertOrUpdateMedia(ctx.getContentResolver(), ui.getUser().userId, gt == 0, 1, tst, null);
                    return;
                }
                // A fresh call is stored with flag 0. The returned Uri goes into the bundle for
                // LoadAvatarTask, so a null Uri ends handling here.
                Uri uri = ChatDataHelper.insertOrUpdateMedia(ctx.getContentResolver(), ui.getUser().userId, gt == 0, 0, tst, null);
                if (sessionId != null) {
                    ApiBase.guestId = sessionId;
                }

                if (uri == null) {
                    return;
                }
                // Builds five comma-separated fields: "0", caller id, the current local millis,
                // request id, then v or a. Example: user u7, request r9 and a video call give
                // "0,u7,<millis>,r9,v". The leading "0" is the same command value that dispatch
                // treats as an incoming call.
                StringBuffer dt= new StringBuffer();
                dt.append("0,").append(ui.getUser().userId).
                        append(",").append(System.currentTimeMillis()).
                        append(",").append(requestId).
                        append(",").append(gt == 0? "v" :"a");

                Bundle bundle = new Bundle();
                bundle.putString("app.him.dt2", dt.toString());
                bundle.putString("app.him.dt3", ui.getUser().userId);
                bundle.putParcelable("app.him.dt4", uri);
                // LoadAvatarTask gets the user entry, the bundle and the video flag, and runs on
                // the shared executor, so handlePush returns without waiting for it.
                AccountManager.executor.execute(new LoadAvatarTask(ctx, ui, bundle, gt == 0));
                return;
            }
            // The remote side declined. Listeners of him.friend.decline receive the friend id and
            // the gt code, and all of this app's notifications are cancelled.
            if (cmd.equals("frienddecline")) {
                String friendId = record.getDetail();
                int decline = record.getIntField("gt");

                Intent intent = new Intent("him.friend.decline");
                intent.putExtra("app.him.dt", friendId);
                intent.putExtra("app.him.dt2", decline);
                LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);
                androidx.core.app.NotificationManagerCompat.from(ctx)
                        .cancelAll();
                return;
            }
            // The remote side ended the call; this follows the frienddecline pattern, but without
            // a code.
            if (cmd.equals("friendendcall")) {
                String friendId = record.getDetail();
                Intent intent = new Intent("him.friend.remotecel");
                intent.putExtra("app.him.dt", friendId);
                LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);

                androidx.core.app.NotificationManagerCompat.from(ctx)
                        .cancelAll();
                return;
            }
            // A new match; when the record carries no user JSON, nothing is stored. When photos
            // exist, the first one replaces the avatar URL before the user is saved.
            if (cmd.equals("matched")) {
                JSONObject obj = record.getUserJson();
                if (obj == null) {
                    return;
                }

                UserEntry ui = UserEntry.parse(obj);
                if (ui.photos != null && ui.photos.size() > 0) {
                    ui.getUser().avatarUrl = ui.photos.get(0);
                }
                ChatDataHelper.upsertUser(ctx.getContentResolver(), ui.getUser());

                // infoCache keeps the full parsed entry, photos included, while the provider holds
                // only the ChatUser.
                TrackingInstant.infoCache.put(ui.getUser().userId, ui);
                JSONObject eobj = record.getJsonObject();
                // Only the presence of "slk" in the record's JSON sets the flag passed to
                // buildExtras; its value is never read.
                boolean shocked = eobj.has("slk");
                String extras = UserEvent.buildExtras(ui.getUser().birthday, shocked);

                // This branch stores the contact with kind -1; the superlike branch uses -2.
                UserEvent event = new UserEvent(ui.getUser(), -1, record.getTimestamp(), extras);
                ChatDataHelper.upsertContact(ctx.getContentResolver(), event);
                ChatDataHelper.insertMessageIfAbsent(record.getTimestamp(), ctx.getContentResolver(), event.userId, "TYPE_FIRSTMATCH_CARD", (short)0);

                // A notification is shown only while TrackingInstant.enabled is false. With an
                // avatar URL, ImageTask runs on the executor; without one, the match notification
                // is shown at once with a null image.
                if (!TrackingInstant.enabled) {
                    if (ui.getUser().avatarUrl != null && ui.getUser().avatarUrl.length() > 0) {
                        AccountManager.executor.execute(new ImageTask(ctx, ui, record, 2));
                    } else {
                        NotificationHelper.showMatchNotification(ctx, ui, record.getTimestamp(), null);
                    }
                }
                // This broadcast is sent whether or not a notification was shown, so open screens
                // learn of the match in both cases.
                Intent intent = new Intent("him.nlks");
                intent.putExtra("app.him.dt", event.userId);
                intent.putExtra("app.him.dt2", record.getTimestamp());
                LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);
                return;
            }
            // The friend id for an exit comes from field "d", not from getDetail as in the call
            // commands.
            if (cmd.equals("exit")) {
                String friendId = record.getStringField("d");
                Intent intent = new Intent("him.rmex");
                intent.putExtra("app.him.dt", friendId);
                LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);
                return;
            }
            if (cmd.equals("low")) {
                long lowLimit = record.getJsonObject().optLong("low", 0L);
                return;
            }
            // A missing "as" defaults to -1, and any negative value leaves
            // AccountManager.accountStatus unchanged.
            if (cmd.equals("score")) {
                int accountAs = record.getJsonObject().optInt("as", -1);
                if (accountAs >= 0) {
                    AccountManager.accountStatus = accountAs;
                }
                return;
            }
            // Acts only when "h" is present. The contact and its messages are deleted before
            // listeners hear of it, and this broadcast goes through the Context rather than
            // LocalBroadcastManager.
            if (cmd.equals("unlink")) {
                if (record.hasField("h")) {
                    String friendId = record.getStringField("h");
                    ChatDataHelper.deleteContact(ctx.getContentResolver(), friendId);
                    ChatDataHelper.deleteMessages(ctx, friendId);
                    Intent intent = new Intent("him.unlink");
                    intent.putExtra("app.him.dt", friendId);
                    ctx.sendBroadcast(intent);
                }
                return;
            }
            // Stores the user like matched, but inserts the contact with kind -2 and extras
            // holding only the birthday under "bir". A gender of 1 picks the female text; any
            // other value picks the male text.
            if (cmd.equals("superlike")) {
                JSONObject obj = record.getUserJson();
                if (obj == null) {
                    return;
                }
                UserEntry ui = UserEntry.parse(obj);
                if (ui.photos != null && ui.photos.size() > 0) {
                    ui.getUser().avatarUrl = ui.photos.get(0);
                }
                ChatDataHelper.upsertUser(ctx.getContentResolver(), ui.getUser());
                JSONObject ext = new JSONObject();
                ext.put("bir", ui.getUser().birthday);
                UserEvent event = new UserEvent(ui.getUser(), -2, record.getTimestamp(), ext.toString());
                ChatDataHelper.insertContact(ctx.getContentResolver(), event);
                TrackingInstant.infoCache.put(ui.getUser().userId, ui);
                String txt = ui.getUser().gender == 1 ?
                        ctx.getString(R.string.got_super_like_female) :
                        ctx.getString(R.string.got_super_like_male);
                if (ui.getUser().avatarUrl != null && ui.getUser().avatarUrl.length() > 0) {
                    // With an avatar URL, the notification work runs on the executor with the
                    // chosen text; otherwise showPlainNotification gets the same text in both text
                    // arguments and no image.
                    AccountManager.executor.execute(new androidx.work.impl.r_2(ctx, ui, txt, 4));
                } else {
                    NotificationHelper.showPlainNotification(ctx, txt, txt, null);
                }
                return;
            }
        } catch (Exception e) {
            // Catches every failure from every branch above, so one bad push only prints a stack
            // trace.
            e.printStackTrace();
        }
    }

    /**
     * Picks a handler by the integer "gt" in the record's JSON. A missing "gt" throws
     * JSONException to the caller, and an unmatched value does nothing. Most cases send a status
     * or message attributed to the message-center user from AppUtils.
     */
    public static void handleSystemMessage(final Context ctx, final JsonRecord rec, final MessageNotifier notifier, final AccountManager state) throws JSONException {
        int gt = rec.getJsonObject().getInt("gt");
        switch (gt) {
            case 37: {
                // Cases 37 and 38 behave the same way: the gt number itself, as text, goes through
                // toSecureUrl, and the result is sent as an ordinary message.
                String msg = ChatMessageUtils.toSecureUrl(String.valueOf(gt));
                long abuseTime = rec.getTimestamp();
                notifier.sendMessage(AppUtils.getMessageCenterItem(ctx), msg, abuseTime);
                return;
            }
            case 9: {
                // delete account response
                int result = rec.getIntField("d");
                // A "d" of 0 means deletion failed. Any other value counts as success: it reports
                // error 407 with the deleted text and logs out when an AccountManager was given.
                if (result == 0) {
                    notifier.sendErrorText(ctx.getString(R.string.delete_account_result_failed));
                } else {
                    int error_code = 407;
                    notifier.sendError(error_code, ctx.getString(R.string.account_deleted));
                    if (state != null) {
                        state.logout();
                    }
                }
                return;
            }
            case 8: {
                //update avatar status
                int result = rec.getIntField("d");
                long deadTime = rec.getTimestamp();
                String msg = null;
                ChatUser officialUser = AppUtils.getMessageCenterItem(ctx);
                officialUser.setCachedAt(System.currentTimeMillis());
                // A "d" of -1 or 0 is a failure that resets the stored update time through
                // AppPrefs. Any other value is success and sets bit 0x10 in lastSyncTime.
                if (result == -1) {
                    msg = ctx.getString(R.string.msg_verify_avatar_failed_upload_new_avatar);
                    AppPrefs.resetUpdateTime(ctx);
                } else if (result == 0) {
                    msg = ctx.getString(R.string.msg_verify_avatar_failed_no_match_new);
                    AppPrefs.resetUpdateTime(ctx);
                } else {
                    msg = ctx.getString(R.string.msg_verify_avatar_succeed);
                    // OR keeps the other bits. Example: a lastSyncTime of 0x04 from case 7 becomes
                    // 0x14, so both flags survive.
                    ChatDataHelper.lastSyncTime |= 0x10L;
                }
                notifier.sendStatus(officialUser, msg, deadTime);
                return;
            }
            case 7: {
                //suspended account
                ChatUser officialUser = AppUtils.getMessageCenterItem(ctx);
                officialUser.setCachedAt(System.currentTimeMillis());
                long deadTime = rec.getTimestamp();
                String appealmail = "reinstate@support.example";
                String msg = ctx.getString(R.string.sys_msg_account_suspended, appealmail);
                // Sets bit 0x4 in lastSyncTime without touching bit 0x10 from the avatar case.
                ChatDataHelper.lastSyncTime |= 4L;
                notifier.sendStatus(officialUser, msg, deadTime);
                // The session token is cleared on a separate thread after five seconds, so this
                // method returns at once. An interrupted sleep is swallowed and the token is still
                // cleared.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(5000L);
                        } catch (Exception ex) {
                        }
                        ApiBase.sessionToken = null;
                    }
                }).start();
                return;
            }

            case 38: {
                String msg = ChatMessageUtils.toSecureUrl(String.valueOf(gt));
                long abuseTime = rec.getTimestamp();
                notifier.sendMessage(AppUtils.getMessageCenterItem(ctx), msg, abuseTime);
                return;
            }
            case 14: {
                // banned_user
                ChatUser officialUser = AppUtils.getMessageCenterItem(ctx);
                // The text from field "d" is formatted into the banned message.
                String msg = ctx.getString(R.string.report_abuse_response_banned, rec.getStringField("d"));
                long banTime = rec.getTimestamp();
                notifier.sendStatus(officialUser, msg, banTime);
                break;
            }
            case 15: {
                // warning_abuse_video
                ChatUser officialUser = AppUtils.getMessageCenterItem(ctx);
                // abuse
                String msg = ctx.getString(R.string.sys_msg_abuse_warning_video);
                long abuseTime = rec.getTimestamp();
                notifier.sendStatus(officialUser, msg, abuseTime);
                break;
            }
            // The status text always names 5 free super likes, whatever count is read from "slk".
            case 29: {
                long free = rec.getTimestamp();
                ExecutorService executor = AccountManager.executor;
                // The super-like count is read only while a session exists; a push carries "d" as
                // JSON text. A parse failure there still lets the status message go out.
                if (TrackingInstant.hasSession()) {
                    try {
                        // "d" holds JSON text, so it is parsed into a second JSONObject; its "slk"
                        // value replaces ChatDataHelper.unreadCount.
                        int slk = new JSONObject(rec.getJsonObject().getString("d")).getInt("slk");
                        ChatDataHelper.unreadCount = slk;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                ChatUser officialUser = AppUtils.getMessageCenterItem(ctx);
                String msg = ctx.getString(R.string.get_free_super_likes_succeed, "5");
                notifier.sendStatus(officialUser, msg, free);
            }
            break;
            case 5: {
                // abuse
                String msg = null;
                long abuseTime = rec.getTimestamp();
                int abuseType = rec.getIntField("d");
                // Abuse types 2 to 6 name the removed profile part and append the general warning;
                // any other value sends the warning alone. Example: d = 4 gives the avatar-removed
                // text followed by the warning.
                switch (abuseType) {
                    case 2: {
                        msg = ctx.getString(R.string.profile_removed_introduction) + ctx.getString(R.string.sys_msg_abuse_warning);
                        break;
                    }
                    case 3: {
                        msg = ctx.getString(R.string.profile_removed_name) + ctx.getString(R.string.sys_msg_abuse_warning);
                        break;
                    }
                    case 4: {
                        msg = ctx.getString(R.string.profile_removed_avatar) + ctx.getString(R.string.sys_msg_abuse_warning);
                        break;
                    }
                    case 5: {
                        msg = ctx.getString(R.string.profile_removed_photo) + ctx.getString(R.string.sys_msg_abuse_warning);
                        break;
                    }
                    case 6: {
                        msg = ctx.getString(R.string.profile_removed_others) + ctx.getString(R.string.sys_msg_abuse_warning);
                        break;
                    }
                    default: {
                        msg = ctx.getString(R.string.sys_msg_abuse_warning);
                        break;
                    }
                }
                ChatUser officialUser = AppUtils.getMessageCenterItem(ctx);
                notifier.sendStatus(officialUser, msg, abuseTime);
                break;
            }
        }
    }

    /**
     * The record's text selects the route. Nothing here catches exceptions, so a JSONException
     * from handleSystemMessage goes to the caller; "o" records are ignored.
     */
    public final void dispatch(JsonRecord rec) throws JSONException {
        String top = rec.getText();
        rec.toString();
        if (!top.equals("o")) {
            if (top.equals("esm")) {
                handleSystemMessage(context, rec, notifier, state);
            } else if (top.equals("aha")) {
                handlePush(context, rec);
            } else {
                final String uid = rec.getLabel();
                ChatUser contact = TrackingInstant.getUserInfo(context, uid);

                // For an unknown sender, a ChatUser is built from the record's name and kind, plus
                // the optional "img", "lan" and "c" fields. It is cached and a full load is
                // requested only when isFakeEmail is false for the id. Otherwise it serves this
                // message only.
                if (contact == null) {//load user data for new user ids
                    String nm = rec.getName();
                    int gender = rec.getKind();
                    contact = new ChatUser(gender, uid, nm);
                    if (rec.hasField("img"))
                        contact.setAvatarUrl(rec.getImageUrl());
                    if (rec.hasField("lan"))
                        contact.setLanguage(rec.getStringField("lan"));
                    if (rec.hasField("c"))
                        contact.setCountry(rec.getStringField("c"));
                    if (!AppUtils.isFakeEmail(uid)) {
                        AccountManager.userCache.put(uid, contact);
                        ChatManager.getInstance().loadUser(context, null, uid);
                    }
                }
                ChatUser user = contact;
                // The cached-at time is refreshed for each message, known sender or new.
                user.setCachedAt(System.currentTimeMillis());

                // The language is written to the provider only when it was empty or has changed,
                // so a repeated language causes no write.
                if (rec.hasField("lan")) {
                    String lan = rec.getStringField("lan");
                    if (user.getLanguage() == null || user.getLanguage().length() == 0) {
                        user.setLanguage(lan);
                        ChatDataHelper.upsertUser(context.getContentResolver(), user);
                    } else if (!lan.equals(user.getLanguage())) {
                        user.setLanguage(lan);
                        ChatDataHelper.upsertUser(context.getContentResolver(), user);
                    }
                }
                String type = top;
                if (type.equals("n")) {
                    final String txt = rec.getDetail();
                    if (!TextUtils.isEmpty(txt) && txt.startsWith("X://")) {
                        long tdifference = rec.getTimestamp();
                        long offset = ChatDataHelper.getElapsedTime();
                        // A token whose timestamp is more than 200,000 ms from
                        // ChatDataHelper.getElapsedTime() is dropped. Example: elapsed 1,000,000
                        // and token time 750,000 differ by 250,000, so nothing happens.
                        if (Math.abs(offset - tdifference) > 200000) {
                            ChatDataHelper.getElapsedTime();
                            return;
                        }
                        String token = txt.substring(4);
                        String[] buf = token.split(",");
                        String cmd = buf[0];
                        // A token with the same timestamp and command as the one recorded for that
                        // timestamp is a repeat and is ignored. A different command at the same
                        // timestamp is handled and replaces the stored entry.
                        if (recentCallIds.containsKey(tdifference)) {
                            if (recentCallIds.get(tdifference).equals(cmd)) {
                                return;
                            }
                        }
                        recentCallIds.put(tdifference, cmd);
                        if (cmd.equals("0")) {
                            SplitInstallManager installer = SplitInstallManagerFactory.create(context);
                            // Without the videochat module, the install starts and a
                            // DeferredActivityTask built from buf[1], buf[2] and 3 runs on
                            // ChatDataHelper.executor. No activity starts for this token.
                            if (!installer.getInstalledModules().contains("videochat")) {
                                SplitInstallRequest.Builder builder = SplitInstallRequest.newBuilder();
                                builder.addModule("videochat");
                                installer.startInstall(builder.build()).
                                addOnCompleteListener(new MiscUtils()).
                                addOnFailureListener(new ChatCallInstallFailureListener(7)).addOnSuccessListener(new ChatCallInstallSuccessListener(8));
                                final String timeStamp = buf[1];final String did = buf[2];
                                ChatDataHelper.executor.execute(new DeferredActivityTask(timeStamp, did, 3, new CallReportCallback(9)));
                                return;
                            }
                            ChatManager instance = ChatManager.getInstance();
                            String uid3 = buf[1];
                            // When buf[1] is not yet in the contacts provider, the user is loaded
                            // first, and a SoloVideoLauncher holding the token and its parts is
                            // passed to loadUser. Otherwise the receiving activity is started
                            // directly below.
                            if (ChatManager.findContact(context.getContentResolver(), uid3) == null) {
                                ChatManager instance2 = ChatManager.getInstance();
                                String str = buf[1];
                                final Context context = this.context;
                                final String str2 = token;
                                final String[] strArr = buf;
                                SoloVideoLauncher launcher = new  
                                        SoloVideoLauncher(str2, strArr, context);
                                instance2.loadUser(context, launcher, str);
                                return;
                            }
                            Intent intent = new Intent();
                            intent.setClassName("app.telvidex.hi", "app.telvidex.hi.videochat.SoloReceivingActivity");
                            // Starting an activity from a Context that need not be an Activity
                            // requires FLAG_ACTIVITY_NEW_TASK.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // The activity receives the whole token without its prefix, plus
                            // buf[1] on its own.
                            intent.putExtra("app.him.dt2", token);
                            intent.putExtra("app.him.dt3", buf[1]);
                            context.startActivity(intent);
                        } else if (cmd.equals("1")) {
                            // cancel
                            Intent intent = new Intent("him.cancel");
                            // Cancel uses a local broadcast, while rejected, busy and accepted go
                            // through the Context; command "4" and any unlisted command do
                            // nothing.
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        } else if (cmd.equals("2")) {
                            // rejected
                            context.sendBroadcast(new Intent("him.rejected"));
                        } else if (cmd.equals("3")) {
                            // busy
                            context.sendBroadcast(new Intent("him.bzy"));
                        } else if (cmd.equals("5")) {
                            // accepted by the other side
                            context.sendBroadcast(new Intent("him.accped"));
                        }
                    } else if (rec.hasField("d2")) {
                        // A "d2" field adds an extra token to the message, passed through
                        // sendMessageWithText.
                        long createdAt = rec.getTimestamp();
                        String token = rec.getStringField("d2");
                        notifier.sendMessageWithText(user, txt, createdAt, token);
                    } else {
                        notifier.sendMessage(user, txt, rec.getTimestamp());
                    }
                } else if (type.equals("np")) {
                    // An "np" record is a picture message whose key comes from "d". The small
                    // version (key + "_s") is downloaded on the executor before sendPicture is
                    // called, so a failed download means the picture is never reported.
                    String key = rec.getStringField("d");
                    long createdAt = rec.getTimestamp();
                    AccountManager.executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                HttpDownloader.downloadFile(CdnConfig.secondaryKey, key + "_s",
                                        CdnConfig.spriteHost + key + "_s");
                                notifier.sendPicture(user, key, createdAt);
                            } catch (Exception e) {
                                e.printStackTrace();
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        }
    }
}
