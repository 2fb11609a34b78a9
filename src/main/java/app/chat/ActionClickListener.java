/*
 * Routes a button click to one of several screen actions, picked by an integer kind fixed at
 * construction. The single stored target is cast to the class that kind expects. Kinds 0 to 6 each
 * have their own branch, and any other value falls through to the tourist card adapter's login
 * dialog. The caller must pair each kind with a target of the matching class, or the cast throws
 * ClassCastException on click. The unread-message branch hands its dialog buttons to
 * ClickDispatcher and DialogDismissClickListener from this package.
 */
package app.chat;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.activity.ComponentActivity;
import androidx.appcompat.app.AlertDialog;

import app.account.AccountManager2;
import app.billing.ShareHelper;
import app.telvidex.school.BillingNewActivity;
import app.telvidex.school.EditActivity;
import app.telvidex.school.MainActivityInstant;
import app.telvidex.school.MessageActivity;
import app.telvidex.school.MyProfileActivity;
import app.telvidex.school.MyProfileActivityInstant;
import app.telvidex.school.R;
import app.telvidex.school.SelfPhotoViewActivityInstant;
import app.telvidex.school.SettingActivity;
import app.telvidex.school.SettingActivityInstant;
import app.telvidex.school.TouristMainActivity;

import popup.AlertBuilder;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick; because it is final, one instance performs the same action on
     * every click.
     */
    public final int kind;
    /**
     * Dialog, activity or adapter, depending on kind; onClick casts it without checking.
     */
    public final Object target;

    public ActionClickListener(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                ((EditActivity.PhotoAddDialog) this.target).dismiss();
                return;
            case 1: {
                MessageActivity activity = (MessageActivity) this.target;
                AlertBuilder builder = new AlertBuilder(activity, 0);
                builder.showBanner();
                builder.showIcon();
                builder.setTitle(R.string.notice);
                builder.setMessage(R.string.remove_all_unread_messages);
                // The dialog is shown before its buttons are bound because both button listeners
                // need the AlertDialog that show returns. OK goes through ClickDispatcher kind 2
                // to MessageActivity.onDismissDialog, and cancel uses DialogDismissClickListener
                // kind 1, which calls cancel().
                AlertDialog dialog = builder.show();
                builder.setPositiveButton(android.R.string.ok, new ClickDispatcher(2, activity, dialog));
                builder.setNegativeButton(android.R.string.cancel, new DialogDismissClickListener(dialog, 1));
                return;
            }
            case 2: {
                Context context = (MyProfileActivity) this.target;
                Intent intent = new Intent(context, BillingNewActivity.class);
                // Extra "t" carries 3 here, while the settings branch below sends 2 to the same
                // billing screen; BillingNewActivity reads the value.
                intent.putExtra("t", 3);
                context.startActivity(intent);
                return;
            }
            case 3:
                MainActivityInstant.showLoginDialogFromActivity((MyProfileActivityInstant) this.target);
                return;
            case 4: {
                SelfPhotoViewActivityInstant instant = (SelfPhotoViewActivityInstant) this.target;
                // The score dialog gets AccountManager2.accountState as read at the moment of the
                // click.
                new MyProfileActivityInstant.PhotoScoreDialog(instant, AccountManager2.accountState).show();
                return;
            }
            case 5: {
                ComponentActivity activity = (SettingActivity) this.target;
                Intent intent = new Intent(activity, BillingNewActivity.class);
                intent.putExtra("t", 2);
                // Started for result with request code 102, so SettingActivity receives the
                // billing outcome in its activity-result callback under that code.
                activity.startActivityForResult(intent, 102);
                return;
            }
            case 6:
                ShareHelper.shareText((SettingActivityInstant) this.target);
                return;
            default:
                // Any kind other than 0 to 6 reaches this line, so a listener built with a wrong
                // kind fails here with a ClassCastException against CardAdapter.
                TouristMainActivity.CardAdapter.showLoginDialog((TouristMainActivity.CardAdapter) this.target);
                return;
        }
    }
}
