/*
 * Dismisses one of three dialog types on click. The kind value picks the cast: 0 for
 * MatchFragment.UnmatchDialog, 1 for ReportAbuseDialog, and any other value for an AppCompat
 * AlertDialog. Every branch only closes the dialog.
 */
package app.message;

import android.app.Dialog;
import android.view.View;

import com.velbetro.sayhi.viewhelper.TenorGifViewActivity;

import app.telvidex.dialog.ReportAbuseDialog;

public final class DialogClickListener2 implements View.OnClickListener {
    public final int kind;
    public final Dialog dialog;

    public DialogClickListener2(Dialog dialog, int kind) {
        this.kind = kind;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // If kind does not match the stored dialog's class, the cast throws ClassCastException
        // before dismiss runs, so the caller must pair each kind with its dialog class.
        switch (kind) {
            case 0:
                ((MatchFragment.UnmatchDialog) dialog).dismiss();
                return;
            case 1:
                ReportAbuseDialog reportAbuseDialog = (ReportAbuseDialog) dialog;
                int dialogType = ReportAbuseDialog.defaultType;
                reportAbuseDialog.dismiss();
                return;
            default:
                androidx.appcompat.app.AppCompatDialog alertDialog = (androidx.appcompat.app.AlertDialog) dialog;
                int gifValue = TenorGifViewActivity.TenorGifFragment.DEFAULT_VALUE;
                alertDialog.dismiss();
                return;
        }
    }
}
