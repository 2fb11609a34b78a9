package app.message;

import android.view.View;

import androidx.annotation.NonNull;

public final class ViewClickListener implements View.OnClickListener {
	public final MatchListFragment.MatchUnmatchDialog owner;
	public ViewClickListener(@NonNull MatchListFragment.MatchUnmatchDialog owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onClick(View v) {
		// Every click on the view confirms the owning MatchUnmatchDialog.
		MatchListFragment.MatchUnmatchDialog.confirm(owner);
	}
}
