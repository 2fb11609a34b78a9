/*
 * Bridges a DialogInterface click into EditActivity, keeping the two references given at
 * construction for the static handler.
 */
package app.chat;

import android.app.Activity;
import android.content.DialogInterface;

import app.telvidex.school.EditActivity;

/**
 * Dialog click listener that hands the clicked index to EditActivity.onPhotoSourceChosen.
 */
public final class EditActivityDialogListener implements DialogInterface.OnClickListener {
    public final EditActivity editActivity;
    public final Activity activity;

    /**
     * Both parameters are EditActivity instances; the second is stored as a plain Activity for the
     * handler's activity argument.
     */
    public EditActivityDialogListener(EditActivity editActivity, EditActivity editActivity2) {
        this.editActivity = editActivity;
        this.activity = editActivity2;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        // i is the position of the tapped item, or a negative button constant such as
        // BUTTON_POSITIVE (-1) when a dialog button is pressed.
        EditActivity.onPhotoSourceChosen(this.editActivity, this.activity, i);
    }
}
