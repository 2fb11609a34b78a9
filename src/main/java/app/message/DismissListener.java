/*
 * Calls WhoLikeMeFragment.UnmatchDialog.clearCallback for its owner every time the dialog is
 * dismissed, whatever caused the dismissal.
 */
package app.message;

import android.content.DialogInterface;

import androidx.annotation.NonNull;

public final class DismissListener implements DialogInterface.OnDismissListener {
	public final WhoLikeMeFragment.UnmatchDialog owner;

	public DismissListener(@NonNull WhoLikeMeFragment.UnmatchDialog owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onDismiss(DialogInterface dialog) {
		WhoLikeMeFragment.UnmatchDialog.clearCallback(owner);
	}
}
