package app.telvidex.school;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import app.account.AppPrefs;
import app.account.CdnConfig;
import app.account.ChatDataHelper;
import config.AvatarConfig;
import app.billing.AppUtils;
import callback.ResultCallback;
import app.chat.TextViewUpdater;
import app.chat.TrackingResultCallback;
import app.chat.TrackingTask;
import app.chat.model.ChatUser;
import app.chat.model.UserEntry;
import data.ChatDbHelper;
import androidx.multidex.MultiDex;
import app.telvidex.provider.BuddyProvider;
import app.telvidex.provider.ChatProvider;
import app.telvidex.provider.MatchHistoryProvider;
import app.telvidex.provider.RecentProvider;
import app.telvidex.support.CommonUtils;
import app.match.ApiBase;
import com.google.android.play.core.splitcompat.SplitCompat;

import java.io.File;
import java.util.HashSet;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

public class TrackingInstant extends Application {
    public static boolean enabled;

    /**
     * getUserInfo fills userCache from the content provider, keyed by user id.
     */
    public static final ConcurrentHashMap<String, ChatUser> userCache = new ConcurrentHashMap<>();
    public static final ConcurrentHashMap<String, UserEntry> infoCache = new ConcurrentHashMap<>();
    /**
     * A plain HashSet with no locking; downloadAvatar adds each URL before queueing it, so further
     * requests for that URL are dropped while it is in the set.
     */
    public static final HashSet<String> pendingRequests = new HashSet<>();

    public static final String KEY_USER_ID = "app.him.dt2";
    public static final String KEY_USER_ICON = "app.him.dt6";
    public static final String KEY_USER_NICK = "app.him.dt3";
    public static final String KEY_USER_GENDER = "app.him.dt4";
    public static final String KEY_USER_TIME = "app.him.dt5";

    /**
     * Appended to a user id to make the id of that user's pinned shortcut.
     */
    public final static String PINNED = "_pinned";

    private static boolean active;

    public static void markInactive() {
        active = false;
    }

    public static void markActive() {
        active = true;
    }

    public static boolean isActive() {
        return active;
    }

    /**
     * A non-null ApiBase.sessionToken counts as a session; Tracking.reportLaunchInfo uses this to
     * skip the login.
     */
    public static boolean hasSession() {
        return ApiBase.sessionToken != null;
    }

    public static void loadAvatar(Activity context, TextView tv, String avatarICode, boolean requestDownload, boolean updateLastVisit) {
        Drawable compoundRight;
        try {
            Drawable[] compoundDrawablesRelative = tv.getCompoundDrawablesRelative();
            // A null, empty or "UN" code clears the start drawable and keeps whatever sits in the
            // end slot, index 2 of the relative drawables.
            if (avatarICode == null) {
                compoundRight = compoundDrawablesRelative == null ? null : compoundDrawablesRelative[2];
                tv.setCompoundDrawablesRelative(null, null, compoundRight, null);
            } else if (avatarICode.length() == 0) {
                compoundRight = compoundDrawablesRelative == null ? null : compoundDrawablesRelative[2];
                tv.setCompoundDrawablesRelative(null, null, compoundRight, null);
            } else if (avatarICode.equals("UN")) {
                compoundRight = compoundDrawablesRelative == null ? null : compoundDrawablesRelative[2];
                tv.setCompoundDrawablesRelative(null, null, compoundRight, null);
            } else {
                // The cache file name is the MD5 hex of the full URL with the code lowercased, so
                // codes that differ only in case share one file under CdnConfig.secondaryKey.
                final String url = AvatarConfig.urlPrefix + avatarICode.toLowerCase(Locale.ENGLISH);
                final String filename = AppUtils.md5Hex(url);
                if (new File(CdnConfig.secondaryKey, filename).exists()) {
                    final BitmapDrawable db = new BitmapDrawable(context.getResources(), CdnConfig.secondaryKey + filename);
                    final int width = db.getBitmap().getWidth();
                    final int height = db.getBitmap().getHeight();
                    final int w = AppUtils.dpToPx(context, 20);
                    // Height keeps the aspect ratio at a 20dp width: a 40x30 bitmap gives 30*20/40
                    // = 15 before the px conversion, with integer division truncating; a
                    // zero-width bitmap throws ArithmeticException, which ends up in the catch
                    // below.
                    final int h = AppUtils.dpToPx(context, height * 20 / width);
                    db.setBounds(0, 0, w, h);
                    compoundRight = compoundDrawablesRelative == null ? null : compoundDrawablesRelative[2];
                    tv.setCompoundDrawablesRelative(db, null, compoundRight, null);
                } else if (requestDownload) {
                    // download the image in the background
                    downloadAvatar(context, url, new TextViewUpdater(context, tv, avatarICode, updateLastVisit));
                }
                // Whether or not a cached image was found, updateLastVisit starts an AvatarConfig
                // update fetch whose result goes to TrackingResultCallback for this TextView.
                if (updateLastVisit) {
                    AvatarConfig.fetchUpdate(context, AvatarConfig.updateUrl, AvatarConfig.updateKey, AvatarConfig.updateVersion, new TrackingResultCallback(context, tv, avatarICode));
                }
            }
        } catch (Exception e) {
            e.getMessage();
            e.printStackTrace();
        }
    }

