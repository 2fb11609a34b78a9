/*
 * Completes a direct reply on the UI thread. Failures show a toast, and the generic send failure
 * also posts a notification again. Then the recipient is marked read, the notification is
 * cancelled and the activity finishes.
 */
package com.velbetro.sayhi.receiver;

import app.account.ChatDataHelper;
import app.account.NotificationHelper;
import callback.ResultCallback;
import app.chat.model.ChatUser;
import app.telvidex.school.R;

import app.billing.AppUtils;

final class DirectReplyCallback implements ResultCallback {
	final DirectReplyActivity activity;
	final ChatUser message;
	final String userId;

	DirectReplyCallback(DirectReplyActivity act, ChatUser org, String uid) {
		activity = act;
		message  = org;
		userId   = uid;
	}

	@Override
	public final void onResult(final int code, final Object val) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					final DirectReplyActivity activity = DirectReplyCallback.this.activity;
					if(code != 0){
						if(code == 19235){
							AppUtils.showLongToast(activity, R.string.error_network_not_available);
						}else {
							AppUtils.showLongToast(activity, R.string.msg_status_send_failed);
							NotificationHelper.showMessageNotification(
									activity,
									message,
									activity.getString(R.string.msg_status_send_failed),
									0L);
						}
					}
					ChatDataHelper.markRecipientRead(activity.getContentResolver(), message.userId.hashCode());
					NotificationHelper.cancel2(activity, userId);
					activity.finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// This cancel runs on the calling thread, so it may run before or after the posted
		// runnable, depending on whether the callback already runs on the UI thread.
		NotificationHelper.cancel2(activity, userId);
	}
}
