package app.session;

import android.content.Context;

import app.account.AccountManager;

/** Work that follows every successful login, after the tasks that waited for it. */
public final class LoginHooks {
    private LoginHooks() {
    }

    /** Tells the server this device is back with a session (sop gt=uls), on the executor. */
    public static void onLoggedIn(Context context) {
        AccountManager.executor.execute(new androidx.activity.l_2(context, 11));
    }
}
