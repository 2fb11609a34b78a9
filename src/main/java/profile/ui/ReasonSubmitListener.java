/*
 * Click listener that carries a reason text and an EditText along with the account screen, dialog
 * and activity, and on each click passes all five, in that order, to
 * AccountActivity.startAccountDeletion. Nothing is read from the EditText here; the view itself is
 * handed on, so its contents are whatever they are at click time.
 */
package profile.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.velbetro.sayhi.profile.AccountActivity;

public final class ReasonSubmitListener implements View.OnClickListener {
    public final AccountActivity activity;
    public final Dialog dialog;
    public final Activity context;
    public final String text;
    public final EditText editText;

    public ReasonSubmitListener(AccountActivity activity, Dialog dialog, Activity context, String text, EditText editText) {
        this.activity = activity;
        this.dialog = dialog;
        this.context = context;
        this.text = text;
        this.editText = editText;
    }

    @Override
    public final void onClick(View view) {
        AccountActivity.startAccountDeletion(activity, dialog,context,text,editText);

    }
}
