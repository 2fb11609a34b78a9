/*
 * Keeps the signed-in account's state in static fields and runs login, outgoing sends and their
 * result handling on a shared background executor. loginWithCredentials posts a
 * DirectLoginRequest, copies its JSON response into these statics, preferences and ChatDataHelper,
 * and then runs flushPendingCallbacks. Work that needs a session while none exists is queued with
 * enqueueCallback and runs only after that flush. Outgoing items are first written as local rows
 * through ChatDataHelper and then sent. handleResultCode updates the row for the returned code and
 * may start login again. One instance is created lazily by getInstance(Context) and dropped by
 * logout.
 */
package app.account;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import app.billing.AppUtils;
import app.billing.RegistrationPrefs;
import app.chat.model.ChatUser;
import app.telvidex.school.R;
import app.telvidex.school.Tracking;
import app.telvidex.school.TrackingInstant;
import app.location.LocationResultCallback;
import app.match.ApiBase;
import app.match.ApiRequest;
import app.match.FileSyncRequest;
import app.match.DirectLoginRequest;
import app.match.ProfileSubmitRequest;
import app.match.Translator;
import app.matchapi.ProfileUpdateRequest;
import provider.ChatContract;
import app.profile.ProfileUpdateCallback;
import app.session.LoginHooks;
import app.sync.SyncManager;
import app.task.DelayedTask;

import com.ezroid.chatroulette.structs.MyLocation;
import com.velbetro.sayhi.ChatActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;

import org.json.JSONArray;

public final class AccountManager {

    /**
     * Shared with ChatDataHelper. The login task, the sends and the flushed queue work are all
     * posted here.
     */
    public static final ExecutorService executor = ChatDataHelper.executor;

    /**
     * Holds tasks waiting for a successful login. Both enqueueCallback and flushPendingCallbacks
     * lock on this list, so adding and draining never interleave.
     */
    private static final ArrayList<DelayedTask> pendingCallbacks = new ArrayList<>();

    /**
     * Created on the first getInstance(Context) and set back to null by logout. After that, the
     * no-argument getInstance returns null.
     */
    private static AccountManager instance;

    private final ContentResolver resolver;

    /**
     * Set by setCurrentProfile and cleared by logout. Senders read its userId and use an empty
     * string when it is null.
     */
    public static ChatUser currentProfile;

    /**
     * Same map object as TrackingInstant.userCache, so changes made through either name are
     * seen by both.
     */
    public static final ConcurrentHashMap<String, ChatUser> userCache = TrackingInstant.userCache;

    /**
     * Nickname from the login response field "n". It is empty when the field is missing, empty or
     * the literal "[]".
     */
    public static String userName;

    /**
     * All entries of the "ph" array from the last login, or null when the array is missing, empty
     * or unreadable.
     */
    public static ArrayList<String> phoneNumbers;

    /**
     * Static, yet each constructor call replaces it, so all code uses the notifier of the most
     * recently built manager.
     */
    public static MessageNotifier errorNotifier;

    private final SyncManager syncManager;

    /**
     * Value of "bir" from the last login, or -1 when it is absent.
     */
    public static long birthday = -1L;

    public static int userGroup;

    /**
     * Token from "h" in the login response. It is reset to an empty string whenever stored login
     * data is cleared, and it is handed to the callback when a session already exists.
     */
    public static String authToken = "";

    /**
     * First "ph" entry. It keeps the value from an earlier login when the new response has no
     * numbers.
     */
    public static String primaryPhone = "";

    /**
     * Taken from "ii" in the login response, or 2 when it is absent.
     */
    public static int intervalMode = 2;

    /**
     * Parsed from the login response by MyLocation.parse, or null when parsing throws.
     */
    public static MyLocation lastLocation;

    /**
     * Taken from "hob" in the login response, or empty when it is absent.
     */
    public static String hobby = "";

    /**
     * Taken from "uv" in the login response, or empty when it is absent.
     */
    public static String userVerification = "";

    /**
     * Taken from "as" in the login response, or 0 when it is absent.
     */
    public static int accountStatus;

    /**
     * Country code stored by handleLocation while no session exists. The next successful login
     * sends it as a "c" profile update if it differs from ChatDataHelper.selfId.
     */
    public String city;

    /**
     * While null, the next login asks the server for a key (needPub) and stores the "pk" value
     * from its response. Once it is set, later logins leave it unchanged.
     */
    protected static String publicKey = null;

    /**
     * Same set object as TrackingInstant.pendingRequests.
     */
    public static final HashSet<String> trackedFields = TrackingInstant.pendingRequests;

    /**
     * Application context, taken in the constructor so the long-lived singleton does not hold on
     * to the component that was passed in.
     */
    final Context context;

