/*
 * Starts the profile and chat screens for a user. Profile screens always start for result with
 * request code 155, carry the user id and the caller's code in extras, and then call afterStart.
 * openProfileById takes the user from TrackingInstant first, then looks it up through ChatManager
 * when a session exists, and otherwise queues an InstantLookupTask.
 */
package app.billing;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import app.telvidex.school.GotMatchActivity;
import app.telvidex.school.OthersProfileActivity;
import app.telvidex.school.Tracking;
import app.telvidex.school.TrackingInstant;
import app.chat.model.ChatUser;
import app.account.AccountManager;
import app.account.ChatManager;

import com.velbetro.sayhi.ChatActivity;
import com.velbetro.sayhi.ChatOfficialActivity;

import java.util.concurrent.ExecutorService;

public final class ProfileNavigator
extends ActivityFinisher {

    /**
     * Same as openProfileForResult with request code 0.
     */
    public static void openProfile(Activity activity, ChatUser user) {
        Intent i3 = new Intent(activity, OthersProfileActivity.class);
        i3.putExtra("app.him.dt", user.userId);
        i3.putExtra("app.him.dt8", 0);
        activity.startActivityForResult(i3, 155);
        afterStart(activity);
    }

    public static void openProfileForResult(Activity activity, ChatUser user, int requestCode) {
        Intent i = new Intent(activity, OthersProfileActivity.class);
        i.putExtra("app.him.dt", user.userId);
        // The caller's code travels in the extra; the activity request code stays 155.
        i.putExtra("app.him.dt8", requestCode);
        activity.startActivityForResult(i, 155);
        afterStart(activity);
    }

    public static void openProfileById(Activity activity, String userId) {
        ChatUser u = TrackingInstant.getUserInfo(activity, userId);
        // A user found through TrackingInstant opens directly, without a lookup.
        if (u != null) {
            openProfileForResult(activity, u, 0);
            return;
        }

        ExecutorService ex = AccountManager.executor;
        boolean sessionExist = TrackingInstant.hasSession();
        if (sessionExist) {
            // The lookup result goes to ProfileOpenCallback, which opens the profile with request
            // code 0.
            ChatManager.getInstance().openChatById(activity, new ProfileOpenCallback(activity, 0), userId);
        } else {
            // With no session yet, the lookup is deferred as a task stamped with the current time.
            AccountManager.enqueueCallback(new InstantLookupTask(System.currentTimeMillis(), activity, userId));
        }
    }

    public static void openChatWithMessage(GotMatchActivity activity, ChatUser user, String message) {
        int flag = Tracking.FLAG_NONE;
        Class<?> cls;
        boolean fakeEmail = AppUtils.isFakeEmail(user.userId);
        // Fake-email ids and system users both open the official chat screen; all other users open
        // the normal chat.
        if (fakeEmail) {
            cls = ChatOfficialActivity.class;
        } else if (user.isSystemUser()) {
            cls = ChatOfficialActivity.class;
        } else {
            cls = ChatActivity.class;
        }
        Intent i5 = new Intent(activity, cls);
        i5.putExtra("app.him.dt", user.userId);
        boolean emptyVal = TextUtils.isEmpty(message);
        // The message extras are added only for a non-empty message, so a null or empty message
        // opens the chat without them.
        if (!emptyVal) {
            i5.putExtra("him.txt", message);
            i5.putExtra("app.him.dt10", true);
        }
        // Started without a request code, unlike the profile screens.
        activity.startActivity(i5);
    }

}
