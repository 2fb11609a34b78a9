/*
 * Builds, posts and cancels the app's chat, match and plain notifications, all on the "him_notif"
 * channel. showMessageNotification turns raw message text into display text and builds the base
 * notification, with an optional inline reply action. It then hands the result to
 * NotificationPostTask, which calls showChatNotification on AccountManager.executor when the
 * caller is on the main thread. showChatNotification loads the sender avatar with blocking Glide
 * calls, can add a bubble and conversation shortcut through showBubble, applies the stored sound
 * and posts the notification under the user id's hash code. Until loadPrefs runs, the static
 * vibrate flag is false and soundUri is null, so chat notifications get no vibration pattern and
 * no sound.
 */
package app.account;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.Person;
import androidx.core.app.RemoteInput;
import androidx.core.content.LocusIdCompat;
import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;
import androidx.fragment.app.FragmentActivity;

import app.telvidex.school.R;
import app.telvidex.school.TrackingInstant;

import com.velbetro.sayhi.BubbleChatActivity;

import app.telvidex.dialog.EmojiProvider;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ExecutionException;

import app.chat.model.ChatUser;
import app.chat.model.UserEntry;
import app.telvidex.support.CommonUtils;
import app.billing.AppUtils;

/**
 * All members are static, so the settings below are shared by every caller in the process.
 */
public final class NotificationHelper {

    /**
     * Set only by loadPrefs and read only by showChatNotification; while it is null, chat
     * notifications get setSound(null).
     */
    private static Uri soundUri;
    /**
     * Read whenever a vibration pattern is chosen; false until loadPrefs or setVibrate assigns it.
     */
    private static boolean vibrate;
    /**
     * Becomes true only inside loadPrefs; nothing here resets it.
     */
    private static boolean prefsLoaded;

