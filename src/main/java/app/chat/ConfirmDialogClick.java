package app.chat;

import android.content.DialogInterface;

import app.telvidex.school.EditActivity;

/**
 * flag is always true, so onSaveConfirmed gets true whichever button was pressed.
 */
public final class ConfirmDialogClick implements DialogInterface.OnClickListener {
	private final EditActivity activity;
	private final boolean flag;


	public ConfirmDialogClick(EditActivity activity) {
		this.activity = activity;
		this.flag = true;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		EditActivity.onSaveConfirmed(activity, flag, dialog);
	}
}
