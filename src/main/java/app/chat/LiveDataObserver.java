/*
 * LiveData observer with two branches chosen by action: action 0 shows the target view when the
 * emitted AdState is non-null and hides it when null, and any other action passes the emitted
 * Cursor and the target, cast to MessageActivity, to updateMatchTabCount.
 */
package app.chat;

import android.database.Cursor;
import android.view.KeyEvent;
import android.view.View;

import app.telvidex.school.BillingNewActivity;
import app.telvidex.school.MessageActivity;
import ads.AdState;

public final class LiveDataObserver implements androidx.lifecycle.Observer {
    public final int action;
    /**
     * Typed as KeyEvent.Callback because both View and Activity implement it, so one field holds
     * either target.
     */
    public final KeyEvent.Callback target;
    public LiveDataObserver(KeyEvent.Callback callback, int i) {
        this.action = i;
        this.target = callback;
    }

    @Override
    public final void onChanged(Object obj) {
        int i = this.action;
        KeyEvent.Callback callback = this.target;
        switch (i) {
            case 0:
                View view = (View) callback;
                AdState offer = (AdState) obj;
                int i2 = BillingNewActivity.BillingDialog.NO_TYPE;
                // 8 is View.GONE, which also frees the view's layout space, and 0 is View.VISIBLE.
                view.setVisibility(offer == null ? 8 : 0);
                return;
            default:
                MessageActivity.updateMatchTabCount((MessageActivity) callback, (Cursor) obj);
                return;
        }
    }
}
