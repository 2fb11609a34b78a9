package app.chat;

import android.app.Activity;
import android.content.DialogInterface;

import app.telvidex.hi.FirstTimeNewUsrActivity;

public final class FirstTimeDialogClick implements DialogInterface.OnClickListener {
	private final FirstTimeNewUsrActivity activity;
	private final Activity hostActivity;


	public FirstTimeDialogClick(FirstTimeNewUsrActivity activity, Activity hostActivity) {
		this.activity = activity;
		this.hostActivity = hostActivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// which is passed through unchanged, so onPhotoSourceSelected sees the button or item index exactly
		// as the dialog gives it.
		FirstTimeNewUsrActivity.onPhotoSourceSelected(activity, hostActivity, which);
	}
}
