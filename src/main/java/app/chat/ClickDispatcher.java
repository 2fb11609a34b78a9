/*
 * Click listener that routes to one of six actions by kind, passing a target and a second argument
 * that each branch casts to the types it needs. Kinds 0 and 4 forward to photo adapters with their
 * view holders, and kinds 1 and 2 act on dialogs. Kind 3 opens an abuse report, and every other
 * value shows the tourist card report dialog. ActionClickListener binds kind 2 to the OK button of
 * its unread-message dialog.
 */
package app.chat;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import app.chat.model.UserEntry;
import app.telvidex.dialog.ReportAbuseDialog;
import app.telvidex.school.MainActivity;
import app.telvidex.school.MainActivityInstant;
import app.telvidex.school.MessageActivity;
import app.telvidex.school.OthersProfileActivityInstant;
import app.telvidex.school.SelfPhotoViewActivityInstant;
import app.telvidex.school.TouristMainActivity;
import app.telvidex.support.CommonUtils;

public final class ClickDispatcher implements View.OnClickListener {
    public final int kind;
    public final Object target;
    /**
     * Second value for the branch: a view holder, a dialog or a UserEntry, depending on kind.
     */
    public final Object argument;

    public ClickDispatcher(int i, Object obj, Object obj2) {
        this.kind = i;
        this.target = obj;
        this.argument = obj2;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                // The static helper receives the adapter and the view holder captured when this
                // listener was created.
                MainActivity.PhotoAdapter.onPhotoClick((MainActivity.PhotoAdapter) this.target, (MainActivity.PhotoViewHolder) this.argument);
                return;
            case 1: {
                Context context = (Context) this.target;
                Dialog dialog = (Dialog) this.argument;
                // The dialog is dismissed in both branches; the install flow starts only when
                // running as an instant app.
                if (CommonUtils.isInstantApp2(context)) {
                    dialog.dismiss();
                    MainActivityInstant.openMarketPage(context);
                } else {
                    dialog.dismiss();
                }
                return;
            }
            case 2:
                // Bound by ActionClickListener kind 1 to the OK button of the remove-unread
                // dialog, with that same dialog as the argument.
                MessageActivity.onDismissDialog((MessageActivity) this.target, (Dialog) this.argument);
                return;
            case 3: {
                OthersProfileActivityInstant instant = (OthersProfileActivityInstant) this.target;
                UserEntry entry = (UserEntry) this.argument;
                // The report dialog gets an ActionCallback of kind 2 bound to the same activity
                // and entry.
                new ReportAbuseDialog(instant, entry.getUser().userId, entry.getUser().getNickname(), new ActionCallback(2, instant, entry)).show();
                return;
            }
            case 4:
                SelfPhotoViewActivityInstant.PhotoAdapter.selectItem((SelfPhotoViewActivityInstant.PhotoAdapter) this.target, (SelfPhotoViewActivityInstant.PhotoViewHolder) this.argument);
                return;
            default:
                // Any kind other than 0 to 4 ends up here and casts to the card adapter and card
                // view holder.
                TouristMainActivity.CardAdapter.showReportDialog((TouristMainActivity.CardAdapter) this.target, (TouristMainActivity.CardViewHolder) this.argument);
                return;
        }
    }
}
