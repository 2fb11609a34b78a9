/*
 * Handles the outcome of a reply sent from BootReceiver. It always cancels that user's
 * notification first and posts it again with an error text if the send failed. It then marks the
 * recipient read under the hash code of the user id.
 */
package com.velbetro.sayhi.receiver;

import android.content.Context;

import app.account.NotificationHelper;
import app.account.ChatDataHelper;
import callback.ResultCallback;
import app.chat.model.ChatUser;
import app.telvidex.school.R;

final class BootReplyCallback implements ResultCallback {
	final Context context;
	final String userId;
	final ChatUser message;

	BootReplyCallback(Context c, String id, ChatUser u) {
		context = c;
		userId = id;
		message  = u; }

@Override
public final void onResult(final int code, final Object text) {
	try {
		final Context context = this.context;
		NotificationHelper.cancel2(context, userId);
		final ChatUser message = this.message;
		if (code != 0) {
			// This one code picks the network-unavailable text. Any other nonzero code shows the
			// generic send-failed text, and zero posts no notification.
			if (code == 19235) {
				NotificationHelper.showMessageNotification(
						context,
						message,
						context.getString(R.string.error_network_not_available),
						0L);
			} else {
				NotificationHelper.showMessageNotification(
						context,
						message,
						context.getString(R.string.msg_status_send_failed),
						0L);
			}
		}
		ChatDataHelper.markRecipientRead(context.getContentResolver(), message.userId.hashCode());
	} catch (Exception e) {
		e.printStackTrace();
	}
}
}
