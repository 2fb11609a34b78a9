package androidx.lifecycle;

import android.app.Activity;
import android.content.Intent;

/**
 * UI-thread steps for a screen. Kind 4 refreshes the options menu after a failed profile upload.
 * Any other kind closes the login screen with RESULT_OK.
 */
public final class y_2 implements Runnable {
    public final Object target;
    public final int kind;

    public y_2(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        Activity activity = (Activity) target;
        switch (kind) {
            case 4:
                activity.invalidateOptionsMenu();
                return;
            default:
                Intent intent = new Intent();
                intent.putExtra("app.him.dt", true);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
        }
    }
}