    /**
     * Allows one login at a time. It is set under the lock on this and cleared on the early
     * returns and at the end of the background task. It is volatile because the worker clears it
     * without taking the lock.
     */
    protected volatile boolean inProgress = false;

    /**
     * Skips an empty city and a city equal to the stored registration id. With
     * ApiBase.sessionToken set, the work is posted to the executor at once. Otherwise a task
     * created with "ut" is queued and runs CheckAndSaveTask only after the next successful login
     * flushes the queue.
     */
    public static void sendLocationUpdate(final Context ctx, final String city) {

        if (city == null || city.length() == 0) return;

        if (city.equals(RegistrationPrefs.getRegistrationId(ctx))) return;


        if (ApiBase.sessionToken != null) {
            executor.execute(new androidx.profileinstaller.h_2(6, city, ctx));
            return;
        }

        enqueueCallback(new DelayedTask("ut") {
            @Override
            public final void execute() {
                executor.execute(new CheckAndSaveTask(ctx, city));
            }
        });
    }

    /**
     * Replaces the static errorNotifier before building the dispatcher, which gets the notifier;
     * the SyncManager then gets the dispatcher. AppUtils.fetchLocation delivers its result to a
     * LocationResultCallback bound to this manager.
     */
    public AccountManager(Context ctx) {
        errorNotifier = new MessageNotifier(ctx);
        // The handler is built around the notifier itself, so the notifier must exist first.
        errorNotifier.setHandler(new MessageNotifier.PendingHandler(errorNotifier));
        // Must be set before fetchLocation and loadPrefs below, which read this field.
        context = ctx.getApplicationContext();
        final MessageDispatcher dispatcher = new MessageDispatcher(ctx, this, errorNotifier);
        resolver = ctx.getContentResolver();
        syncManager = new SyncManager(ctx, this, dispatcher);
        AppUtils.fetchLocation(context, new LocationResultCallback(this));
        NotificationHelper.loadPrefs(context);
    }

    /**
     * Returns false and emits the notifier's network error when offline, so callers only need to
     * undo their own local state.
     */
    public final boolean checkNetwork() {
        if (!AppUtils.isNetworkConnected(context)) {
            errorNotifier.sendNetworkError();
            return false;
        }
        return true;
    }

