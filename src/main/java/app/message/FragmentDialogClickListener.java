package app.message;

import android.content.DialogInterface;

import androidx.annotation.NonNull;

public final class FragmentDialogClickListener implements DialogInterface.OnClickListener {
	public final MatchFragment.UnlinkDialogFragment owner;
	public FragmentDialogClickListener(@NonNull MatchFragment.UnlinkDialogFragment owner) {
		this.owner = owner;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Same action as DialogClickListener kind 0, for the match list's unlink dialog. Skipped
		// when getTargetFragment() returns null.
		if (owner.getTargetFragment() != null) {
			owner.getTargetFragment().onActivityResult(owner.getTargetRequestCode(), 0, null);
		}
	}
}
