package app.chat;

import android.content.DialogInterface;

import app.telvidex.school.EditActivity;

/**
 * Forwards every dismissal of the edit dialog to handleDismiss, however the dialog was closed.
 */
public final class EditDialogDismissListener implements DialogInterface.OnDismissListener {
    public final EditActivity.EditDialog dialog;
    public EditDialogDismissListener(EditActivity.EditDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        EditActivity.EditDialog.handleDismiss(dialog);
    }
}
