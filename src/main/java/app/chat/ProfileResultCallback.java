package app.chat;

import android.widget.TextView;

import app.chat.model.UserEntry;
import app.telvidex.school.OthersProfileActivity;
import callback.ResultCallback;

/**
 * The friend request sent from another user's profile: the result goes to
 * OthersProfileActivity.onChatResult on the UI thread.
 */
public final class ProfileResultCallback implements ResultCallback {
	private final OthersProfileActivity activity;
	private final UserEntry entry;
	private final TextView chatButton;

	public ProfileResultCallback(OthersProfileActivity activity, UserEntry entry, TextView chatButton) {
		this.activity = activity;
		this.entry = entry;
		this.chatButton = chatButton;
	}

	@Override
	public final void onResult(int code, Object data) {
		activity.runOnUiThread(() -> OthersProfileActivity.onChatResult(activity, code, entry, chatButton));
	}
}
