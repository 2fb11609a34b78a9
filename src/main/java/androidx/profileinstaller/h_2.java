package androidx.profileinstaller;

import android.app.Activity;
import android.content.Context;

import app.account.CheckAndSaveTask;
import app.billing.AppUtils;

/**
 * Kind 6 saves a new city on the executor. Kind 7 shows a short toast on the UI thread.
 */
public final class h_2 implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;

    public h_2(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 6:
                new CheckAndSaveTask((Context) second, (String) first).run();
                return;
            default:
                AppUtils.showShortToastSafe((Activity) first, (String) second);
        }
    }
}