    /**
     * Final step for a chat notification: adds the large icon, an optional bubble, the sound, and
     * posts the notification. It waits on Glide futures with get(), so it has to run off the main
     * thread, which showMessageNotification arranges. The vibrate parameter hides the static field
     * and only decides whether showBubble runs; showMessageNotification passes its showReply value
     * into it.
     */
    public static void showChatNotification(ChatUser profile, Context context, NotificationCompat.Builder builder, boolean vibrate, String text, NotificationManagerCompat manager) {
        String iconUrl = profile.avatarUrl;
        // With no avatar URL on the profile, the copy of the user stored through the content
        // resolver is tried next.
        if (TextUtils.isEmpty(iconUrl)) {
            ChatUser chatUser = ChatDataHelper.loadUser(context.getContentResolver(), profile.userId);
            if (chatUser != null) {
                iconUrl = chatUser.avatarUrl;
            } else {
                iconUrl = null;
            }
        }
        // No URL from either source, so the bundled default avatar is used.
        if (TextUtils.isEmpty(iconUrl)) {
            Bitmap iconBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.avatar_unknown_default);
            builder.setLargeIcon(iconBitmap);
            if (vibrate) {
                // The file is named by the md5 of a fixed key, so the default avatar is written to
                // the share directory once and reused; showBubble needs a content URI, not a
                // bitmap.
                String iconFileName = AppUtils.md5Hex("avatar_unknown_default");
                File f = new File(AppUtils.getShareDir(context), iconFileName);
                try {
                    if (!f.exists()) {
                        OutputStream os = new BufferedOutputStream(new FileOutputStream(f));
                        // PNG is lossless, so the quality argument 0 does not reduce the image.
                        iconBitmap.compress(Bitmap.CompressFormat.PNG, 0, os);
                        os.close();
                    }
                    // If writing the file throws, the bubble is skipped but the large icon set
                    // above stays on the builder.
                    showBubble(context, builder, profile, AppUtils.getShareFileUri(context, iconFileName), text);
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
        } else {
            try {
                // Two blocking Glide requests: the downloaded original file is later copied for
                // the bubble's content URI, and a circle-cropped bitmap becomes the large icon. A
                // failure in either jumps to the catches below, so the notification is still
                // posted, just without a large icon or bubble.
                File iconFile = (File) com.bumptech.glide.Glide.with(context).downloadOnly()
                        .load(ChatMessageUtils.resolveIconPath(iconUrl)).submit().get();
                Bitmap iconBitmap = (Bitmap) ((com.bumptech.glide.RequestBuilder) com.bumptech.glide.Glide.with(context).asBitmap()
                        .load(ChatMessageUtils.resolveIconPath(iconUrl)).circleCrop()).submit().get();
                builder.setLargeIcon(iconBitmap);
                if (vibrate) {
                    // Keyed by the md5 of the URL, so each distinct avatar URL is copied once; a
                    // later image at the same URL keeps the earlier copy because existing files
                    // are not overwritten.
                    String iconFileName = AppUtils.md5Hex(iconUrl);
                    File f = new File(AppUtils.getShareDir(context), iconFileName);
                    try {
                        if (!f.exists()) {
                            AppUtils.copyFile(iconFile, f);
                        }
                        showBubble(context, builder, profile, AppUtils.getShareFileUri(context, iconFileName), text);
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                    }
                }
            } catch (ExecutionException ex) {
                ex.printStackTrace();
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
        Uri soundUri = NotificationHelper.soundUri;
        try {
            // A URI whose text is empty, as from a stored empty "pre_sound" string, counts as no
            // sound.
            if (soundUri != null && soundUri.toString().length() > 0) {
                int apiVersion = android.os.Build.VERSION.SDK_INT;
                // On API 24 and above a file-scheme sound is replaced by the system default
                // notification sound; content and other URIs are used as stored.
                if (apiVersion >= Build.VERSION_CODES.N && "file".equals(soundUri.getScheme())) {
                    builder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI, AudioManager.STREAM_NOTIFICATION);
                } else {
                    builder.setSound(soundUri, AudioManager.STREAM_NOTIFICATION);
                }
            } else {
                builder.setSound(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        final Notification notification = builder.build();
        notification.flags |= 0x00000001;
        // The id is the user id's hashCode, so a newer message from the same user replaces the
        // older notification, cancel2 with that user id removes it, and a match notification for
        // the same user uses the same id.
        manager.notify(profile.userId.hashCode(), notification);
    }

    /**
     * On API 26 and above, makes sure the "him_notif" channel exists, creating it through
     * createChannel if it is missing. It then reports false only when that channel's importance is
     * IMPORTANCE_NONE. Below API 26, or after any exception, it reports true.
     */
    public static boolean canNotify(FragmentActivity context) {
        try {
            int apiVersion = android.os.Build.VERSION.SDK_INT;
            if (apiVersion >= 26) {
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                if (apiVersion >= 26) {
                    boolean exists = false;
                    try {
                        // If the channel list cannot be read, exists is forced to true so
                        // createChannel is not attempted.
                        for (NotificationChannel channel : notificationManager.getNotificationChannels()) {
                            if (channel.getId().equals("him_notif")) {
                                exists = true;
                                break;
                            }
                        }
                    } catch (Exception e) {
                        // channel list unreadable: skip creating the channel
                        exists = true;
                    }
                    if (!exists) {
                        createChannel(context);
                    }
                }
                // If the channel is still absent, the null result throws here and the outer catch
                // leads to returning true.
                return notificationManager.getNotificationChannel("him_notif").getImportance() != NotificationManager.IMPORTANCE_NONE;
            }
        } catch (Exception e) {
        }
        return true;
    }


    /**
     * Removes every notification this app has posted, including the chat notifications keyed by
     * user-id hash.
     */
    public static void cancelAll(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
        manager.cancelAll();
    }

    /**
     * The string's hashCode is used as the notification id, so passing a user id removes the chat
     * or match notification posted for that user. The same string is then deleted as a key from
     * the "GCM" preferences. The follow-up task goes to AccountManager.executor only while
     * TrackingInstant.hasSession() is true.
     */
    public static void cancel2(Context context, String instIdPosString) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(instIdPosString.hashCode());
        final SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("GCM", Context.MODE_PRIVATE);
        prefs.edit().remove(instIdPosString).apply();
        if (!TrackingInstant.hasSession()) {
            return;
        }
        AccountManager.executor.execute(new androidx.activity.l_2(context, 11));
    }

    /**
     * Creates "him_notif" with IMPORTANCE_HIGH, unlike the IMPORTANCE_DEFAULT used by the show
     * methods. Channel vibration settings stay as first created, so whichever path creates the
     * channel first fixes its pattern.
     */
    private static void createChannel(FragmentActivity context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nfm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel ch = new NotificationChannel("him_notif", context.getString(R.string.app_name_him), NotificationManager.IMPORTANCE_HIGH);
            ch.setDescription(context.getString(R.string.notif_new_msg));
            ch.enableLights(true);
            boolean inNight = AppPrefs.isInNightWindow(context);
            boolean v;
            if (vibrate && !inNight) {
                v = true;
            } else {
                v = false;
            }
            // The pattern waits 100 ms, buzzes 250 ms, pauses 100 ms and buzzes 500 ms; {0, 0}
            // leaves vibration enabled but with zero length, so nothing is felt.
            ch.setVibrationPattern(v ? new long[]{100, 250, 100, 500} : new long[]{0, 0});
            ch.enableVibration(true);

            nfm.createNotificationChannel(ch);
        }
    }

    /**
     * Reads "pre_vibrate" (default true) and "pre_sound". The sentinel default "unknown" maps to
     * the system default notification URI, and any other stored text is parsed as a URI. It
     * changes only the static fields, not a channel that already exists.
     */
    public static void loadPrefs(Context context) {
        final SharedPreferences pref = androidx.preference.PreferenceManager.getDefaultSharedPreferences((Context) context);
        vibrate = pref.getBoolean("pre_vibrate", true);
        String str = pref.getString("pre_sound", "unknown");
        if (str.equals("unknown")) {
            soundUri = Settings.System.DEFAULT_NOTIFICATION_URI;
        } else {
            soundUri = Uri.parse(str);
        }
        prefsLoaded = true;
    }

    /**
     * Lets callers check whether loadPrefs has run before relying on vibrate and soundUri.
     */
    public static boolean isPrefsLoaded() {
        return prefsLoaded;
    }

    public static boolean isVibrate() {
        return vibrate;
    }

    /**
     * Turns the builder into a conversation notification. It publishes a long-lived dynamic
     * shortcut for the user, attaches bubble metadata that opens BubbleChatActivity, and replaces
     * any earlier style with a MessagingStyle holding content as one message. The icon must be a
     * content URI the system can read, which is why showChatNotification first writes the avatar
     * to the share directory.
     */
    private static void showBubble(Context context, NotificationCompat.Builder builder,
                                   ChatUser param, Uri icon, String content) {
        String name = param.getDisplayName(context);
        Class mainActivityClass = ((TrackingInstant) context.getApplicationContext()).getMainActivityClass();
        Intent intent = new Intent(context, mainActivityClass);
        intent.setAction("him.aim");
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        final String userId = param.userId;
        // The category packs userId, name, gender and the current time, joined by "_%_". The time
        // makes each intent differ from earlier ones.
        intent.addCategory(userId + "_%_" + name + "_%_" + param.gender + "_%_" + System.currentTimeMillis());
        final int cap;
        // The shortcut cap comes from ShortcutManager on API 25 and above, with a fixed 5 below
        // that.
        if (android.os.Build.VERSION.SDK_INT >= 25) {
            cap = context.getSystemService(ShortcutManager.class).getMaxShortcutCountPerActivity();
        } else {
            cap = 5;
        }
        IconCompat iconCompat;
        // API 30 and above get an adaptive icon built from the same content URI.
        if (android.os.Build.VERSION.SDK_INT >= 30) {
            iconCompat = IconCompat.createWithAdaptiveBitmapContentUri(icon);
        } else {
            iconCompat = IconCompat.createWithContentUri(icon);
        }
        final ArrayList<ShortcutInfoCompat> list = new ArrayList<>(cap);
        // The shortcut id and locus id are both the userId, matching setShortcutId and setLocusId
        // on the notification further down, which ties the notification to this shortcut.
        final ShortcutInfoCompat.Builder sb = new ShortcutInfoCompat.Builder(context, userId);
        sb.setLocusId(new LocusIdCompat(userId));
        Class activityClass = ((TrackingInstant) context.getApplicationContext()).getMainActivityClass();
        sb.setActivity(new ComponentName(context, activityClass));
        sb.setShortLabel(name);
        sb.setLongLived();
        sb.setIcon(iconCompat);
        sb.setIntent(intent);
        Person.Builder personBuilder = new Person.Builder();
        personBuilder.setIcon(iconCompat);
        personBuilder.setName(name);
        sb.setPerson(personBuilder.build());
        list.add(sb.build());
        // Keeps the new shortcut first and refills up to the cap from the existing ones, dropping
        // any with the same id. For example, with cap 5, existing A,B,C,D,E and userId C, the
        // result is C,A,B,D,E and the loop stops once five are collected.
        final Iterator<ShortcutInfoCompat> iterator = ShortcutManagerCompat.getDynamicShortcuts(context).iterator();
        while ((list.size() < cap) && iterator.hasNext()) {
            ShortcutInfoCompat shortcutList = iterator.next();
            if (!TextUtils.equals(shortcutList.getId(), userId)) {
                list.add(shortcutList);
            }
        }
        try {
            // setDynamicShortcuts replaces the whole dynamic set; if it rejects the list, the
            // error is logged and the bubble metadata is still attached.
            ShortcutManagerCompat.setDynamicShortcuts(context, list);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        final Intent pm;
        pm = new Intent(context, BubbleChatActivity.class);
        pm.setAction(Intent.ACTION_VIEW);
        // The data URI carries the userId, and data takes part in intent matching, so the shared
        // request code 5 still gives each user a separate PendingIntent.
        pm.setData(Uri.parse("content://" + context.getPackageName() + "/bchat/" + userId));
        final PendingIntent pendingIntent =
                PendingIntent.getActivity(context, 5, pm, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);

        NotificationCompat.BubbleMetadata.Builder conBuilder = new NotificationCompat.BubbleMetadata.Builder(pendingIntent, iconCompat);
        // Desired height is given in dp; the system scales it to pixels.
        int bubbleHeight = 400;
        conBuilder.setDesiredHeight(bubbleHeight);
        builder.setBubbleMetadata(conBuilder.build());


        //build shortcut for id
        builder.setShortcutId(userId);
        builder.setLocusId(new LocusIdCompat(userId));
        //build the sender
        Person.Builder senderBuilder = new Person.Builder();
        senderBuilder.setIcon(iconCompat);
        senderBuilder.setName(name);
        Person sender = senderBuilder.build();
        //add the sender as a person
        builder.mPersonList.add(sender);

        //build the receiver
        Person.Builder receiverBuilder = new Person.Builder();
        receiverBuilder.setName("You");
        Person receiver = receiverBuilder.build();
        //build message style
        NotificationCompat.MessagingStyle style = new NotificationCompat.MessagingStyle(receiver);
        // Each message is stamped with the current time, not with a time taken from the server.
        long timestamp = System.currentTimeMillis();

        Person.Builder messengerBuilder = new Person.Builder();
        messengerBuilder.setIcon(iconCompat);
        messengerBuilder.setName(name);
        Person messenger = messengerBuilder.build();
        style.addMessage(new NotificationCompat.MessagingStyle.Message(content, timestamp, messenger));
        // Replaces the BigTextStyle that showMessageNotification set on the same builder.
        builder.setStyle(style);

    }

    /**
     * Changes only the in-memory flag: nothing is written to preferences, and an existing channel
     * keeps its vibration pattern.
     */
    public static void setVibrate(boolean vibrate) {
        NotificationHelper.vibrate = vibrate;
    }

    /**
     * Posts a "new match" notification unless the device is offline. Unlike chat notifications, it
     * uses the system default sound whatever loadPrefs stored, and it calls
     * createNotificationChannel on every call.
     */
    public static void showMatchNotification(Context context, UserEntry userEntry, long likeTimestamp, Bitmap avatar) {
        if (!AppUtils.isNetworkConnected(context)) {
            return;
        }
        final String content = context.getString(R.string.got_new_match);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Class mainActivityClass = ((TrackingInstant) context.getApplicationContext()).getMainActivityClass();
        Intent intent = new Intent(context, mainActivityClass);
        intent.setAction("him.match");
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        final ChatUser user = userEntry.getUser();

        StringBuilder cat = new StringBuilder(200);
        // For example, user "u1" with likeTimestamp 42, no hobbies and no photos gives the
        // category "u1_%_42_%__%_".
        cat.append(user.userId).append("_%_").append(likeTimestamp).append("_%_")
                .append(userEntry.hobbies == null ? "" : userEntry.hobbies).append("_%_");
        if (userEntry.photos != null && userEntry.photos.size() > 0) {
            cat.append(userEntry.photos.get(0));
        }
        intent.addCategory(cat.toString());

        final long[] v;
        if (vibrate) {
            v = new long[]{100, 250, 100, 500};
        } else {
            v = new long[]{0, 0};
        }
        // Request code 0 is shared, but the category differs for each user and timestamp, so a
        // PendingIntent from an earlier notification is not reused.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_IMMUTABLE);
        int apiVersion = android.os.Build.VERSION.SDK_INT;
        if (apiVersion >= Build.VERSION_CODES.O) {
            // When "him_notif" already exists, this call leaves its earlier vibration and light
            // settings in place.
            NotificationChannel ch = new NotificationChannel("him_notif", context.getString(R.string.app_name_him), NotificationManager.IMPORTANCE_DEFAULT);
            ch.setDescription(content);
            ch.enableLights(true);
            ch.enableVibration(true);
            manager.createNotificationChannel(ch);
        }
        final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "him_notif");
        mBuilder.setContentTitle(context.getString(R.string.app_name_him));
        final NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        style.bigText(content);
        mBuilder.setStyle(style);

        mBuilder.setContentText(content);
        mBuilder.setSmallIcon(R.drawable.statusbar_notif);

        // The launcher icon stands in when no avatar bitmap is supplied.
        mBuilder.setLargeIcon(avatar != null ? avatar : BitmapFactory.decodeResource(context.getResources(),
                R.mipmap.ic_launcher));

        mBuilder.setContentIntent(contentIntent);
        mBuilder.setAutoCancel(true);

        mBuilder.setTicker(content);
        mBuilder.setVibrate(v);
        mBuilder.setLights(Color.GREEN, 200, 2000);
        try {
            mBuilder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI, AudioManager.STREAM_NOTIFICATION);
        } catch (Exception e) {
        }
        final Notification notification = mBuilder.build();
        notification.flags |= 0x00000001;

        // Same id as a chat notification for this user, so the two replace each other.
        manager.notify(user.userId.hashCode(), notification);
    }

    /**
     * Maps the raw message text to a display string and builds the base notification: tap intent,
     * vibration, channel, title, and an inline reply action when allowed. It then hands the result
     * to NotificationPostTask. A replyTimestamp of 0 turns the reply action off.
     */
    public static void showMessageNotification(Context context, ChatUser increased, String content, long replyTimestamp) {
        final boolean inNight = AppPrefs.isInNightWindow(context);
        NotificationManagerCompat manager = NotificationManagerCompat.from(context);
        final String orignText = content;


        // Null or empty text becomes the generic "new message" string.
        if (content == null || content.length() == 0) {
            content = context.getString(R.string.notif_new_msg);
        } else if (content.length() > 3) {
            if (content.charAt(1) == ':' && content.charAt(2) == '/' && content.charAt(3) == '/') {
                //special messages
                final char c = content.charAt(0);
                switch (c) {
                    case 's':
                        try {
                            content = ChatMessageUtils.stripPrefix(content);
                            if (content.equals(String.valueOf(37))) {
                                content = context.getString(R.string.system_msg_subscription_on_hold);
                            } else if (content.equals(String.valueOf(38))) {
                                content = context.getString(R.string.system_msg_subscription_recovered);
                            }
                        } catch (Exception stripException) {
                            stripException.printStackTrace();
                            // If stripping throws, the untouched original, prefix included, is
                            // shown.
                            content = orignText;
                        }
                        break;
                    case 'p':
                        content = context.getString(R.string.status_pic_arrived);
                        break;
                    case 'W':
                        if (content.startsWith("W://STAMP_")) {
                            content = context.getString(R.string.winks_receive);
                        } else {
                            content = context.getString(R.string.please_update_to_see);
                        }
                        break;
                    case 'G':
                    case 'T':
                        content = context.getString(R.string.gif);
                        break;
                    // Unknown type letters show the update prompt.
                    default:
                        content = context.getString(R.string.please_update_to_see);
                }
            } else {
                content = EmojiProvider.toDisplayText(context, content);
            }
        } else {
            // Text of three characters or fewer, and text without a type prefix, go through emoji
            // display conversion.
            content = EmojiProvider.toDisplayText(context, content);
        }

        String senderName = increased.getDisplayName(context);

        final Class mainActivityClass = ((TrackingInstant) context.getApplicationContext()).getMainActivityClass();
        final Intent intent = new Intent(context, mainActivityClass);
        intent.setAction("him.aim");
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        String userId = increased.userId;
        // Same category format as in showBubble, so the main activity decodes both the same way.
        intent.addCategory(userId + "_%_" + senderName + "_%_" + increased.gender + "_%_" + System.currentTimeMillis());

        final long[] v;
        // Inside the night window the vibration pattern is the zero-length one, even when vibrate
        // is on.
        if (vibrate && !inNight) {
            v = new long[]{100, 250, 100, 500};
        } else {
            v = new long[]{0, 0};
        }

        final boolean showReply;
        // No reply action for fake-email ids, system users, instant-app runs, a zero
        // replyTimestamp, or any special message type; the type check uses the unconverted
        // original text.
        if (AppUtils.isFakeEmail(userId) || increased.isSystemUser()
                || CommonUtils.isInstantApp2(context) || replyTimestamp == 0
                || ChatMessageUtils.getMessageType(orignText) != 0) {
            showReply = false;
        } else {
            showReply = true;
        }

        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_IMMUTABLE);
        // The channel is created only when getNotificationChannel returns null.
        if (manager.getNotificationChannel("him_notif") == null) {
            // The pattern chosen at this moment becomes the channel's lasting vibration pattern;
            // if canNotify or another show method created the channel first, that earlier pattern
            // stays.
            final NotificationChannelCompat.Builder group = new NotificationChannelCompat.Builder("him_notif", NotificationManagerCompat.IMPORTANCE_DEFAULT);
            group.setName(context.getString(R.string.app_name_him));
            group.setDescription(context.getString(R.string.notif_new_msg));
            group.setLightsEnabled(true);
            group.setVibrationPattern(v);
            group.setVibrationEnabled(true);
            manager.createNotificationChannel(group.build());
        }
        final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "him_notif");
        final NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        style.bigText(content);
        mBuilder.setStyle(style);

        mBuilder.setSmallIcon(R.drawable.statusbar_notif);
        mBuilder.setContentIntent(contentIntent);
        mBuilder.setAutoCancel(true);

        // The ticker reads "name:content".
        mBuilder.setTicker(senderName + ":" + content);
        mBuilder.setVibrate(v);
        mBuilder.setLights(Color.GREEN, 200, 2000);

        // An empty sender name gets the send-failed string as title and blank body text.
        if (TextUtils.isEmpty(senderName)) {
            mBuilder.setContentTitle(context.getString(R.string.msg_status_send_failed));
            mBuilder.setContentText("");
        } else {
            mBuilder.setContentTitle(senderName);
            mBuilder.setContentText(content);
        }

        if (showReply) {
            String replyLabel = context.getString(R.string.show_reply_to, senderName);
            // "ktReply" is the key under which the typed reply is delivered; whatever reads the
            // reply has to use the same key.
            final RemoteInput.Builder remoteInputBuilder = new RemoteInput.Builder("ktReply");
            remoteInputBuilder.setLabel(replyLabel);
            RemoteInput remoteInput = remoteInputBuilder.build();
            //build notification action
            PendingIntent replyPendingIntent;
            // Below API 24 the action reuses the tap intent and opens the main activity. The
            // user-id hash as request code keeps one PendingIntent per sender.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                replyPendingIntent = PendingIntent.getActivity(context, userId.hashCode(), intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
            } else {
                Intent replyIntent = new Intent("app.him.nmsg");
                replyIntent.setClass(context, ((TrackingInstant) context.getApplicationContext()).getReceiverClass());
                replyIntent.setPackage(context.getPackageName());
                // The extra joins userId, gender and replyTimestamp with underscores, so a
                // receiver can split it back into those three values.
                replyIntent.putExtra("app.him.dt", userId + "_" + increased.gender + "_" + replyTimestamp);
                // FLAG_MUTABLE lets the system add the RemoteInput result to the intent. Extras do
                // not count in intent matching, so for the same sender FLAG_UPDATE_CURRENT
                // overwrites the extra with the latest replyTimestamp, while different senders
                // keep separate PendingIntents through their request codes.
                replyPendingIntent = PendingIntent.getBroadcast(
                        context,
                        userId.hashCode(),
                        replyIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
            }
            // Icon 0 means the action is shown without its own icon.
            NotificationCompat.Action.Builder notificationActionBuilder = new NotificationCompat.Action.Builder(0, context.getString(R.string.reply), replyPendingIntent);
            notificationActionBuilder.addRemoteInput(remoteInput);
            NotificationCompat.Action replyAction = notificationActionBuilder.build();
            mBuilder.mActions.add(replyAction);
        }

        // showReply fills the task's vibrate slot, so only notifications that offer a reply also
        // get a bubble.
        NotificationPostTask postTask = new NotificationPostTask(increased, context, mBuilder, showReply, content, manager);
        // On the main thread the Glide loading in showChatNotification is moved to the executor;
        // on any other thread it runs right away.
        if (Looper.getMainLooper().isCurrentThread()) {
            AccountManager.executor.execute(postTask);
        } else {
            postTask.run();
        }
    }


