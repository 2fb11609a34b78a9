/*
 * Click listener indexed by kind, covering billing purchases, name editing, match replies, photo
 * taps and the read-all confirmation of the instant message screen. Each branch casts target and
 * argument to the pair its helper expects. Kinds above 4, and negative kinds, land on the tourist
 * photo adapter. MultiClickListener kind 3 binds kind 4 to the OK button of its confirm dialog.
 */
package app.chat;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatEditText;

import app.telvidex.school.BillingNewActivity;
import app.telvidex.school.EditActivity;
import app.telvidex.school.GotMatchActivityInstant;
import app.telvidex.school.MainActivityInstant;
import app.telvidex.school.MessageActivityInstant;
import app.telvidex.school.TouristMainActivity;

import common.customview.MyEditTextInstant;

public final class ClickRouter implements View.OnClickListener {
    public final int kind;
    public final Object target;
    public final Object argument;

    public ClickRouter(int i, Object obj, Object obj2) {
        this.kind = i;
        this.target = obj;
        this.argument = obj2;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                BillingNewActivity.BillingDialog.purchaseSelected((BillingNewActivity.BillingDialog) this.target, (View) this.argument);
                return;
            case 1:
                // The EditText itself is passed rather than its text, so onConfirmName reads
                // whatever the field holds when the click happens.
                EditActivity.NameEditFragment.onConfirmName((EditActivity.NameEditFragment) this.target, (EditText) this.argument);
                return;
            case 2: {
                GotMatchActivityInstant instant = (GotMatchActivityInstant) this.target;
                // Declared as AppCompatEditText but cast from MyEditTextInstant, so the argument
                // must be that class or the click throws.
                AppCompatEditText editText = (MyEditTextInstant) this.argument;
                // Only a non-blank reply opens the login dialog. For example, "  hi " trims to
                // length 2 and proceeds, while "   " trims to length 0 and nothing happens.
                if (editText.getText().toString().trim().length() != 0) {
                    MainActivityInstant.showLoginDialogFromActivity(instant);
                }
                return;
            }
            case 3:
                MainActivityInstant.PhotoAdapter.onPhotoClicked((MainActivityInstant.PhotoAdapter) this.target, (MainActivityInstant.PhotoViewHolder) this.argument);
                return;
            case 4:
                MessageActivityInstant.onConfirmReadAll((MessageActivityInstant) this.target, (Dialog) this.argument);
                return;
            default:
                TouristMainActivity.PhotoAdapter.onPhotoClicked((TouristMainActivity.PhotoAdapter) this.target, (TouristMainActivity.PhotoViewHolder) this.argument);
                return;
        }
    }
}
