package app.chat;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import app.chat.model.UserEntry;
import app.telvidex.school.OthersProfileActivity;
import com.velbetro.sayhi.profile.AccountActivity;

/**
 * Click listener keyed by kind. 0: the chat button of another user's profile (first, second and
 * third are the screen, the user and the button). 1: the "sex" reason of the account deletion
 * picker (the account screen, the picker dialog and its activity).
 */
public final class ProfileClickListener implements View.OnClickListener {
	public final Object first;
	public final Object second;
	public final Object third;
	public final int kind;

	public ProfileClickListener(Object first, Object second, Object third, int kind) {
		this.first = first;
		this.second = second;
		this.third = third;
		this.kind = kind;
	}

	@Override
	public final void onClick(View view) {
		if (kind == 0) {
			OthersProfileActivity.onStartChatClicked((OthersProfileActivity) first, (UserEntry) second, (TextView) third);
		} else {
			AccountActivity.submitSexReason((AccountActivity) first, (Dialog) second, (Activity) third);
		}
	}
}