    /**
     * Runs a direct login unless one is already running, the device is offline, userGroup is 0 or
     * a session already exists. The request and all parsing happen on the executor. The callback
     * gets 0 with the token on success, 19235 when offline, 0 with the current authToken when a
     * session exists, and the server code for 160, 119 and other failures. The callback is not
     * called for the jetInfo check, for userGroup 0 while online, for code 444, or for a success
     * response without "h".
     */
    public final void loginWithCredentials(
            final int userGroup,
            final String phone,
            final String jetInfo,
            final boolean broadcastLogin,
            final ResultCallback callback,
            final String password,
            final String regId,
            final String pushType,
            final int interval,
            final String sign,
            final String hobby,
            final String city,
            final String dil,
            final String birth,
            final String inviter,
            final long timeOffset) {

        // A broadcast login with no jetInfo cannot proceed. Stored login data and authToken are
        // wiped and the user is told to relaunch, before the in-progress guard is touched.
        if (jetInfo == null && broadcastLogin) {

            AppPrefs.clearLoginData(context);

            authToken = "";
            errorNotifier.sendError(126, "Please relaunch app");
            return;
        }

        // The check and the set happen under one lock, so two callers cannot both start a login.
        synchronized (this) {
            if (inProgress) return;
            inProgress = true;
        }
        final boolean online = checkNetwork();
        // Offline calls report 19235. The return below also covers an online call with userGroup
        // 0, which gets no callback.
        if (!online && callback != null) {

            try {
                callback.onResult(19235, "");
            } catch (final Exception ignored) {
                ignored.printStackTrace();
            }
        }

        if (!online || userGroup == 0) {
            inProgress = false;
            return;
        }

        // An existing session ends the call with success and the current authToken, without
        // sending a request.
        if (TrackingInstant.hasSession()) {

            inProgress = false;

            if (callback != null) {
                try {
                    callback.onResult(0, authToken);
                } catch (final Exception ignored) {
                }
            }
            return;
        }

        // Captured before posting, so the request asks for a key only if none is known now, and
        // only then is "pk" stored afterwards.
        final boolean needPub = publicKey == null;

        final Runnable task = () -> {

            final int versionCode = AppUtils.getVersionCode(context);

            final DirectLoginRequest req = new DirectLoginRequest(context,
                    userGroup,
                    phone,
                    jetInfo,
                    sign,
                    needPub,
                    password,
                    versionCode,
                    regId,
                    pushType,
                    interval,
                    hobby,
                    city,
                    dil,
                    birth,
                    inviter,
                    timeOffset);

            // Blocks this worker thread until the request returns or the 8000 timeout passes. The
            // result code picks one of the branches below.
            final int result = req.executeWithTimeout(8000);

            if (result == 0) {

                long lastSync;
                try {

                    // "ut" feeds ChatDataHelper.lastSyncTime and the suspension check. A missing
                    // or non-numeric value becomes 0, which counts as not suspended.
                    lastSync = req.response.getLong("ut");
                } catch (final Exception e) {
                    e.printStackTrace();
                    lastSync = 0L;
                }
                ChatDataHelper.lastSyncTime = lastSync;

                // bit 4 of "ut" marks a suspended account
                if ((lastSync & 4L) != 0) {

                    errorNotifier.sendError(405,
                            context.getString(R.string.sys_msg_account_suspended, "reinstate@support.example"));
                    // The suspended branch returns before any other state is written and before
                    // the queue is flushed, so queued tasks stay waiting.
                    inProgress = false;
                    return;
                } else {

                    birthday = req.response.optLong("bir", -1L);
                    req.response.optLong("nn", 0L);
                    req.response.optLong("low", 0L);
                    ChatDataHelper.blockUntil = req.response.optLong("vip", 0L);
                    ChatDataHelper.pauseUntil = req.response.optLong("eye", 0L);

                    req.response.optInt("as", 0);
                    ChatDataHelper.unreadCount = req.response.optInt("slk", 0);
                    ChatDataHelper.batchSize = req.response.optInt("lf", 0);
                    final int offseti = req.response.optInt("lsc", 0);

                    // Example: "lsc" 30 and "ls" 1,000,000 give lastTickTime 30,000 + 1,000,000 =
                    // 1,030,000.
                    final long offset = offseti * 1000;
                    long lastSeen = req.response.optLong("ls", 0L);
                    ChatDataHelper.lastTickTime = offset + lastSeen;
                    AccountManager.hobby = req.response.optString("hob", "");
                    userVerification = req.response.optString("uv", "");
                    accountStatus = req.response.optInt("as", 0);

                    try {
                        lastLocation = MyLocation.parse(req.response);
                    } catch (final Exception e) {
                        e.printStackTrace();
                        lastLocation = null;
                    }
                    intervalMode = req.response.optInt("ii", 2);

                    req.loadKey();

                    try {
                        if (req.response.has("ts")) {
                            req.response.getLong("ts");
                        }
                    } catch (final Exception ignored) {
                    }

                    // "s" becomes the guest id passed to saveSession and to the "sId" preference.
                    // It stays null when the field is missing.
                    String guestId = null;

                    try {
                        guestId = req.response.getString("s");
                    } catch (final Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        req.response.getLong("j");
                    } catch (final Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        req.response.getInt("v");
                    } catch (final Exception ignored) {
                        // do nothing
                    }

                    // quit is the current time minus "ls". For example, a current time of 10,000
                    // and "ls" 4,000 give 6,000. It stays 0 when "ls" is missing.
                    final long now = System.currentTimeMillis();
                    long quit = 0L;
                    try {
                        final long lastSeenMs = req.response.getLong("ls");

                        quit = now - lastSeenMs;
                    } catch (final Exception e) {
                        e.printStackTrace();
                    }

                    // primaryPhone changes only when "ph" has at least one entry.
                    try {
                        final JSONArray phoneArray = req.response.optJSONArray("ph");
                        if (phoneArray != null && phoneArray.length() > 0) {
                            String first;
                            try {
                                first = req.response.optJSONArray("ph").getString(0);
                            } catch (final Exception e) {
                                e.printStackTrace();
                                e.printStackTrace();
                                first = "";
                            }
                            primaryPhone = first;
                        }
                    } catch (final Exception e) {
                        e.printStackTrace();
                    }

                    ArrayList<String> phones = null;
                    try {
                        final JSONArray phoneArray2 = req.response.optJSONArray("ph");
                        if (phoneArray2 != null && phoneArray2.length() > 0) {
                            phones = new ArrayList<>(phoneArray2.length() + 1);
                            for (int i = 0; i < phoneArray2.length(); i++) {
                                phones.add(phoneArray2.getString(i));
                            }
                        }
                    } catch (final Exception e) {
                        e.printStackTrace();
                        e.printStackTrace();
                        phones = null;
                    }
                    // Replaced on every successful login, so a response without numbers clears the
                    // earlier list.
                    phoneNumbers = phones;

                    ApiBase.saveSession(context, quit, guestId);

                    // The "sId" preference is rewritten only when the guest id changed. A null
                    // guest id never equals the stored string, so in that case it is written every
                    // time.
                    final boolean sameSession = context.getSharedPreferences("srmt", 0).getString("sId", "").equals(guestId);

                    if (!sameSession) {

                        context.getSharedPreferences("srmt", 0).edit().putString("sId", guestId).apply();
                    }

                    try {

                        req.response.getString("k");
                    } catch (final Exception ignored) {
                    }

                    try {

                        req.response.getLong("ls");
                    } catch (final Exception ignored) {

                    }

                    // A missing field, an empty value or the literal "[]" all end as an empty
                    // nickname.
                    String nickname = null;
                    try {
                        nickname = req.response.getString("n");
                        if (nickname == null || nickname.length() == 0 || nickname.equals("[]")) nickname = "";
                    } catch (Exception e) {
                        e.printStackTrace();
                        nickname = "";
                    }

                    // Only broadcast logins pass lastSyncTime; other logins pass -1.
                    AppPrefs.saveUserProfile(context, broadcastLogin ? ChatDataHelper.lastSyncTime : -1L, nickname);

                    userName = nickname;

                    try {

                        if (req.response.has("sm")) {
                            req.response.getString("sm");
                        }

                        // "c" from the server replaces ChatDataHelper.selfId before the pending
                        // country code is compared with it.
                        if (req.response.has("c")) {

                            final String cityValue = req.response.getString("c");
                            ChatDataHelper.selfId = cityValue;
                        }

                        // process city location
                        final String pendingCity = this.city;
                        // A country code saved by handleLocation before login is sent as a "c"
                        // profile update when it differs. selfId is set locally first, and
                        // NoopCallback ignores the outcome of the update.
                        if (pendingCity != null && pendingCity.length() > 0) {
                            final String current = ChatDataHelper.selfId;
                            if (current == null || !current.equals(pendingCity)) {
                                final ArrayList<String> fieldList = new ArrayList<>();
                                final ArrayList<String> valueList = new ArrayList<>();
                                fieldList.add("c");
                                valueList.add(pendingCity);

                                ChatDataHelper.selfId = pendingCity;
                                ProfileUpdateRequest.updateProfileFromLists(context, fieldList, valueList, new NoopCallback());
                            }
                        }
                    } catch (final Exception e) {
                        e.printStackTrace();
                    }

                    // Without "h", the session fields are left alone and the callback is not
                    // called. Sync and the queued tasks still run.
                    String token;
                    try {
                        token = req.response.getString("h");
                    } catch (final Exception e) {
                        e.printStackTrace();
                        token = null;
                    }

                    if (token != null) {

                        authToken = token;
                        TrackingInstant.useAccountTables(context, token);

                        // A missing "g" leaves the group at 0.
                        int group = 0;
                        try {
                            group = req.response.getInt("g");
                        } catch (final Exception ignored) {
                        }

                        AccountManager.userGroup = group;

                        try {
                            if (req.response.has("vd")) {
                                req.response.optString("vd");
                            }
                        } catch (final Exception e) {
                            e.printStackTrace();
                        }

                        AppPrefs.saveGenderAndNumber(AccountManager.userGroup, context, authToken);

                        if (callback != null) {
                            try {
                                callback.onResult(0, token);
                            } catch (final Exception ignored) {
                            }
                        }
                    }

                    // Runs even when no token was returned, in which case it passes null.
                    syncManager.onLogin(req.response.optLong("ts", 0L), token, req.response.optString("fpwd", ""));

                    if (needPub) {
                        try {
                            if (req.response.has("pk")) {
                                publicKey = req.response.getString("pk");
                            } else {
                                publicKey = null;
                            }
                        } catch (final Exception e) {
                            publicKey = null;
                        }
                    }

                    // Broadcast logins notify a fixed package and carry "vn", or 0 when it is
                    // absent.
                    if (broadcastLogin) {
                        int versionNumber = 0;
                        try {
                            versionNumber = req.response.getInt("vn");
                        } catch (final Exception e) {
                            e.printStackTrace();
                        }

                        final Intent intent = new Intent("him.lacd");
                        intent.putExtra("app.him.dt", versionNumber);
                        intent.setPackage("app.telvidex.hi");
                        context.sendBroadcast(intent);
                    }

                    // Queued tasks run only here, after a response that is not suspended.
                    flushPendingCallbacks();
                }
            } else if (result == 444) {
                inProgress = false;
                errorNotifier.sendError(122, context.getString(R.string.account_deleted));
                return;
            } else if (result == 160) {
                inProgress = false;

                if (callback != null) {
                    try {
                        callback.onResult(result, null);
                    } catch (final Exception ignored) {
                    }
                }
                return;
            } else if (result == 119) {

                AppPrefs.clearLoginData(context);

                errorNotifier.sendError(126,
                        context.getString(R.string.verification_failed));

                if (callback != null) {
                    try {
                        callback.onResult(result, null);
                    } catch (final Exception ignored) {
                    }
                }

                inProgress = false;
                return;
            } else {
                // Any other code clears the saved session. inProgress is cleared before
                // handleError because codes 44, 101 and 129 call login again, which would
                // otherwise stop at the guard.
                ApiBase.saveSession(context, 0L, null);
                inProgress = false;
                handleError(result);
                if (callback != null) {
                    try {
                        callback.onResult(result, null);
                    } catch (final Exception ignored) {
                    }
                }
                return;
            }
            // Reached only after the success branch finishes.
            inProgress = false;
        };

        executor.execute(task);
    }

