/*
 * Hands each click on the edit dialog to retryUploadOnDismiss with the activity, a confirm flag
 * the constructor always sets true, and the clicked dialog; the button index is ignored.
 */
package app.chat;

import android.content.DialogInterface;

import app.telvidex.school.EditActivityInstant;

public final class EditDialogOkListener implements DialogInterface.OnClickListener {
    public final EditActivityInstant activity;
    public final boolean confirm;
    public EditDialogOkListener(EditActivityInstant editActivityInstant) {
        this.activity = editActivityInstant;
        this.confirm = true;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        EditActivityInstant.retryUploadOnDismiss(this.activity, this.confirm, dialogInterface);
    }
}
