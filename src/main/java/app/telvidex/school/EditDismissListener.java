/*
 * When a dialog is dismissed, opens EditActivity's PhotoAddDialog in mode 1 on the same activity,
 * and routes its result to an EditDialogCallback wrapping the same EditCallback.
 */
package app.telvidex.school;

import android.content.DialogInterface;

public final class EditDismissListener implements DialogInterface.OnDismissListener {
    public final EditActivity.EditCallback callback;

    public EditDismissListener(EditActivity.EditCallback editCallback) {
        this.callback = editCallback;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialogInterface) {
        EditActivity.EditCallback editCallback = this.callback;
        editCallback.getClass();
        EditDialogCallback editDialogCallback = new EditDialogCallback(editCallback);
        // Each dismissal builds a new dialog and a new callback; nothing is reused between
        // dismissals.
        new EditActivity.PhotoAddDialog(editCallback.activity, 1, editDialogCallback).show();
    }
}