    /**
     * Maps a failed result code to a reaction. Codes 44, 101 and 129 start login(null). Codes 126
     * and 119 clear stored login data and show a message, and 126 also empties authToken. Codes
     * 102, 103, 121, 122 and 193 show a fixed message. Any other nonzero code shows the code
     * itself, and 0 does nothing. Exceptions are printed and never propagate.
     */
    public final void handleError(int code) {
        if (code == 44) {
            try {
                login(null);
            } catch (Exception e) {
                e.getMessage();
                e.printStackTrace();
            }
            return;
        }
        if (code == 102) {
            try {
                errorNotifier.sendError(code, "ERROR no user for hino");
                return;
            } catch (Exception e) {
                e.getMessage();
                e.printStackTrace();
            }
            return;
        }
        if (code == 103) {
            try {
                errorNotifier.sendError(code, "ERROR not connected");
                return;
            } catch (Exception e) {
                e.getMessage();
                e.printStackTrace();
            }
            return;
        }
        if (code == 101) {
            try {
                login(null);
                return;
            } catch (Exception e) {
                e.getMessage();
                e.printStackTrace();
            }
            return;
        }
        if (code == 129) {
            try {
                login(null);
                return;
            } catch (Exception e) {
                e.getMessage();
                e.printStackTrace();
            }
            return;
        }
        if (code == 126) {
            try {
                AppPrefs.clearLoginData(context);
                authToken = "";
                errorNotifier.sendError(code, "Please relaunch app");
                return;
            } catch (Exception e) {
                e.getMessage();
                e.printStackTrace();
            }
            return;
        }
        if (code == 119) {
            try {
                AppPrefs.clearLoginData(context);
                errorNotifier.sendError(code, context.getString(R.string.verification_failed));
                return;
            } catch (Exception e) {
                e.getMessage();
                e.printStackTrace();
            }
            return;
        }
        if (code == 121) {
            try {
                errorNotifier.sendError(code, "ERROR in");
                return;
            } catch (Exception e) {
                e.getMessage();
                e.printStackTrace();
            }
            return;
        }
        if (code == 122) {
            try {
                errorNotifier.sendError(code, "ERROR max limit reached");
                return;
            } catch (Exception e) {
                e.getMessage();
                e.printStackTrace();
            }
            return;
        }
        if (code == 193) {
            try {
                errorNotifier.sendError(code, context.getString(R.string.error_wrong_captcha));
                return;
            } catch (Exception e) {
                e.getMessage();
                e.printStackTrace();
            }
            return;
        }
        if (code != 0) {
            try {
                errorNotifier.sendError(code, "ERROR result code : " + code);
            } catch (Exception e) {
                e.getMessage();
                e.printStackTrace();
            }
        }
    }

