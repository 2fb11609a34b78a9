package app.message;

import android.content.DialogInterface;

import androidx.annotation.NonNull;

public final class FragmentDialogClickListener implements DialogInterface.OnClickListener {
	public final MatchListFragment.MatchUnlinkDialogFragment owner;
	public FragmentDialogClickListener(@NonNull MatchListFragment.MatchUnlinkDialogFragment owner) {
		this.owner = owner;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Same action as DialogClickListener kind 0, for the match list's unlink dialog. Skipped
		// when z() returns null.
		if (owner.z() != null) {
			owner.z().P(owner.B(), 0, null);
		}
	}
}
