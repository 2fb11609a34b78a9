/*
 * Click listener that only dismisses the dialog it was built with; it takes an AlertDialog but
 * keeps it as a plain Dialog.
 */
package app.telvidex.school;

import android.app.Dialog;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

final class DialogDismissClickListener implements View.OnClickListener {
    final Dialog dialog;

    DialogDismissClickListener(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}