    /**
     * Posts a titled text notification unless the device is offline, with the system default sound
     * and the launcher icon when no avatar is given.
     */
    public static void showPlainNotification(Context context, String title, String content, Bitmap avatar) {
        if (!AppUtils.isNetworkConnected(context)) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Class mainActivityClass = ((TrackingInstant) context.getApplicationContext()).getMainActivityClass();
        Intent intent = new Intent(context, mainActivityClass);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

        final long[] v;
        if (vibrate) {
            v = new long[]{100, 250, 100, 500};
        } else {
            v = new long[]{0, 0};
        }
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_IMMUTABLE);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel ch = new NotificationChannel("him_notif", context.getString(R.string.app_name_him), NotificationManager.IMPORTANCE_DEFAULT);
            // On an existing channel this rewrites the channel description with this
            // notification's text each time.
            ch.setDescription(content);
            ch.enableLights(true);
            ch.enableVibration(true);
            manager.createNotificationChannel(ch);
        }
        final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "him_notif");
        mBuilder.setContentTitle(title);

        final NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        style.bigText(content);
        mBuilder.setStyle(style);


        mBuilder.setContentText(content);

        mBuilder.setSmallIcon(R.drawable.statusbar_notif);

        mBuilder.setLargeIcon(avatar != null ? avatar : BitmapFactory.decodeResource(context.getResources(),
                R.mipmap.ic_launcher));

        mBuilder.setContentIntent(contentIntent);
        mBuilder.setAutoCancel(true);
        mBuilder.setTicker(content);
        mBuilder.setVibrate(v);
        mBuilder.setLights(Color.GREEN, 200, 2000);
        try {
            mBuilder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI, AudioManager.STREAM_NOTIFICATION);
        } catch (Exception e) {
        }
        final Notification notification = mBuilder.build();
        notification.flags |= 0x00000001;
        // Fixed id 15212, so each plain notification replaces the previous one.
        manager.notify(15212, notification);
    }

}
