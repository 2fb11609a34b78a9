/*
 * Opens another user's profile screen, looking the user up locally first. openProfileById shows a
 * cached user directly. If none is cached, it fetches the user through ApiClient at once when a
 * session exists, or otherwise queues a DelayedRegistrationTask that makes the same fetch later
 * through AccountManager2.
 */
package app.billing;

import android.app.Activity;
import android.content.Intent;

import app.account.AccountManager2;
import app.account.ApiClient;
import app.chat.model.ChatUser;
import app.telvidex.school.OthersProfileActivityInstant;
import app.telvidex.school.TrackingInstant;

import java.util.concurrent.ExecutorService;

public final class ProfileLauncher extends ActivityFinisher {
    public static void startProfile(Activity activity, ChatUser userInfo, int pos) {
        Intent intent = new Intent(activity, OthersProfileActivityInstant.class);
        // The profile screen receives the user id and list position under these extra keys, and
        // its result comes back with request code 155.
        intent.putExtra("app.him.dt", userInfo.userId);
        intent.putExtra("app.him.dt8", pos);
        activity.startActivityForResult(intent, 155);
        ActivityFinisher.afterStart(activity);
    }

    public static void openProfileById(Activity activity,
                                       String userId) {
        ChatUser userInfo = TrackingInstant.getUserInfo(activity, userId);
        if (userInfo != null) {
            // Position 0 is used because no list position is known on this path.
            ProfileLauncher.startProfile(activity, userInfo, 0);
        } else {
            // Reading the executor makes sure AccountManager2 is initialized
            ExecutorService exec = AccountManager2.executor;
            // With a session, fetch the user right away; otherwise queue a delayed task
            if (TrackingInstant.hasSession()) {
                ApiClient.getInstance().fetchUser
                        (
                                activity,
                                new ActivityResultCallback(activity),
                                userId
                        );
            }else {
                // System.currentTimeMillis() is passed as the task's delayMillis value.
                AccountManager2.enqueueTask
                        (
                                new DelayedRegistrationTask(System.currentTimeMillis(), activity, userId)
                        );
            }
        }
    }
}
