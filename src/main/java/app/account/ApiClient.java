package app.account;

import android.content.Context;
import android.util.SparseArray;

import callback.GenericCallback;

/**
 * ChatManager's twin for the instant screens (AccountManager2): loads users from the server and
 * tells the stored user and session.
 */
public final class ApiClient {
    private static ApiClient instance;

    public static synchronized ApiClient getInstance() {
        if (instance == null) instance = new ApiClient();
        return instance;
    }

    /** Loads uid's profile from the server on the executor; callback, if any, gets the user. */
    public final void fetchUser(Context ctx, GenericCallback callback, String uid) {
        final Context app = ctx.getApplicationContext();
        AccountManager2.executor.execute(() -> fetch(this, uid, app, callback));
    }

    public final void requestUserInfo(Context ctx, GenericCallback callback, String uid) {
        fetchUser(ctx, callback, uid);
    }

    /** Fetches uid's profile now, on the calling thread, as ChatManager.dispatch does. */
    public static void fetch(ApiClient client, String uid, Context ctx, GenericCallback callback) {
        ChatManager.dispatch(null, uid, ctx, callback);
    }

    /** The signed-in user's id as stored at login, or "". */
    public static String getUserId(Context ctx) {
        return AppPrefs.getPhoneNumber(ctx);
    }

    /** The session token stored at the last login, or "". */
    public static String getSessionId(Context ctx) {
        return ctx.getSharedPreferences("srmt", 0).getString("sId", "");
    }

    public static SparseArray<String[]> parseHobbies(String hobbies) {
        return ChatManager.parseHobbies(hobbies);
    }

    public static SparseArray<String[]> parseTags(String hobbies) {
        return ChatManager.parseHobbies(hobbies);
    }
}
