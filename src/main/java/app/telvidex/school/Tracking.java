/*
 * Application subclass that adds app behaviour on top of TrackingInstant: at startup it sets up
 * the account and location services, and it turns a chat partner into a home-screen shortcut.
 * openChat builds the chat intent and then either creates the shortcut at once with a default icon
 * or loads the avatar through Glide, whose BitmapLoadCallback calls back into onShortcutIconReady.
 * It also keeps per-chat text drafts in a static map, sends the Firebase push token to
 * AccountManager, and logs in again from stored credentials when no session exists.
 */
package app.telvidex.school;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.velbetro.sayhi.ChatActivity;
import com.velbetro.sayhi.ChatOfficialActivity;
import com.velbetro.sayhi.receiver.BootReceiver;
import com.velbetro.sayhi.receiver.ShortcutReceiver;

import app.account.AccountManager;
import app.account.AppManager;
import app.account.AppPrefs;
import app.account.ChatDataHelper;
import app.account.ChatMessageUtils;
import app.billing.AppUtils;
import app.billing.RegistrationPrefs;
import app.chat.model.ChatUser;
import com.bumptech.glide.request.RequestOptions;

import java.util.HashMap;

public class Tracking extends TrackingInstant {

    private AppManager manager;

    /**
     * A plain HashMap with no locking, keyed by chat id; drafts live only in memory and are gone
     * when the process ends.
     */
    private final static HashMap<String, CharSequence> drafts = new HashMap<>();

    public static final int FLAG_NONE = 0;

    /**
     * Replaces the base class's MainActivityInstant with MainActivity.
     */
    @Override
    public Class getMainActivityClass() {
        return MainActivity.class;
    }

    @Override
    public Class<? extends BroadcastReceiver> getReceiverClass() {
        return BootReceiver.class;
    }

    /**
     * The token arrives asynchronously and is passed to AccountManager.sendLocationUpdate only
     * when the task succeeds; a failed task and any exception thrown while starting the request
     * end here with no callback.
     */
    public static void registerPushToken(final Context c) {
        try {
            FirebaseMessaging.getInstance().getToken()
                    .addOnCompleteListener(new OnCompleteListener<String>() {
                        @Override
                        public void onComplete(Task<String> task) {
                            if (!task.isSuccessful()) {
                                return;
                            }
                            final String token = task.getResult();
                            AccountManager.sendLocationUpdate(c, token);
                        }
                    });
        } catch (Exception e) {
            e.getMessage();
        }
    }

    @Override
    public final void onCreate() {
        super.onCreate();  // Always call the superclass' method first

        AccountManager.getInstance(this);
        // The result of the location fetch is discarded through NoOpCallback.
        AppUtils.fetchLocation(this, new NoOpCallback());
        manager = new AppManager(this);
    }

