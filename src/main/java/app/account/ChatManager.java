package app.account;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.util.SparseArray;

import app.chat.model.ChatUser;
import app.chat.model.UserEntry;
import app.match.DeleteAccountRequest;
import app.match.MatchGpRequest;
import app.matchapi.DeferredRequestTask;
import app.telvidex.school.TrackingInstant;
import callback.GenericCallback;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The chat side of the account: finds users locally or loads them from the server ("match/gp"),
 * sends texts through AccountManager, and tells who the signed-in user is. One instance per
 * process; ApiClient does the same for the instant screens.
 */
public final class ChatManager {
    private static ChatManager instance;

    public static synchronized ChatManager getInstance() {
        if (instance == null) instance = new ChatManager();
        return instance;
    }

    /** Loads uid's profile from the server on the executor; callback, if any, gets the user. */
    public final void loadUser(Context ctx, GenericCallback callback, String uid) {
        AccountManager.executor.execute(new DeferredRequestTask(this, uid, ctx.getApplicationContext(), callback));
    }

    public final void openChatById(Activity activity, GenericCallback callback, String uid) {
        loadUser(activity, callback, uid);
    }

    /**
     * Fetches uid's profile now, on the calling thread. MatchGpRequest stores it in the user cache
     * and the database; callback then gets it. A failed fetch calls nothing.
     */
    public static void dispatch(ChatManager manager, String uid, Context ctx, GenericCallback callback) {
        MatchGpRequest.send(ctx, uid, (code, data) -> {
            if (code == 0 && data != null && callback != null) callback.onResult(((UserEntry) data).getUser());
        });
    }

    /** The stored contact uid, or null. */
    public static ChatUser findContact(ContentResolver resolver, String uid) {
        return ChatDataHelper.loadUser(resolver, uid);
    }

    public final ChatUser findUser(ContentResolver resolver, String uid) {
        return ChatDataHelper.loadUser(resolver, uid);
    }

    /** uid from the user cache, else from the database, or null. */
    public static ChatUser findUser(Context ctx, String uid) {
        return TrackingInstant.getUserInfo(ctx, uid);
    }

    public static ChatUser getChatUser(Context ctx, String uid) {
        return TrackingInstant.getUserInfo(ctx, uid);
    }

    public static ChatUser loadChat(Context ctx, String uid) {
        return TrackingInstant.getUserInfo(ctx, uid);
    }

    public static ChatUser buildShare(Context ctx, String uid) {
        return TrackingInstant.getUserInfo(ctx, uid);
    }

    /** A user from its JSON text (as ChatUser.parse reads it), or null if it does not parse. */
    public static ChatUser parseUser(Context ctx, String json) {
        try {
            return ChatUser.parse(new JSONObject(json));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Sends text to peer: AccountManager stores it as pending, sends it and reports to callback. */
    public final void sendMessage(Context ctx, String peer, String text, boolean flag, String lang, callback.ResultCallback callback) {
        AccountManager.getInstance(ctx).submitUpload(peer, text, flag, lang, callback == null ? null : callback::onResult);
    }

    public static void sendText(Activity activity, String peer, String text, boolean flag, String lang, callback.ResultCallback callback) {
        getInstance().sendMessage(activity, peer, text, flag, lang, callback);
    }

    /** Asks the server to delete the account, giving reason; callback gets the result code. */
    public final void deleteAccount(Activity activity, ResultCallback callback, String reason) {
        final Context ctx = activity.getApplicationContext();
        AccountManager.executor.execute(() ->
                callback.onResult(new DeleteAccountRequest(ctx, AccountManager.authToken, reason).execute(), null));
    }

    /**
     * Takes back a pending deletion. No request in the code cancels one; the server counts the
     * user logging in again as coming back, so this logs in again with the stored login, and
     * callback gets 0 once that login has gone through.
     */
    public final void cancelDeletion(Activity activity, ResultCallback callback) {
        AccountManager.getInstance(activity).login(callback);
    }

    /** Drops the cached profiles, so the next look-up reads the stored (just updated) ones. */
    public static void refresh() {
        TrackingInstant.userCache.clear();
    }

    /** The signed-in user's id ("h" of the login answer). */
    public static String getSelfId() {
        return AccountManager.authToken;
    }

    public static String getSelfInfo() {
        return AccountManager.authToken;
    }

    /** The signed-in user's first photo id. */
    public static String getAvatar() {
        return AccountManager.primaryPhone;
    }

    public static String getIconUrl() {
        return ChatMessageUtils.resolveIconPath(AccountManager.primaryPhone);
    }

    /** The locality of the location the login answer gave, or null. */
    public static String getAcil() {
        return AccountManager.lastLocation == null ? null : AccountManager.lastLocation.locality;
    }

    /**
     * The hobbies text of a profile, a JSON object from category number to a list of names, as
     * category to names; categories that are not numbers are skipped. Empty for empty text.
     */
    public static SparseArray<String[]> parseHobbies(String hobbies) {
        SparseArray<String[]> out = new SparseArray<>();
        if (hobbies == null || hobbies.length() == 0) return out;
        try {
            JSONObject json = new JSONObject(hobbies);
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                JSONArray names = json.optJSONArray(key);
                if (names == null) continue;
                String[] list = new String[names.length()];
                for (int i = 0; i < list.length; i++) list[i] = names.optString(i);
                try {
                    out.put(Integer.parseInt(key), list);
                } catch (NumberFormatException ignored) {
                    // not a category
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return out;
    }

    public static SparseArray<String[]> toHobbyMap(String hobbies) {
        return parseHobbies(hobbies);
    }
}
