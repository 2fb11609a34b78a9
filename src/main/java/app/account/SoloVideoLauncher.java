/*
 * Once the user lookup returns, starts the solo receiving video activity in the app.telvidex.hi
 * package with the caller's name and the second video parameter. The user passed in is not used,
 * and videoParams needs at least two entries. FLAG_ACTIVITY_NEW_TASK lets the start work from a
 * non-activity context.
 */
package app.account;

import android.content.Context;
import android.content.Intent;

import app.chat.model.ChatUser;
import callback.GenericCallback;

public final class SoloVideoLauncher implements GenericCallback {
    public final String userName;
    public final Context context;
    public final String[] videoParams;

    public SoloVideoLauncher(String name, String[] params, Context ctx) {
        userName = name;
        videoParams = params;
        context = ctx;
    }

    @Override
    public void onResult(ChatUser user) {
        final Intent intent = new Intent();
        intent.setClassName("app.telvidex.hi", "app.telvidex.hi.videochat.SoloReceivingActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("app.him.dt2", userName);
        intent.putExtra("app.him.dt3", videoParams[1]);
        context.startActivity(intent);
    }

}
