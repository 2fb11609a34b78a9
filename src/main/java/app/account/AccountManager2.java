/*
 * Manages the signed-in account: it logs in against the server, keeps the session and profile
 * values from the reply in static fields, and passes errors to the shared MessageSender. login
 * checks its inputs on the calling thread, then runs the request and reply parsing as one task on
 * the shared executor. relogin and handleErrorCode call login again with the login type and
 * credentials saved in preferences. Callbacks queued with enqueueTask wait until a successful
 * login, which hands them to the executor through flushPending. The country found by location
 * lookup is stored here if no session exists yet, and login sends it to the server.
 */
package app.account;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import app.billing.AppUtils;
import app.chat.model.ChatUser;
import app.telvidex.school.R;
import app.telvidex.school.TrackingInstant;
import app.friends.FriendManager;
import app.location.LocationCallback;
import app.match.ApiBase;
import app.match.DirectLoginRequest;
import app.matchapi.ProfileUpdateRequest;
import app.profile.ProfileUpdateCallback;
import app.task.DelayedTask;
import app.sync.SyncRunnable;

import com.ezroid.chatroulette.structs.MyLocation;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;

import org.json.JSONArray;

public final class AccountManager2 {

    public static final ExecutorService executor = ChatDataHelper.executor;

    /**
     * Set to the signed session "h" after a successful login and reset to "" when login data is
     * cleared; login returns it to the callback when a session already exists.
     */
    public static String sessionToken = "";

    /**
     * Makes sure only one login runs at a time: it is set under the instance lock and cleared on
     * the executor thread when the login task ends, so it is volatile.
     */
    protected volatile boolean loggingIn = false;

    public static MessageSender dataStore;

    public String country;

    /**
     * Null until a login reply supplies "pk"; while null, every login asks the server for the key
     * again.
     */
    protected static String publicKey = null;

    /**
     * The same map object as TrackingInstant.userCache, so both names see the same entries.
     */
    public static final ConcurrentHashMap<String, ChatUser> sessions = TrackingInstant.userCache;

    public static String nickname;
    public static int gender;
    /**
     * Stays -1 until a login reply is read, and is set to -1 again when the reply has no "bir".
     */
    public static long birthday = -1;

    public static String hobbies = "";
    public static String userVerification = "";
    public static int accountState = 0;

    public static MyLocation location;

    /**
     * Null unless the last login reply held a non-empty "ph" array whose items all read as
     * strings.
     */
    public static ArrayList phoneNumbers;

    private final FriendManager friendManager;

    /**
     * Tasks waiting for the next successful login; every read and write holds this list's own
     * monitor.
     */
    private static final ArrayList<DelayedTask> pendingCallbacks = new ArrayList<>();
    /**
     * Built by the first getInstance call and cleared by logout.
     */
    private static AccountManager2 instance;
    final Context appContext;

    /**
     * The MessageSender is created before anything else, and the static dataStore field is
     * replaced each time a manager is built; login and handleErrorCode report through whichever
     * was created last.
     */
    public AccountManager2(Context context) {
        dataStore = new MessageSender(context);
        dataStore.setHandler(new MessageSender.PendingHandler(dataStore));
        appContext = context.getApplicationContext();

        final MessageDispatcher seh = new MessageDispatcher(context, null, new MessageNotifier(context));
        friendManager = new FriendManager(context, this, seh);

        AppUtils.fetchLocation(appContext, new LocationCallback(this));
        NotificationPrefs.loadPrefs(appContext);
    }

