/*
 * Dialog button listener whose action depends on kind. Kind 0 reports result code 0 to the unlink
 * dialog's target fragment, and any other kind calls
 * VerificationPhotoInfoActivity.onDialogConfirmed. The target's type must match kind or the cast
 * fails.
 */
package app.message;

import android.content.DialogInterface;

import androidx.annotation.NonNull;

import com.velbetro.sayhi.VerificationPhotoInfoActivity;

public final class DialogClickListener implements DialogInterface.OnClickListener {
	public final int kind;
	public final Object target;

	public DialogClickListener(@NonNull Object target, int kind) {
		this.kind = kind;
		this.target = target;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch (kind) {
		case 0:
			WhoLikeMeFragment.UnlinkDialogFragment self = (WhoLikeMeFragment.UnlinkDialogFragment) target;
			// Skipped when getTargetFragment() returns null.
			if (self.getTargetFragment() != null) {
				// The dialog's own target request code is passed back, with result 0 and no
				// intent.
				self.getTargetFragment().onActivityResult(self.getTargetRequestCode(), 0, null);
			}
			break;
		default:
			VerificationPhotoInfoActivity vpia = (VerificationPhotoInfoActivity) target;
			VerificationPhotoInfoActivity.onDialogConfirmed(vpia);
			break;
		}
	}
}
