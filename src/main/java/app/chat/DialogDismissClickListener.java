/*
 * Click listener that closes one dialog: kind 0 calls dismiss, and every other kind calls cancel.
 */
package app.chat;

import android.app.Dialog;
import android.view.View;

public final class DialogDismissClickListener implements View.OnClickListener {
    public final int kind;
    public final Dialog dialog;

    public DialogDismissClickListener(Dialog dialog, int i) {
        this.kind = i;
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                this.dialog.dismiss();
                return;
            default:
                // cancel() also notifies the dialog's cancel listener before dismissing it, which
                // dismiss() alone does not.
                this.dialog.cancel();
                return;
        }
    }
}
