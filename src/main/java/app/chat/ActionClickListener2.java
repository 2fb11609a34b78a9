package app.chat;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import app.telvidex.school.FirstTimeLoginActivityInstant;
import app.telvidex.school.MainActivityInstant;
import app.telvidex.support.CommonUtils;

/**
 * Kind 2: the OK button of MainActivityInstant.showLoginDialogFromActivity; target is the
 * activity and argument the dialog. As with the login guide's OK (ActionClickListener3), the
 * dialog closes; the instant app then opens its login screen (request 995), while the full app's
 * guest screen finishes, back to the login screen that opened it. Any other kind: the report
 * button of a MainActivityInstant card; target is the CardAdapter and argument the card's
 * CardViewHolder.
 */
public final class ActionClickListener2 implements View.OnClickListener {
    public final int kind;
    public final Object target;
    public final Object argument;

    public ActionClickListener2(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 2: {
                Activity activity = (Activity) target;
                ((Dialog) argument).dismiss();
                if (CommonUtils.isInstantApp2(activity)) {
                    activity.startActivityForResult(new Intent(activity, FirstTimeLoginActivityInstant.class), 995);
                } else {
                    activity.finish();
                }
                return;
            }
            default:
                MainActivityInstant.CardAdapter.showReportDialog((MainActivityInstant.CardAdapter) target,
                        (MainActivityInstant.CardViewHolder) argument);
                return;
        }
    }
}