    /**
     * Only status 0 with a usable country code has any effect. With a session, a changed country
     * is sent to the server right away; without one, it is kept in country so the next successful
     * login can send it. A data object that is not a MyLocation is caught and only logged.
     */
    public static void onLocationResult(AccountManager2 manager, int status, Object data) {
        if (status == 0) {
            try {
                final String country = ((MyLocation) data).countryCode;
                // Null, empty and "UN" codes are skipped, so an unknown location never replaces a
                // stored country.
                if (country != null && country.length() != 0 && !country.equals("UN")) {
                    if (TrackingInstant.hasSession()) {
                        final String previous = ChatDataHelper.selfId;
                        // ChatDataHelper.selfId holds the country last known to the server, so a
                        // profile update is sent only when the new code differs from it.
                        if (previous == null || !previous.equals(country)) {
                            final ArrayList kl = new ArrayList();
                            final ArrayList vl = new ArrayList();
                            kl.add("c");
                            vl.add(country);
                            ProfileUpdateRequest.updateProfileFromLists(manager.appContext, kl, vl,
                                    new ProfileUpdateCallback(3, manager, country));
                        }
                    } else {
                        manager.country = country;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each queued task is wrapped in a TaskRunner and run on the executor. Clearing the list
     * afterwards, still under the lock, means each task runs once even when several logins finish.
     */
    protected static void flushPending() {
        synchronized (pendingCallbacks) {
            if (pendingCallbacks.size() > 0) {
                for (DelayedTask task : pendingCallbacks) {
                    final TaskRunner runner = new TaskRunner(task, 1);
                    executor.execute(runner);
                }
                pendingCallbacks.clear();
            }
        }
    }

    /**
     * A task that is already queued, judged by equals, is not added again, so calling relogin
     * twice with the same task still gives one notification.
     */
    public static void enqueueTask(DelayedTask task) {
        final ArrayList<DelayedTask> list = pendingCallbacks;
        synchronized (list) {
            if (list.indexOf(task) == -1) {
                list.add(task);
            }
        }
    }

    /**
     * Creates the manager once and returns the same one after that, until logout clears it.
     */
    public static AccountManager2 getInstance(Context context) {
        if (instance == null) {
            instance = new AccountManager2(context);
        }
        return instance;
    }

    /**
     * The friend manager is shut down and the API session token cleared before the instance is
     * dropped, so the next getInstance builds a fresh manager.
     */
    public void logout() {
        friendManager.shutdown();
        ApiBase.sessionToken = null;
        instance = null;
    }

    public void refreshFriends() {
        executor.execute(new SyncRunnable(this.friendManager, 5));
    }

    /**
     * The session token is cleared first so that login does not return early; this works only if
     * TrackingInstant.hasSession depends on that token. The callback is not called directly: it is
     * queued and runs only after the next successful login flushes the queue.
     */
    public void relogin(final ResultCallback callback) {
        ApiBase.sessionToken = null;
        if (callback != null) {
            enqueueTask(new NotifyCallbackTask(callback));
        }
        final Context context = this.appContext;
        final int loginMan = context.getSharedPreferences("rxs", Context.MODE_PRIVATE).getInt("rLaN", 0);
        // Only login types 2 and 4 are retried with the stored credentials; for any other stored
        // type nothing is sent and the queued callback keeps waiting.
        if (loginMan == 2 || loginMan == 4) {
            final String primaryText = AppPrefs.getPrimaryText(context);
            final String secondaryText = AppPrefs.getSecondaryText(context);
            final String sn = ChatDataHelper.selfId;
            try {
                // isInitial is false, so the relaunch check in login is skipped, and no callback
                // is passed because the queued NotifyCallbackTask takes its place.
                login(loginMan, primaryText, secondaryText, false, null,
                        null, null, null, 0, sn,
                        null, null, null, null, null, 0);
            } catch (Exception e) {
                e.getMessage();
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs one login. Early checks happen on the calling thread; the request, the reply parsing
     * and the callback run later on the executor. The callback gets 0 and the signed session on
     * success, 19235 when there is no network, or the server's result code with null on failure.
     */
    public void login(final int loginMan, final String primaryText, final String secondaryText,
                      boolean isInitial, final ResultCallback callback, final String sex,
                      final String birthday, final String city, final int lookingFor,
                      final String sn, final String nn,
                      final String ph, final String hob, final String fb,
                      final String language, final long deviceId) {
        final Context context = this.appContext;
        final int type = loginMan;
        final String data = primaryText;
        // An initial login with no secondary credential cannot go ahead, so saved login data is
        // wiped and the user is told to relaunch, before the busy flag is touched.
        if (secondaryText == null && isInitial) {
            AppPrefs.clearLoginData(context);
            AccountManager2.sessionToken = "";
            dataStore.sendError(126, "Please relaunch app");
            return;
        }
        // The check and the set happen under one lock, so two callers cannot both start a request;
        // a second caller returns without calling its callback.
        synchronized (this) {
            if (loggingIn) {
                return;
            }
            loggingIn = true;
        }

        final boolean noNetwork = !AppUtils.isNetworkConnected(context);

        if (noNetwork) {
            dataStore.sendNetworkError();
            if (callback != null) {
                try {
                    callback.onResult(19235, "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Type 0 is not reported as an error and does not call the callback; it only releases the
        // busy flag.
        if (noNetwork || type == 0) {
            loggingIn = false;
            return;
        }
        // An existing session makes the request unnecessary, and the callback receives the token
        // already held.
        if (TrackingInstant.hasSession()) {
            loggingIn = false;
            if (callback != null) {
                try {
                    callback.onResult(0, sessionToken);
                } catch (Exception e) {
                    // ignore
                }
            }
            return;
        }
        // first time get key from server
        final boolean needKey = (publicKey == null);
        final Runnable loginRunnable = new Runnable() {
            @Override
            public void run() {
                final int versionCode = AppUtils.getVersionCode(appContext);

                final DirectLoginRequest loginRequest =
                        new DirectLoginRequest(context, type, data, secondaryText, sn, needKey,
                                sex, versionCode, birthday, city,
                                lookingFor, nn, ph, hob, fb, language, deviceId);
                // Result 0 is success; every other value is handled in the else branch below.
                final int result = loginRequest.executeWithTimeout(8000);
                if (result == 0) {
                    long lastSync;
                    try {
                        lastSync = loginRequest.response.getLong("ut");
                    } catch (Exception e) {
                        e.printStackTrace();
                        lastSync = 0;
                    }
                    ChatDataHelper.lastSyncTime = lastSync;
                    // Bit 4 of "ut" marks a suspended account: the user is told, and nothing else
                    // from the reply is stored, so no session is saved and queued tasks stay
                    // queued.
                    if ((lastSync & 4L) != 0) {
                        dataStore.sendError(405, context.getString(R.string.sys_msg_account_suspended, "reinstate@service.example"));
                        loggingIn = false;
                        return;
                    }
                    AccountManager2.birthday = loginRequest.response.optLong("bir", -1);
                    loginRequest.response.optLong("nn", 0);
                    loginRequest.response.optLong("low", 0);
                    ChatDataHelper.blockUntil = loginRequest.response.optLong("vip", 0);
                    ChatDataHelper.pauseUntil = loginRequest.response.optLong("eye", 0);
                    loginRequest.response.optInt("as", 0);
                    ChatDataHelper.unreadCount = loginRequest.response.optInt("slk", 0);
                    ChatDataHelper.batchSize = loginRequest.response.optInt("lf", 0);
                    // The server sends a clock offset in seconds ("lsc") and a time value ("ls");
                    // for example lsc 3 and ls 1000 give 3000 + 1000 = 4000.
                    final long correct = loginRequest.response.optInt("lsc", 0) * 1000;
                    ChatDataHelper.lastTickTime = correct + loginRequest.response.optLong("ls", 0);

                    hobbies = loginRequest.response.optString("hob", "");
                    userVerification = loginRequest.response.optString("uv", "");
                    accountState = loginRequest.response.optInt("as", 0);
                    MyLocation location;
                    try {
                        location = MyLocation.parse(loginRequest.response);
                    } catch (Exception e) {
                        e.printStackTrace();
                        location = null;
                    }
                    AccountManager2.location = location;
                    loginRequest.response.optInt("ii", 2);
                    loginRequest.loadKey();

                    try {
                        if (loginRequest.response.has("ts")) {
                            loginRequest.response.getLong("ts");
                        }
                    } catch (Exception e) {
                        // ignore
                    }
                    String sessionId;
                    try {
                        sessionId = loginRequest.response.getString("s");
                    } catch (Exception e) {
                        e.printStackTrace();
                        sessionId = null;
                    }

                    try {
                        loginRequest.response.getLong("j");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    final ExecutorService executorService = executor;
                    try {
                        loginRequest.response.getInt("v");
                    } catch (Exception e) {
                        // ignore
                    }

                    final ExecutorService executorService1 = executor;
                    long lastLoginMillis = 0;
                    try {
                        // The elapsed value is now minus "ls"; if "ls" is missing it stays 0 and 0
                        // is saved with the session.
                        lastLoginMillis = System.currentTimeMillis() - loginRequest.response.getLong("ls");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        JSONArray ppp = loginRequest.response.optJSONArray("ph");
                        if (ppp != null && ppp.length() > 0) {
                            try {
                                loginRequest.response.optJSONArray("ph").getString(0);
                            } catch (Exception e) {
                                e.printStackTrace();
                                e.printStackTrace();
                            }
                            final ExecutorService executorService2 = executor;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The list is built only for a non-empty array; a missing array, an empty one,
                    // or any item that fails to read as a string leaves the field null.
                    ArrayList phList = null;
                    try {
                        final JSONArray ppp = loginRequest.response.optJSONArray("ph");
                        if (ppp != null && ppp.length() > 0) {
                            final int len = ppp.length() + 1;
                            phList = new ArrayList(len);
                            for (int i = 0; i < ppp.length(); i++) {
                                phList.add(ppp.getString(i));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        e.printStackTrace();
                        phList = null;
                    }
                    AccountManager2.phoneNumbers = phList;
                    ApiBase.saveSession(context, lastLoginMillis, sessionId);
                    // check if session is updated
                    final SharedPreferences sp = context.getSharedPreferences("srmt", Context.MODE_PRIVATE);
                    // The session id is written only when it differs from the stored one, which
                    // avoids a needless preferences write.
                    if (!sp.getString("sId", "").equals(sessionId)) {
                        sp.edit().putString("sId", sessionId).apply();
                    }
                    try {
                        loginRequest.response.getString("k");
                    } catch (Exception e) {
                        // ignore
                    }

                    final ExecutorService executorService3 = executor;
                    try {
                        loginRequest.response.getLong("ls");
                    } catch (Exception e) {
                        // ignore
                    }
                    // getting nickname
                    String nickname;
                    try {
                        nickname = loginRequest.response.getString("n");
                        // A missing nickname, an empty one, or the literal "[]" is treated as no
                        // nickname and saved as "".
                        if (nickname == null || nickname.length() == 0 || nickname.equals("[]")) {
                            nickname = "";
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        nickname = "";
                    }

                    // Only an initial login passes the new sync time to the profile save; a
                    // relogin passes -1.
                    AppPrefs.saveUserProfile(context, isInitial ? ChatDataHelper.lastSyncTime : -1,
                            nickname);
                    AccountManager2.nickname = nickname;

                    try {
                        if (loginRequest.response.has("sm")) {
                            loginRequest.response.getString("sm");
                        }

                        if (loginRequest.response.has("c")) {
                            ChatDataHelper.selfId = loginRequest.response.getString("c");
                        }
                        // The server's "c" is read first; a country stored earlier by
                        // onLocationResult then replaces it and is sent to the server only when it
                        // differs from that value.
                        if (country != null && country.length() > 0) {
                            final String previous = ChatDataHelper.selfId;
                            if (previous == null || !previous.equals(country)) {
                                final ArrayList kl = new ArrayList();
                                final ArrayList vl = new ArrayList();
                                kl.add("c");
                                vl.add(country);
                                ChatDataHelper.selfId = country;
                                ProfileUpdateRequest.updateProfileFromLists(context, kl, vl, new NoopCallback());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    String signedSession = null;
                    try {
                        signedSession = loginRequest.response.getString("h");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Without "h" the session token, account tables and gender stay as they were,
                    // and the success callback is not called.
                    if (signedSession != null) {
                        AccountManager2.sessionToken = signedSession;
                        TrackingInstant.useAccountTables(context, signedSession);
                        int gender = 0;
                        try {
                            gender = loginRequest.response.getInt("g");
                        } catch (Exception e) {
                            // ignore
                        }
                        AccountManager2.gender = gender;
                        try {
                            if (loginRequest.response.has("vd")) {
                                loginRequest.response.optString("vd");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        final ExecutorService executorService4 = executor;
                        AppPrefs.saveGenderAndNumber(AccountManager2.gender,
                                context, AccountManager2.sessionToken);
                        if (callback != null) {
                            try {
                                callback.onResult(0, signedSession);
                            } catch (Exception e) {
                                // nop
                            }
                        }
                    }
                    // The friend manager gets the new session even when "h" was missing, in which
                    // case signedSession is null.
                    AccountManager2.getFriendManager(AccountManager2.this).updateSession(loginRequest.response.optLong("ts", 0), signedSession, loginRequest.response.optString("fpwd", ""));
                    // The public key is replaced only when this request asked for it; a reply
                    // without "pk" leaves it null, so the next login asks again.
                    if (needKey) {
                        try {
                            if (loginRequest.response.has("pk")) {
                                publicKey = loginRequest.response.getString("pk");
                            } else {
                                publicKey = null;
                            }
                        } catch (Exception e) {
                            publicKey = null;
                        }
                    }
                    // Only an initial login broadcasts to the app.telvidex.hi package, with "vn" or
                    // 0.
                    if (isInitial) {
                        final Intent intent = new Intent("him.lacd");
                        int ver = 0;
                        try {
                            ver = loginRequest.response.getInt("vn");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        intent.putExtra("app.him.dt", ver);
                        intent.setPackage("app.telvidex.hi");
                        context.sendBroadcast(intent);
                    }
                    // Runs the tasks queued by relogin now that the login has been accepted.
                    flushPending();
                } else {
                    // 444 means a deleted account: the user is told and the callback is not
                    // called.
                    if (result == 444) {
                        loggingIn = false;
                        dataStore.sendError(0x7a, context.getString(R.string.account_deleted));
                        return;
                    } else {
                        // 0xa0 is passed to the callback only, with no message and no change to
                        // the saved session.
                        if (result == 0xa0) {
                            loggingIn = false;
                            if (callback != null) {
                                try {
                                    callback.onResult(result, null);
                                } catch (Exception e) {
                                }
                            }
                            return;
                        }
                        // 0x77 wipes the saved login data, shows the verification failure, and
                        // passes the code to the callback.
                        if (result == 0x77) {
                            AppPrefs.clearLoginData(context);
                            dataStore.sendError(0x7e, context.getString(R.string.verification_failed));
                            if (callback != null) {
                                try {
                                    callback.onResult(result, null);
                                } catch (Exception e) {
                                }
                            }
                            loggingIn = false;
                            return;
                        }
                        // Any other failure resets the saved session to 0 and null before
                        // handleErrorCode decides whether to retry or show an error.
                        ApiBase.saveSession(context, 0, null);
                        loggingIn = false;
                        handleErrorCode(result);
                        if (callback != null) {
                            try {
                                callback.onResult(result, null);
                            } catch (Exception e) {
                            }
                        }
                    }
                }
                // The success path reaches this line too, so the busy flag is cleared after the
                // queued tasks have been handed to the executor.
                loggingIn = false;
            }
        };
        executor.execute(loginRunnable);
    }

    static FriendManager getFriendManager(AccountManager2 manager) {
        return manager.friendManager;
    }

    /**
     * Maps a failed result code to an action. 44, 101 and 0x81 start relogin; 0x77 and 0x7e wipe
     * saved login data; other codes only send a message. Zero is ignored. Exceptions from the
     * retry or from loading messages are caught and logged.
     */
    public void handleErrorCode(final int error) {
        if (error != 0) {
            final Context context = this.appContext;
            // 44 retries right away and skips the message handling below.
            if (error == 44) {
                try {
                    relogin(null);
                } catch (Exception e) {
                    e.getMessage();
                    e.printStackTrace();
                }
                return;
            }
            try {
                if (error != 0x77) {
                    // 0x7e also blanks the session token, so the next login does not treat the old
                    // session as current.
                    if (error == 0x7e) {
                        AppPrefs.clearLoginData(context);
                        AccountManager2.sessionToken = "";
                        AccountManager2.dataStore.sendError(error, "Please relaunch app");
                    } else {
                        if (error != 0x81) {
                            // 101, 102 and 103 return from inside the switch; 0xc1 and the nested
                            // defaults use break, which also ends the method here.
                            switch (error) {
                                case 101:
                                    relogin(null);
                                    return;
                                case 102:
                                    dataStore.sendError(error, "ERROR no user for hino");
                                    return;
                                case 103:
                                    dataStore.sendError(error, "ERROR not connected");
                                    return;
                                case 0xc1:
                                    dataStore.sendError(error, context.getString(R.string.error_wrong_captcha));
                                    break;
                                default:
                                    switch (error) {
                                        case 121:
                                            dataStore.sendError(error, "ERROR in");
                                            break;
                                        case 122:
                                            dataStore.sendError(error, "ERROR max limit reached");
                                            break;
                                        default:
                                            dataStore.sendError(error, "ERROR result code : " + error);
                                            break;
                                    }
                            }
                        } else {
                            relogin(null);
                        }
                    }
                } else {
                    AppPrefs.clearLoginData(context);
                    dataStore.sendError(error, context.getString(R.string.verification_failed));
                }
            } catch (Exception e) {
                e.getMessage();
                e.printStackTrace();
            }
        }
    }

}