    @Override
    public final void openChat(final Activity c, final ChatUser user) {
        try {
            final Intent i;
            // User ids that AppUtils.isFakeEmail accepts open ChatOfficialActivity instead of
            // ChatActivity.
            if (AppUtils.isFakeEmail(user.userId)) {
                i = new Intent(c, ChatOfficialActivity.class);
            } else {
                i = new Intent(c, ChatActivity.class);
            }
            // The intent is not started here; it only becomes the launch target of the shortcut
            // created below.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtra(Tracking.KEY_USER_ID, user.userId);
            i.putExtra(Tracking.KEY_USER_NICK, user.getNickname());
            i.putExtra(Tracking.KEY_USER_GENDER, user.gender);
            i.putExtra(Tracking.KEY_USER_TIME, user.getUpdateTime());
            final String iconUrl = user.avatarUrl;
            if (iconUrl != null) {
                i.putExtra(Tracking.KEY_USER_ICON, iconUrl);
            }
            // An empty avatar skips the image load, and the shortcut is created at once with the
            // default resource icon.
            boolean isEmptyIcon = ChatMessageUtils.isEmptyIcon(user.avatarUrl);
            if (isEmptyIcon) {
                createShortcut(c, i, user, null);
            } else {
                // The avatar is requested at 48dp square; submit() loads it asynchronously, so the
                // shortcut is built later in BitmapLoadCallback, and not at all if the load fails.
                final int size = AppUtils.dpToPx(c, 48);
                int width = size;
                int height = size;
                final RequestOptions resizeOpt = (RequestOptions) new RequestOptions().override(width, height);
                com.bumptech.glide.Glide.with(c).asBitmap()
                        .load(ChatMessageUtils.resolveIconPath(user.avatarUrl))
                        .apply(resizeOpt)
                        .listener(new BitmapLoadCallback(c, i, user))
                        .submit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void createShortcut(final Activity c, final Intent i, final ChatUser user, final Bitmap m) {
        // Before Android O a shortcut is asked for by the legacy INSTALL_SHORTCUT broadcast, which
        // carries the chat intent, the nickname and either the bitmap or a resource icon; from O
        // onward ShortcutManager pin requests are used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            final Intent shortcutIntent = new Intent();
            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, i);
            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, user.getNickname());
            if (m != null) {
                shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, m);
            } else {
                ChatDataHelper.ensureTracking(c);
                shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                        Intent.ShortcutIconResource.fromContext(c, R.drawable.avatar_unknown_default));
            }
            shortcutIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
            c.sendBroadcast(shortcutIntent);
        } else {
            final ShortcutManager shortcutMgr = (ShortcutManager) c.getSystemService(Context.SHORTCUT_SERVICE);
            // If the launcher cannot pin shortcuts, nothing is created and no error is reported.
            if (shortcutMgr.isRequestPinShortcutSupported()) {
                // The id is the user id plus PINNED, e.g. "u42" gives "u42_pinned", so repeated
                // requests for one user share one shortcut id.
                final ShortcutInfo.Builder b = new ShortcutInfo.Builder(c, user.userId + Tracking.PINNED);

                if (m != null) {
                    b.setIcon(Icon.createWithAdaptiveBitmap(m));
                } else {
                    b.setIcon(Icon.createWithResource(c, R.drawable.avatar_unknown_default));
                }
                // ShortcutInfo needs an intent with an action set, so ACTION_MAIN is put on the
                // chat intent before setIntent.
                i.setAction(Intent.ACTION_MAIN);
                b.setShortLabel(user.getDisplayName(c));
                b.setIntent(i);
                // ShortcutReceiver gets the "shortcut_created" broadcast after the pin succeeds;
                // FLAG_UPDATE_CURRENT replaces the extras of an earlier PendingIntent with request
                // code 0, and FLAG_IMMUTABLE sets the explicit mutability flag.
                final Intent intent = new Intent(c, ShortcutReceiver.class).setAction("shortcut_created");
                final PendingIntent shortcutCallbackIntent = PendingIntent.getBroadcast(c, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                shortcutMgr.requestPinShortcut(b.build(), shortcutCallbackIntent.getIntentSender());
            }
        }
    }

    /**
     * Package-private entry that BitmapLoadCallback calls once the avatar bitmap is ready.
     */
    static void onShortcutIconReady(final Activity c, final Intent i, final ChatUser user, final Bitmap m) {
        createShortcut(c, i, user, m);
    }

    public final AppManager getManager() {
        return manager;
    }

    private final ads.AdManager adManager = new ads.AdManager();

    public final ads.AdManager getAdManager() {
        return adManager;
    }

    public static CharSequence getDraft(final String chatId) {
        return drafts.get(chatId);
    }

    /**
     * Null or empty input removes the chat's draft; otherwise the Editable reference itself is
     * stored, so later edits to that Editable also change the saved draft.
     */
    public static void saveDraft(final Editable input, final String chatId) {
        if (TextUtils.isEmpty(input)) {
            drafts.remove(chatId);
        } else {
            drafts.put(chatId, input);
        }
    }

    public static void reportLaunchInfo(final Context c, final AccountManager am) {
        try {
            // Nothing is done while a session token already exists.
            if (TrackingInstant.hasSession()) return;
            final String mpToken = RegistrationPrefs.getRegistrationId(c.getApplicationContext());

            final SharedPreferences sp = c.getSharedPreferences("rxs", Context.MODE_PRIVATE);
            // Only stored values 2 and 4 lead to a login attempt, and the value is passed
            // unchanged as the first argument of loginWithCredentials; a missing key reads as 0
            // and is skipped.
            final int lastLaunch = sp.getInt("rLaN", 0);
            if (lastLaunch == 2 || lastLaunch == 4) {
                final String idToken = AppPrefs.getPrimaryText(c);
                final String accessToken = AppPrefs.getSecondaryText(c);
                // The id token must be non-empty, but an empty access token still passes this
                // check.
                if (idToken != null && idToken.length() > 0 && accessToken != null) {
                    am.loginWithCredentials(lastLaunch, idToken, accessToken, true, null, mpToken,
                            null, null, 0, null, null, null, null, null, null, 0L);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
