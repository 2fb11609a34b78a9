/*
 * Handles three broadcasts. After boot it reports launch info; after an app update it also
 * registers the push token again. For the "app.him.nmsg" action it sends a notification reply to
 * the chat user encoded in the intent. The reply goes out when a tracking session exists or the
 * account is not unranked; otherwise the user's notification is cancelled and nothing is sent or
 * reported.
 */
package com.velbetro.sayhi.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.RemoteInput;

import app.account.AccountManager;
import app.account.AppPrefs;
import app.account.ChatManager;
import app.account.NotificationHelper;
import app.chat.model.ChatUser;
import app.telvidex.school.Tracking;
import app.telvidex.school.TrackingInstant;

public class BootReceiver extends BroadcastReceiver {
	/**
	 * Sends the text through ChatManager, and BootReplyCallback handles the outcome. A language is
	 * passed only when the peer setting for the message's language is on; otherwise it is null.
	 */
	private static void sendReply(
			final Context context,
			final String userId,
			final CharSequence reply,
			final ChatUser message) {
		if (reply.length() == 0) return;
		String lang = AppPrefs.isPeerSettingOn(context, message.getLanguage())?message.getLanguage():null;

		final String text = reply.toString();
		ChatManager.getInstance().sendMessage(
				context,
				userId,
				text,
				false,
				lang,
				new BootReplyCallback(context, userId, message));
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		try {
			String action = intent.getAction();
			// A null action throws here and is swallowed by the catch, as are the parse failures
			// below.
			if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {
				Tracking.reportLaunchInfo(context, AccountManager.getInstance(context));
			} else if (action.equals(Intent.ACTION_MY_PACKAGE_REPLACED)) {
				Tracking.reportLaunchInfo(context, AccountManager.getInstance(context));
				Tracking.registerPushToken(context);
			} else if(TextUtils.equals(action, "app.him.nmsg")) {
				final String dt = intent.getStringExtra("app.him.dt");
				final CharSequence reply;
				if (intent.hasExtra("app.him.dt2")) {
					reply = intent.getStringExtra("app.him.dt2");
				} else {
					final Bundle results = RemoteInput.getResultsFromIntent(intent);
					reply = results != null ? results.getCharSequence("ktReply") : "";
				}
				if (dt == null || dt.indexOf("_") == -1 || reply == null || reply.toString().trim().length() == 0) {
					return;
				}
				// dt is read as "id_gender_created": for example, "abc_1_5" gives user "abc",
				// gender 1 and created 5. Fewer than three parts, or non-numeric fields, throw and
				// are caught.
				final String[] split = dt.split("_");
				final String userId = split[0];
				final int gender = Integer.valueOf(split[1]);
				final long created = Long.valueOf(split[2]);
				ChatUser message = new ChatUser(gender, userId, "");

				if (TrackingInstant.hasSession()) {
					sendReply(context, userId, reply, message);
				} else {
					if (AppPrefs.isUnranked(context)) {
						NotificationHelper.cancel2(context, userId);
						return;
					} else {
						sendReply(context, userId, reply, message);
					}
				}
				Tracking.reportLaunchInfo(context, AccountManager.getInstance(context));
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
}
