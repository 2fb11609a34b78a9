package app.chat;

import android.view.View;

import app.telvidex.school.GotMatchActivityInstant;
import app.telvidex.school.MainActivityInstant;

/**
 * The send button of GotMatchActivityInstant (kind 2, the only kind); target is the activity and
 * the edit text is the message box. A guest of the instant app cannot send, so the click shows the
 * login/install dialog, as the screen's chat button does; the typed text stays in the box.
 */
public final class EditTextClickListener implements View.OnClickListener {
    public final int kind;
    public final GotMatchActivityInstant activity;
    public final View editText;

    public EditTextClickListener(int kind, GotMatchActivityInstant activity, View editText) {
        this.kind = kind;
        this.activity = activity;
        this.editText = editText;
    }

    @Override
    public final void onClick(View view) {
        MainActivityInstant.showLoginDialog(activity);
    }
}
