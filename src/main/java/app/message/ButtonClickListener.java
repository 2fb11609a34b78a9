/*
 * Forwards every click on its view to WhoLikeMeFragment.UnmatchDialog.confirm for the dialog given
 * at construction.
 */
package app.message;

import android.view.View;

import androidx.annotation.NonNull;

public final class ButtonClickListener implements View.OnClickListener {
	public final WhoLikeMeFragment.UnmatchDialog owner;

	public ButtonClickListener(@NonNull WhoLikeMeFragment.UnmatchDialog owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onClick(View v) {
		WhoLikeMeFragment.UnmatchDialog.confirm(owner);
	}
}
