/*
 * A delayed task that ProfileNavigator.openProfileById queues when no session exists. When it
 * runs, it looks the user up by name through ChatManager and opens the profile with request code
 * 0; any exception is caught and the task ends.
 */
package app.billing;

import android.app.Activity;

import app.task.DelayedTask;
import app.account.ChatManager;

final class InstantLookupTask extends DelayedTask {
    final Activity activity;
    final String name;
    final int requestCode;

    InstantLookupTask(long time, Activity activity, String name) {
        super(time);
        this.activity = activity;
        this.name = name;
        this.requestCode = 0;
    }

    @Override
    public final void execute() {

        try {
            final Activity a = activity;
            ChatManager.getInstance().openChatById(a, new ProfileOpenCallback(a, requestCode), name);
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }
}
