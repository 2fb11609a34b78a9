/*
 * Shared click listener whose kind picks the action. Kind 0 reports code 195 with null data to a
 * ResultCallback target and then cancels the AlertDialog stored as view. Any other kind passes the
 * target NotifyHintFragment and the view to its handleClick. The stored objects must match the
 * types for their kind, or the casts throw ClassCastException.
 */
package app.telvidex.dialog;

import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.velbetro.sayhi.ChatActivity;

import callback.ResultCallback;

public final class ClickHandler implements View.OnClickListener {
    public final int kind;
    public final Object target;
    public final KeyEvent.Callback view;

    public ClickHandler(Object arg1, KeyEvent.Callback arg2, int arg3) {
        this.kind = arg3;
        this.target = arg1;
        this.view = arg2;
    }

    @Override
    public final void onClick(View view) {
        int kind = this.kind;
        KeyEvent.Callback cb = this.view;
        Object target = this.target;

        switch (kind) {
            case 0:
                ((ResultCallback) target).onResult(195, null);
                ((AlertDialog) cb).cancel();
                return;
            default:
                ChatActivity.NotifyHintFragment.handleClick((ChatActivity.NotifyHintFragment) target, (View) cb);
        }
    }
}