    /**
     * Uses mkdir, not mkdirs, so the parent must already exist; a plain file at the path is
     * deleted and replaced by a directory, and any failure is ignored.
     */
    public static void ensureDirectory(String dir) {
        try {
            final File d = new File(dir);
            if (!d.exists()) {
                d.mkdir();
            } else if (!d.isDirectory()) {
                if (d.exists()) {
                    d.delete();
                }
                d.mkdir();
            }
        } catch (Exception e) {
        }
    }

    public static void downloadAvatar(final Context context, final String url, final ResultCallback cb) {
        // Does nothing for empty URLs, when offline, or when the URL is already pending; otherwise
        // it queues the download on ChatDataHelper.executor with the caller's callback.
        if (url == null || url.length() == 0) return;
        if (!AppUtils.isNetworkConnected(context)) return;
        final HashSet<String> dl = pendingRequests;
        if (dl.contains(url)) return;
        dl.add(url);
        ChatDataHelper.executor.execute(new TrackingTask(1, url, cb));
    }

    /**
     * Account "123" switches the providers to users123, notes123, match123 and recents123. The
     * method returns early when the notes name already matches and calls createTables when
     * sqlite_master has no notes table of that name.
     */
    public static void useAccountTables(Context c, String acc) {
        final String oldNotes = ChatProvider.tableName;
        final String newNotes = "notes".concat(acc);
        if (oldNotes.equals(newNotes)) return;
        BuddyProvider.tableName = "users".concat(acc);
        ChatProvider.tableName = "notes".concat(acc);
        MatchHistoryProvider.tableName = "match".concat(acc);
        RecentProvider.tableName = "recents".concat(acc);
        final SQLiteOpenHelper helper = ChatDbHelper.getInstance(c);
        final Cursor crs = helper.getReadableDatabase().rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = ?", new String[]{newNotes});
        // A null cursor is treated the same as a missing table.
        if (crs == null) {
            ChatDbHelper.createTables(helper.getReadableDatabase());
        } else if (crs.getCount() <= 0) {
            crs.close();
            ChatDbHelper.createTables(helper.getReadableDatabase());
        } else {
            crs.close();
        }
    }

    /**
     * Loaded users are cached under their own userId, and a null result is not cached, so an
     * unknown user is queried from the content resolver again on every call.
     */
    public static ChatUser getUserInfo(Context context, String userId) {
        if (userCache.containsKey(userId)) {
            return userCache.get(userId);
        }
        ChatUser item;
        final ContentResolver resolver = context.getContentResolver();
        final ConcurrentHashMap<String, ChatUser> cache = userCache;
        item = cache.get(userId);
        if (item == null) {
            item = ChatDataHelper.loadUser(resolver, userId);
            if (item != null) {
                cache.put(item.userId, item);
            } else {
                item = null;
            }
        }
        return item;
    }

    @Override
    protected final void attachBaseContext(Context base) {
        // MultiDex is installed after the base context is attached, and a RuntimeException from
        // either call is ignored; SplitCompat.install runs outside the try, so it runs in either
        // case.
        try {
            super.attachBaseContext(base);
            MultiDex.install(this);
        } catch (RuntimeException ignored) {
        }
        SplitCompat.install(this);
    }

    public Class getMainActivityClass() {
        return MainActivityInstant.class;
    }


    /**
     * The base version does nothing; Tracking overrides it to build the chat shortcut.
     */
    public void openChat(Activity activity, ChatUser user) {
        return;
    }

    /**
     * Null in the base class; Tracking returns BootReceiver.
     */
    public Class<? extends BroadcastReceiver> getReceiverClass() {
        return null;
    }


    @Override
    public void onCreate() {
        super.onCreate();  // Always call the superclass' method first
        File externalPath;
        // Instant apps use internal storage; otherwise the external app files directory is used,
        // with internal storage as the fallback when that is null.
        if (CommonUtils.isInstantApp2(this)) {
            externalPath = getFilesDir();
        } else {
            externalPath = getExternalFilesDir(null);
            if (externalPath == null) {
                externalPath = getFilesDir();
            }
        }
        CdnConfig.primaryKey = externalPath.getAbsolutePath() + "/aha/";
        CdnConfig.secondaryKey = CdnConfig.primaryKey + "cache/";
        // primaryKey must be created before secondaryKey, because ensureDirectory's mkdir needs
        // the parent to exist.
        ensureDirectory(CdnConfig.primaryKey);
        ensureDirectory(CdnConfig.secondaryKey);
        CdnConfig.filterImageHost = "https://" + CdnConfig.filterImageHost;
        CdnConfig.imageHost = new StringBuilder().append("https://").append(CdnConfig.imageHost).toString();
        CdnConfig.videoHost = new StringBuilder().append("https://").append(CdnConfig.videoHost).toString();
        CdnConfig.s3Host = new StringBuilder().append("https://").append(CdnConfig.s3Host).toString();
        CdnConfig.spriteHost = new StringBuilder().append("https://").append(CdnConfig.spriteHost).toString();
        // Tables are switched only for a non-empty stored phone number; otherwise the providers
        // keep their current table names.
        final String acc = AppPrefs.getPhoneNumber(this);
        if (acc != null) {
            if (acc.length() > 0) {
                useAccountTables(this, acc);
            }
        }
    }

}
