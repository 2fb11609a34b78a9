package app.message;

import android.view.View;

import androidx.annotation.NonNull;

public final class ButtonClickListener implements View.OnClickListener {
	public final ConversationFragment.UnmatchDialog owner;

	public ButtonClickListener(@NonNull ConversationFragment.UnmatchDialog owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onClick(View v) {
		// Forwards every click, whatever the view, to the owning UnmatchDialog.
		ConversationFragment.UnmatchDialog.notifyAndDismiss(owner);
	}
}