    /**
     * Wraps each queued task in TaskRunner, posts it, and clears the list inside the same lock. A
     * task enqueued concurrently is therefore either run now or kept for the next flush.
     * LoginHooks.onLoggedIn is called after the lock is released, even when the queue was empty.
     */
    protected final void flushPendingCallbacks() {
        synchronized (pendingCallbacks) {
            if (pendingCallbacks.size() > 0) {
                for (DelayedTask task: pendingCallbacks) {
                    executor.execute(new TaskRunner(task, 0));
                }
                pendingCallbacks.clear();
            }
        }

        LoginHooks.onLoggedIn(context);
    }

    /**
     * A task already in the list by equals is not added again. The list keeps growing until the
     * next successful login drains it.
     */
    public static void enqueueCallback(final DelayedTask runnable) {
        synchronized (pendingCallbacks) {
            if (pendingCallbacks.indexOf(runnable) == -1) pendingCallbacks.add(runnable);
        }
    }

    /**
     * Sends a FileSyncRequest from the current profile's id, or an empty id without a profile, for
     * the given value and timestamp. handleResultCode then updates the row identified by self and
     * timestamp. A thrown exception is handled as code 159, which falls into handleResultCode's
     * default branch.
     */
    private void sendFallback(long timestamp, String phone, String self) {
        try {
            ChatUser user = currentProfile;
            String selfId = user == null ? "" : user.userId;
            FileSyncRequest request = new FileSyncRequest(context, selfId, phone, timestamp);
            int res = request.execute();
            handleResultCode(res, self, timestamp);
        } catch (Exception e) {
            e.printStackTrace();
            handleResultCode(159, self, timestamp);
        }
    }

