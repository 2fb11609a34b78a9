/*
 * Click listener that dismisses the one dialog given at construction on every click and does
 * nothing else.
 */
package profile.ui;

import android.app.Dialog;
import android.view.View;


public final class SimpleDialogDismissListener implements View.OnClickListener {
    public final Dialog dialog;

    public SimpleDialogDismissListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }
}
