package app.message;

import android.view.View;

import androidx.annotation.NonNull;

public final class ViewClickListener implements View.OnClickListener {
	public final MatchFragment.UnmatchDialog owner;
	public ViewClickListener(@NonNull MatchFragment.UnmatchDialog owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onClick(View v) {
		// Every click on the view confirms the owning UnmatchDialog.
		MatchFragment.UnmatchDialog.confirm(owner);
	}
}
