package androidx.activity;

import android.content.Context;
import android.view.View;

import app.matchapi.UnreadStatusRequest;
import com.google.android.material.internal.ViewUtils;

/**
 * Kind 9 focuses a field and shows the keyboard. Any other kind sends the unread status on the
 * executor; its result is not needed.
 */
public final class l_2 implements Runnable {
    public final Object target;
    public final int kind;

    public l_2(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 9:
                ViewUtils.requestFocusAndShowKeyboard((View) target);
                return;
            default:
                UnreadStatusRequest.requestUnreadStatus((Context) target, new y_2());
        }
    }
}
