/*
 * Snapshot of a ChatUser's identity, taken at construction, together with an event's state, time
 * and action; later changes to the ChatUser do not reach it.
 */
package app.chat.model;

import android.text.TextUtils;

import org.json.JSONObject;

public final class UserEvent {
		public final String action;
		public int state;
		public final String userId;
		public final String nickname;
		public final String avatarUrl;
		public final int gender;
		public final String country;
		public final long timestamp;
		public int unread;

		public UserEvent(ChatUser nChatUser, int state, long timestamp,
				String action) {
			super();
			this.userId = nChatUser.userId;
			this.nickname = nChatUser.getNickname();
			this.avatarUrl = nChatUser.avatarUrl;
			this.gender = nChatUser.gender;
			this.country = nChatUser.getCountry();
			this.timestamp = timestamp;
			this.unread = 0;
			this.state = state;
			this.action = action;
		}

		/**
		 * bir is always written, and muting adds op set to slk, e.g. birthday 0 with mute gives
		 * {"bir":0,"op":"slk"}. A JSON failure returns the empty string.
		 */
		public static String buildExtras(long birthday, boolean muteNotification) {
			String output = "";
			try {
				final JSONObject json = new JSONObject();
				json.put("bir", birthday);
				if (muteNotification) {
					json.put("op", "slk");
				}
				output = json.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return output;
		}

		/**
		 * A plain substring test: either op or slk anywhere in the text counts.
		 */
		public static boolean isSilentOp(String extras) {
			return !TextUtils.isEmpty(extras)
					&& (extras.contains("op") || extras.contains("slk"));
		}

	}
