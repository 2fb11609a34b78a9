/*
 * Result callback for the photo-add dialog that EditDismissListener opens. On code 0 it marks
 * EditActivity to prepend a photo, then shows a media source list built from R.array.select_media.
 */
package app.telvidex.school;

import androidx.appcompat.app.AlertDialog;
import app.chat.EditActivityDialogListener;
import callback.ResultCallback;

final class EditDialogCallback implements ResultCallback {
    final EditActivity.EditCallback holder;

    EditDialogCallback(EditActivity.EditCallback holder) {
        this.holder = holder;
    }

    @Override
    public final void onResult(int what, Object data) {
        if (what == 0) {
            // The prepend mark is set before the chooser is shown; any code other than 0 skips
            // both steps.
            EditActivity.markPrependPhoto(this.holder.activity);
            EditActivity activity = this.holder.activity;
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setItems(R.array.select_media, new EditActivityDialogListener(activity, activity));
            builder.show();
        }
    }
}
