/*
 * Handles a notification reply in an activity. It reads the reply from the "app.him.dt2" extra or,
 * failing that, from the "ktReply" RemoteInput result, decodes the target user from "app.him.dt"
 * and sends the text. The activity stays open while sending, and DirectReplyCallback finishes it
 * once the result arrives. Bad input, or an unranked account with no session, finishes it at once.
 */
package com.velbetro.sayhi.receiver;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.RemoteInput;

import app.account.AccountManager;
import app.account.AppPrefs;
import app.account.ChatManager;
import app.account.NotificationHelper;
import app.chat.model.ChatUser;
import app.telvidex.school.Tracking;
import app.telvidex.school.TrackingInstant;

public class DirectReplyActivity extends AppCompatActivity {

	public static final int RESULT_NONE = 0;

	private void replyMessage(final String userId, final CharSequence reply, ChatUser message) {
		if (reply.length() == 0) return;
		// The peer's language goes with the message only when its peer setting is on; otherwise
		// null is passed.
		String lang = AppPrefs.isPeerSettingOn(this, message.getLanguage())?message.getLanguage():null;
		final String text = reply.toString();
		ChatManager.getInstance().sendMessage(
				this,
				userId,
				text,
				false,
				lang,
				new DirectReplyCallback(DirectReplyActivity.this, message, userId));
	}

	@Override
	protected final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Intent intent = getIntent();
		final String dt = intent.getStringExtra("app.him.dt");
		final CharSequence reply;
		if (intent.hasExtra("app.him.dt2")) {
			reply = intent.getStringExtra("app.him.dt2");
		} else {
			final Bundle results = RemoteInput.getResultsFromIntent(intent);
			reply = results != null ? results.getCharSequence("ktReply") : "";
		}
		if (dt == null || dt.indexOf("_") == -1 || reply == null || reply.toString().trim().length() == 0) {
			finish();
			return;
		}
		// dt must split into at least three underscore-separated parts with numeric second and
		// third fields, such as "abc_1_5"; otherwise onCreate throws.
		final String[] split = dt.split("_");
		final String userId = split[0];
		final int gender = Integer.valueOf(split[1]);
		final long created = Long.valueOf(split[2]);
		ChatUser message = new ChatUser(gender, userId, "");

		if (TrackingInstant.hasSession()) {
			replyMessage(userId, reply, message);
		} else {
			if (AppPrefs.isUnranked(this)) {
				NotificationHelper.cancel2(this, userId);
				finish();
				return;
			} else {
				replyMessage(userId, reply, message);
			}
		}
		Tracking.reportLaunchInfo(this, AccountManager.getInstance(this));
	}
}
