package app.session;

import android.content.Context;

import app.account.AccountManager;

/** Work that follows every successful login, after the tasks that waited for it. */
public final class LoginHooks {
    private LoginHooks() {
    }

    /** Sends the unread-status ping (sop gt=uls) on the executor, as a dismissed notification does. */
    public static void onLoggedIn(Context context) {
        AccountManager.executor.execute(new androidx.activity.l_2(context, 11));
    }
}
