/*
 * Dialog listener that, for any button, dismisses the dialog and then finishes the EditActivity it
 * was built with.
 */
package app.chat;

import android.content.DialogInterface;

import app.telvidex.school.EditActivity;

public final class FinishDialogClick implements DialogInterface.OnClickListener {
	private final EditActivity activity;

	public FinishDialogClick(EditActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.getClass();
		dialog.dismiss();
		activity.finish();
	}
}
