/*
 * Represents a chat peer built from server JSON and carries optional profile extras that can be
 * flattened to a JSON string and read back. parse fills the required identity fields first and the
 * optional ones in a guarded block. toExtrasJson, and applyExtras through
 * ProfileDetails.parseExtras, round-trip birthday, photos, language and hobbies under the keys
 * bir, plk, lan and hob. Equality and hashing rest on userId alone, so two objects for the same
 * user collapse in sets and maps.
 */
package app.chat.model;

import android.content.Context;
import android.text.TextUtils;

import androidx.core.util.Pair;

import app.telvidex.school.R;

import app.match.ApiBase;

import com.ezroid.chatroulette.structs.MyLocation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ChatUser {
		private String country;
		private String nickname;
		public String avatarUrl;
		private long cachedAt = 0;
		public final int gender;
		public final String userId;
		private long lastSeen;
		public long status;
		private String language = "";
		public long serverId;
		public String hobbies = "";
		public String[] photos = null;
		public long birthday = 0;

		public ChatUser(int gender, String userId, String name) {
			this(gender, userId, name, "");
		}

		public ChatUser(int gender, String userId, String name, String country) {
			this.avatarUrl = "";
			this.userId = userId;
			this.nickname = name;
			this.gender = gender;
			this.country = country;
		}

		/**
		 * Keys h, n and g are read with throwing getters, so a missing identity field makes the
		 * whole call throw JSONException. Every later field sits inside a catch that only logs, so
		 * a failure part way returns a user with the fields read up to that point.
		 */
		public static ChatUser parse(JSONObject json) throws JSONException {
			String userId = json.getString("h");
			String name = json.getString("n");
			final ChatUser user = new ChatUser(json.getInt("g"), userId, name);
			try {
				user.avatarUrl = json.optString("img", json.optString("ph", ""));
				if (json.has("ls")) {
					// ls is a server time shifted by ApiBase.timeOffset; without it the user
					// counts as cached now.
					user.cachedAt = (json.getLong("ls") + ApiBase.timeOffset);
				} else {
					user.cachedAt = System.currentTimeMillis();
				}

				user.lastSeen = json.optLong("ut");
				user.status = json.optInt("p");
				json.optLong("j");
				user.serverId = json.optLong("nn");
				user.country = json.optString("c", "");
				user.language = json.optString("lan", "");
				user.hobbies = json.optString("hob", "");
				if (json.has("lc")) {
					try {
						MyLocation.parse(json);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// Absent bir becomes -1, not the field default 0; toExtrasJson writes birthday
				// only when it is positive.
				if (json.has("bir")) {
					user.birthday = json.optLong("bir", -1);
				} else {
					user.birthday = -1;
				}

				// Empty strings in the ph array are skipped and photos stays null when nothing
				// remains, e.g. an array of "" and "a" yields one photo, a, while an array of just
				// "" leaves photos null.
				final JSONArray photosFromServer = json.optJSONArray("ph");
				if (photosFromServer != null && photosFromServer.length() > 0) {
					final ArrayList<String> aList = new ArrayList<String>(
							photosFromServer.length());
					for (int i = 0; i < photosFromServer.length(); i++) {
						String str1 = photosFromServer.optString(i);
						if (!TextUtils.isEmpty(str1)) {
							aList.add(str1);
						}
					}
					if (aList.size() > 0) {
						user.photos = aList.toArray(new String[aList.size()]);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return user;
		}

		public final String getCountry() {
			return this.country;
		}

		public final String getNickname() {
			return this.nickname;
		}
		
		/**
		 * The system user check is made before the ban flag; otherwise bit 4 of the low 32 bits of
		 * lastSeen marks a ban, so an update time of 5 shows the banned text and 3 shows the
		 * nickname.
		 */
		public final String getDisplayName(Context activity) {
			if (isSystemUser()) {
				return activity.getString(R.string.message_center);
			} else if (((int) this.lastSeen & 4) != 0) {
				return activity.getString(R.string.account_banned);
			} else {
				return this.nickname;
			}
		}

		/**
		 * Only fields with content are emitted: birthday above zero, a non-empty photo array as
		 * plk, and non-empty language and hobbies. With nothing to emit, the result is the empty
		 * string rather than {}. Lists become JSONArray values; everything else is stored as is.
		 */
		public final String toExtrasJson() {
			long birthDate = this.birthday;
			String[] allPhotos = this.photos;
			String lang = this.language;
			String hobby = this.hobbies;
			final ArrayList<Pair> fields = new ArrayList<Pair>(3);

			if (birthDate > 0) {
				fields.add(new Pair("bir", birthDate));
			}

			if (allPhotos != null && allPhotos.length > 0) {
				fields.add(new Pair("plk", Arrays.asList(allPhotos)));
			}

			if (!TextUtils.isEmpty(lang)) {
				fields.add(new Pair("lan", lang));
			}

			if (!TextUtils.isEmpty(hobby)) {
				fields.add(new Pair("hob", hobby));
			}

			JSONObject object = new JSONObject();
			for (Pair ngif : fields) {
				if (ngif.second instanceof List) {
					try {
						object.put((String) ngif.first, new JSONArray((List<?>) ngif.second));
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				} else {
					try {
						object.put((String) ngif.first, ngif.second);
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}
			}

			return object.length() > 0 ? object.toString() : "";
		}

		@Override
		public final boolean equals(Object arg) {
			// Expects a ChatUser argument and compares userId only, consistent with hashCode.
			return this.userId.equals(((ChatUser) arg).userId);
		}

		public final String getLanguage() {
			return this.language;
		}

		public final long getCachedAt() {
			return this.cachedAt;
		}

		public final String getFullName() {
			return this.nickname;
		}

		@Override
		public final int hashCode() {
			return this.userId.hashCode();
		}

		public final long getUpdateTime() {
			return this.lastSeen;
		}

		public final boolean isSystemUser() {
			return userId.equals("10003");
		}

		public final void setCountry(String country) {
			this.country = country;
		}

		/**
		 * Returns whether the stored value changed. A non-empty url with no underscore gets the
		 * moca-icon_ prefix, e.g. abc becomes moca-icon_abc, while a_b or an empty string are
		 * stored unchanged. The comparison is made against the raw argument, before prefixing.
		 */
		public final boolean setAvatarUrl(String url) {
			if (!this.avatarUrl.equals(url)) {
				if (!TextUtils.isEmpty(url) && url.indexOf('_') == -1) {
					this.avatarUrl = "moca-icon_" + url;
				} else {
					this.avatarUrl = url;
				}
				return true;
			}
			return false;
		}

		public final void setLanguage(String language) {
			this.language = language;
		}

		public final void setCachedAt(long cacheTime) {
			this.cachedAt = cacheTime;
		}

		public final boolean setNickname(String newNickname) {
			if (!this.nickname.equals(newNickname)) {
				this.nickname = newNickname;
				return true;
			}
			return false;
		}

		/**
		 * All four fields are overwritten, so keys missing from extrasJson reset birthday to -1,
		 * photos to null, and language and hobbies to empty.
		 */
		public final void applyExtras(String extrasJson) {
			// Parse extras into types defined in ProfileDetails class.
			final ProfileDetails profileDetails = ProfileDetails
					.parseExtras(extrasJson);
			this.birthday = profileDetails.birthday;
			this.photos = profileDetails.photos;
			this.language = profileDetails.language;
			this.hobbies = profileDetails.hobbies;
		}

		public final void setUpdateTime(long updateTime) {
			this.lastSeen = updateTime;
		}
		
		public static final class ProfileDetails {

			public final long birthday;
			public final String hobbies;

			public final String[] photos;

			public final String language;

			public ProfileDetails(long birthday, String language,
					String hobbies, String[] photoLinks) {
				super();
				this.language = language;
				this.photos = photoLinks;
				this.birthday = birthday;
				this.hobbies = hobbies;
			}

			/**
			 * A null, empty or malformed string yields all defaults; empty plk entries are
			 * dropped, matching parse.
			 */
			public static ProfileDetails parseExtras(String jsonString) {
				long birthday = -1;
				String[] allPhotos = null;
				String language = "";
				String hobbies = "";
				if (!TextUtils.isEmpty(jsonString)) {
					JSONObject json;
					try {
						json = new JSONObject(jsonString);
					} catch (JSONException e) {
						e.printStackTrace();
						json = null;
					}

					if (json != null) {
						birthday = json.optLong("bir", -1);
						final JSONArray photosFromServer = json
								.optJSONArray("plk");
						if (photosFromServer != null
								&& photosFromServer.length() > 0) {
							final ArrayList<String> aList = new ArrayList<String>(
									photosFromServer.length());
							for (int i = 0; i < photosFromServer.length(); i++) {
								String str1 = photosFromServer.optString(i);
								if (!TextUtils.isEmpty(str1)) {
									aList.add(str1);
								}
							}
							if (aList.size() > 0) {
								allPhotos = aList.toArray(new String[aList.size()]);
							}
						}
						language = json.optString("lan", "");
						hobbies = json.optString("hob", "");
					}
				}
				return new ProfileDetails(birthday, language, hobbies, allPhotos);
			}

		}
	}
