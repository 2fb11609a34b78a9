package app.chat;

import android.content.DialogInterface;

import app.telvidex.school.EditActivity;

/**
 * Forwards every dismissal of the edit dialog to clearCallback, however the dialog was closed.
 */
public final class EditDialogDismissListener implements DialogInterface.OnDismissListener {
    public final EditActivity.PhotoAddDialog dialog;
    public EditDialogDismissListener(EditActivity.PhotoAddDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        EditActivity.PhotoAddDialog.clearCallback(dialog);
    }
}