    /**
     * Lazily creates the singleton. Once an instance exists, ctx is ignored.
     */
    public static AccountManager getInstance(Context ctx) {

        if (instance == null) {

            instance = new AccountManager(ctx);
        }

        return instance;
    }

    /**
     * Returns null before the first getInstance(Context) call and after logout.
     */
    public static AccountManager getInstance() { return instance; }

    /**
     * Always reports code 195; only the message differs, depending on whether the device is
     * connected. Exceptions thrown by cb are swallowed.
     */
    public static void reportNetworkError(Context ctx, ResultCallback cb) {

        try {
            if (!AppUtils.isNetworkConnected(ctx)) {

                cb.onResult(195, ctx.getString(R.string.error_network_not_available));
            } else {

                cb.onResult(195, ctx.getString(R.string.error_try_later));
            }
        } catch (final Exception ignored) {
        }
    }

    /**
     * Keeps the profile in memory and also writes it through ChatDataHelper.upsertUser.
     */
    public static void setCurrentProfile(Context ctx, ChatUser user) {

        currentProfile = user;

        ChatDataHelper.upsertUser(ctx.getContentResolver(), user);
    }

    /**
     * Clears the session token and queues cb as a ReconnectTask, which gets 0 and null after the
     * next successful login. It then logs in again only when the saved login type ("rLaN" in
     * "rxs") is 2 or 4, reusing the stored primary and secondary text and ChatDataHelper.selfId as
     * the signature. For any other type nothing is sent, and cb waits for a login started
     * elsewhere.
     */
    public final void login(ResultCallback cb) {
        // With the token gone, sendLocationUpdate queues its work instead of sending it.
        ApiBase.sessionToken = null;
        if (cb != null) enqueueCallback(new ReconnectTask(cb));
        int loginType = context.getSharedPreferences("rxs", 0).getInt("rLaN", 0);
        if (loginType == 2 || loginType == 4) {
            String regId = AppPrefs.getPrimaryText(context);
            String sessionIde = AppPrefs.getSecondaryText(context);
            String signature = ChatDataHelper.selfId;
            try {
                // Passes no callback and a false broadcastLogin, so the caller learns of success
                // only through the queued ReconnectTask.
                loginWithCredentials(loginType, regId, sessionIde, false, null, null, null, null, 0, signature, null, null, null, null, null, 0L);
            } catch (Exception e) {
                e.getMessage();
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts a SyncRunnable for this manager's SyncManager to the executor.
     */
    public final void requestSync() {
        final SyncManager manager = this.syncManager;
        executor.execute(new app.sync.SyncRunnable(manager, 10));
    }

    /**
     * Codes 44 and 101 first call login(null). The local row for jetInfo and timestamp is then
     * updated. Code 0 calls markFailed and broadcasts the id. Codes 122 and 123 show a size or
     * daily-limit error and call markDelivered. Any other code calls markDelivered. Returns true
     * only for 0, and exceptions in either step are caught.
     */
    private boolean handleResultCode(int rc, String jetInfo, long timestamp) {
        try {
            if (rc == 44) {
                login(null);
            } else if (rc == 101) {
                login(null);
            }
        } catch (final Exception ignored) {
            ignored.printStackTrace();
        }

        final ContentResolver resolver = this.resolver;
        final Context context = this.context;

        boolean result = false;
        try {
            if (rc == 0) {

                ChatDataHelper.markFailed(resolver, jetInfo, timestamp);

                final Intent intent = new Intent("him.sdr");
                intent.putExtra("app.him.dt2", jetInfo);

                context.sendBroadcast(intent);

                result = true;
            } else if (rc == 122) {
                errorNotifier.sendError(rc, context.getString(R.string.error_size_exceed));
                ChatDataHelper.markDelivered(resolver, jetInfo, timestamp);
            } else if (rc == 123) {
                errorNotifier.sendError(rc, context.getString(R.string.error_daily_limit_reached));
                ChatDataHelper.markDelivered(resolver, jetInfo, timestamp);
            } else {
                ChatDataHelper.markDelivered(resolver, jetInfo, timestamp);
            }
        } catch (final Exception ignored) {
        }

        return result;
    }

    /**
     * Writes the message as a local row stamped with the server-adjusted time, then sends it. When
     * offline, the row gets markDelivered and cb gets 195. With a session and no jet3, jet2 is
     * sent as is. Otherwise Translator is called with jet3 and jet2. Its text is sent along when
     * it is non-empty and differs from jet2, after markTagged stores it on the row. Without a
     * session, a DelayedNameTask makes the same choice after login.
     */
    public final void submitUpload(String dId, String jet2, boolean flag, String jet3, ResultCallback cb) {
        // Example: a current time of 1,000,500 and ApiBase.timeOffset 500 give timestamp
        // 1,000,000. That value keys the row for each later update and for the send.
        final long timestamp = System.currentTimeMillis() - ApiBase.timeOffset;

        final ContentResolver resolver = this.resolver;

        ChatDataHelper.insertMessageIfAbsent(timestamp, resolver, dId, jet2, (short) 5);

        if (!checkNetwork()) {
            ChatDataHelper.markDelivered(resolver, dId, timestamp);

            if (cb != null) {
                cb.onResult(195, null);
            }

            return;
        }

        if (TrackingInstant.hasSession()) {

            if (jet3 == null || jet3.length() == 0) {

                executor.execute(new SendFeedbackTask(timestamp, cb, this, dId, jet2, null, flag));
            } else {

                Translator.translate(context, jet3, jet2, new callback.ResultCallback() {
                    @Override
                    public final void onResult(int code, Object data) {

                        if (code == 0) {

                            String text = (String) data;

                            if (text != null && text.length() > 0 && !text.equals(jet2)) {

                                final ContentResolver r = getResolver(AccountManager.this);
                                ChatDataHelper.markTagged(timestamp, r, dId, text);

                                submitRequest(timestamp, cb, AccountManager.this, dId, jet2, text, flag);
                            } else {

                                submitRequest(timestamp, cb, AccountManager.this, dId, jet2, null, flag);
                            }
                        } else {

                            submitRequest(timestamp, cb, AccountManager.this, dId, jet2, null, flag);
                        }
                    }
                });
            }
        } else {
            // The timestamp is passed twice: to the DelayedTask constructor and as the row
            // timestamp that the task sends with.
            enqueueCallback(new DelayedNameTask(this, timestamp, jet3, dId, jet2, flag, timestamp, cb));

            try {
                // A failure in reportLaunchInfo is printed and does not affect the queued task.
                Tracking.reportLaunchInfo(context, this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Lets helper classes in this package reach sendFallback.
     */
    static void retryUpload(AccountManager mgr, String dId, long ts, String status) {
        mgr.sendFallback(ts, dId, status);
    }

    /**
     * Lets helper classes reach handleResultCode and its true-only-for-0 result.
     */
    static boolean reportResult(AccountManager mgr, int code, String id, long ts) {
        return mgr.handleResultCode(code, id, ts);
    }

    /**
     * lang is the translated text, or null when no translation is sent. The SendFeedbackTask runs
     * on the executor.
     */
    static void submitRequest(long timestamp, ResultCallback cb, AccountManager mgr, String target, String text, String lang, boolean flag) {
        SendFeedbackTask req = new SendFeedbackTask(timestamp, cb, mgr, target, text, lang, flag);
        executor.execute(req);
    }

    /**
     * Lets callbacks outside this class mark rows through the manager's resolver.
     */
    static ContentResolver getResolver(AccountManager mgr) {
        return mgr.resolver;
    }

    /**
     * Stops sync and drops the session token, the profile and the singleton, so the next
     * getInstance(Context) builds a new manager with a new notifier and SyncManager. Other
     * statics, such as authToken and userName, keep their values.
     */
    public final void logout() {

        syncManager.stop();

        ApiBase.sessionToken = null;
        currentProfile = null;
        AccountManager.instance = null;
    }

    static SyncManager getSyncManager(AccountManager mgr) {
        return mgr.syncManager;
    }

    /**
     * Acts only on status 0 with a MyLocation that carries a country code. With a session, the
     * code is sent as a "c" profile update when it differs from ChatDataHelper.selfId. Without
     * one, it is stored in city for the next login to apply. Data of another type throws inside
     * the try and is printed.
     */
    public static void handleLocation(AccountManager mgr, int status, Object data) {
        if (status == 0) {
            try {
                final MyLocation location = (MyLocation) data;
                final String cityCode = location.countryCode;

                // An empty country code or "UN" is ignored.
                if (cityCode != null && cityCode.length() != 0 && !cityCode.equals("UN")) {
                    if (TrackingInstant.hasSession()) {

                        final String selfId = ChatDataHelper.selfId;

                        if (selfId == null || !selfId.equals(cityCode)) {
                            final ArrayList<String> fieldList = new ArrayList<>();
                            final ArrayList<String> valueList = new ArrayList<>();

                            fieldList.add("c");
                            valueList.add(cityCode);

                            ProfileUpdateRequest.updateProfileFromLists(mgr.context, fieldList, valueList, new ProfileUpdateCallback(3, mgr, cityCode));
                        }
                    } else {
                        mgr.city = cityCode;
                    }
                }
            } catch (final Exception ignored) {
                ignored.printStackTrace();
            }
        }
    }

    /**
     * Uses the current profile's id as the peer. When offline, the row gets markDelivered at once;
     * when online, dispatchStoredItem runs on the executor.
     */
    public final void retrieveItem(final long timestamp) {
        ChatUser user = currentProfile;
        String selfId = user == null ? "" : user.userId;

        if (!checkNetwork()) {
            ChatDataHelper.markDelivered(resolver, selfId, timestamp);
        } else {
            executor.execute(() -> dispatchStoredItem(this, selfId, timestamp));
        }
    }

    // Looks up a stored message by peer and creation time and sends it again.
    public static void dispatchStoredItem(AccountManager self, String peerId, long created) {
        final ContentResolver resolver = self.resolver;

        Cursor threadCursor = null;
        Cursor cursor = null;
        ApiRequest request = null;
        try {

            try {
                Uri messages = ChatContract.CONTENT_URI;

                String sortOrder = "_id ASC";
                // The row is matched by the peer id's hashCode in title and by the exact created
                // value. With several matches, the lowest _id wins, because of the ascending sort
                // and moveToFirst.
                cursor = resolver.query(messages, ChatDataHelper.noteProjection, "title=" + peerId.hashCode() + " AND created=" + created, null, sortOrder);

                if (cursor != null && cursor.getCount() != 0) {
                    cursor.moveToFirst();
                    // Column 1 is read as the content, whose message type picks the request.
                    String content = cursor.getString(1);

                    threadCursor = resolver.query(messages, ChatActivity.PROJECTION, "title=" + peerId.hashCode(), null, sortOrder);
                    ChatMessageUtils.hasUnreadRows(threadCursor);
                    int type = ChatMessageUtils.getMessageType(content);
                    Context ctx = self.context;
                    // Types 0, 12 and 28 are resent as ProfileSubmitRequest and type 3 as
                    // FileSyncRequest. Any other type leaves request null, so nothing is sent and
                    // the row is untouched.
                    switch (type) {

                        case 0:
                        case 12:
                        case 28:
                            request = new ProfileSubmitRequest(ctx, peerId, content, null, created);
                            break;
                        case 3:
                            String name;
                            try {
                                name = content.substring(4);
                            } catch (Exception e) {
                                e.printStackTrace();
                                name = content;
                            }
                            request = new FileSyncRequest(ctx, peerId, name, created);
                    }
                }
            } catch (Exception e) {
                // Query failures, including a null peerId, are printed and leave request null.
                e.printStackTrace();
            }
        } finally {
            // Both cursors are closed before the network call below runs.
            if (cursor != null) cursor.close();
            if (threadCursor != null) threadCursor.close();
        }

        if (request != null) {

            final int result = request.execute();

            // On 44 the ServerResultHandler is queued by login and gets 0 and null after the next
            // successful login.
            if (result == 44) {
                try {
                    self.login(new ServerResultHandler(self, request, peerId, created));
                } catch (Exception e) {
                    e.getMessage();
                    e.printStackTrace();
                }
            } else {

                // Every other code goes to handleResultCode for this peer and created time.
                self.handleResultCode(result, peerId, created);
            }
        }
    }

    public final void reportPhoto(final String cloudPath) {
        final ChatUser user = currentProfile;
        final String self = user == null ? "" : user.userId;

        final String jet = "p://".concat(cloudPath);

        final long timestamp = System.currentTimeMillis() - ApiBase.timeOffset;

        final ContentResolver r = resolver;

        ChatDataHelper.insertMessageIfAbsent(timestamp, r, self, jet, (short) 5);

        if (!checkNetwork()) {
            ChatDataHelper.markDelivered(r, self, timestamp);
        } else {
            if (TrackingInstant.hasSession()) {
                executor.execute(() -> sendFallback(timestamp, cloudPath, self));
            } else {
                enqueueCallback(new DelayedTask(timestamp) {
                    @Override
                    public final void execute() {
                        executor.execute(new BadgeObserver(AccountManager.this, cloudPath, timestamp, self));
                    }
                });
            }
        }
    }
}
