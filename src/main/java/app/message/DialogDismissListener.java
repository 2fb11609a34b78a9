/*
 * When any dialog it listens to is dismissed, passes the held unmatch dialog to
 * MatchFragment.UnmatchDialog.clearCallback and ignores the dismissed DialogInterface argument.
 */
package app.message;

import android.content.DialogInterface;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {
    public DialogDismissListener(MatchFragment.UnmatchDialog unmatchDialog) {
        dialog = unmatchDialog;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        MatchFragment.UnmatchDialog.clearCallback(this.dialog);
    }

    public final MatchFragment.UnmatchDialog dialog;
}
