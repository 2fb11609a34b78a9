/*
 * Flat view of a user for list display, built either from a parsed UserEntry or directly from a
 * server JSON object. The two constructors differ in defaults: the JSON path leaves fromRecent
 * false, sets liked only when lk is 1, and derives the avatar from img or the first photo.
 * Identity for equals and hashCode is the id alone.
 */
package app.chat.model;

import android.text.TextUtils;

import com.ezroid.chatroulette.structs.MyLocation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class UserSummary {
		public final String id;
		public final long birthday;
		public final int gender;
		public final String avatarUrl;
		public final String city;
		public final List<String> photos;
		public final String name;
		public MyLocation location;
		public final String visitorTag;
		public int badgeCount = 0;
		public final String hobbies;
		public final long updateTime;
		public final boolean liked;
		public final boolean fromRecent;

		/**
		 * A UserEntry source always sets liked and fromRecent to true. City falls back to "" when
		 * the location or its country code is missing or empty.
		 */
		public UserSummary(UserEntry entry) {
			super();
			this.id = entry.getUser().userId;
			
			String cty = null;

			if (entry.location != null) {
				if (!TextUtils.isEmpty(entry.location.countryCode)) {
					cty = entry.location.countryCode;
				}
			}

			if (cty == null) {
				cty = "";
			}

			this.city = cty;
			this.name = entry.getUser().getNickname();
			this.gender = entry.getUser().gender;
			this.birthday = entry.getUser().birthday;
			// The photo list and location are shared with entry, not copied, so later changes to
			// them show up in both.
			this.photos = entry.photos;
			this.avatarUrl = entry.getUser().avatarUrl;
			this.liked = true;
			this.location = entry.location;
			this.fromRecent = true;
			this.hobbies = entry.hobbies;
			this.visitorTag = entry.visitorTag;
			this.updateTime = entry.getUser().getUpdateTime();
		}

		public UserSummary(JSONObject json) {
			super();
			this.fromRecent = false;
			this.id = json.optString("h", "");
			String imgUrl = json.optString("img", "");
			this.city = json.optString("c", "");
			this.name = json.optString("n");
			// Missing g defaults to 2 and missing bir to 0.
			this.gender = json.optInt("g", 2);
			this.birthday = json.optLong("bir", 0);

			if (json.has("ph")) {
				JSONArray photosFromServer = json.optJSONArray("ph");
				if (photosFromServer != null) {
					this.photos = new ArrayList<String>(
							photosFromServer.length());
					// Unlike ChatUser.parse, empty entries are kept as empty strings, so positions
					// match the server array.
					for (int i = 0; i < photosFromServer.length(); i++) {
						this.photos.add(photosFromServer.optString(i, ""));
					}

					// img takes precedence; only an empty img falls back to the first photo, which
					// may itself be empty, e.g. img "" with ph ["x.jpg"] gives x.jpg.
					if (TextUtils.isEmpty(imgUrl) && this.photos.size() > 0) {
						imgUrl = this.photos.get(0);
					}

				} else {
					this.photos = Collections.emptyList();
				}
			} else {
				this.photos = Collections.emptyList();
			}

			this.avatarUrl = imgUrl;
			boolean flag = false;
			if (json.has("lk") && json.optInt("lk", 0) == 1) {
				flag = true;
			}

			this.liked = flag;
			try {
				// location stays null when lc is missing or MyLocation.parse throws.
				if (json.has("lc")) {
					this.location = MyLocation.parse(json);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			this.hobbies = json.optString("hob", "");
			this.visitorTag = json.optString("uv", "");
			this.updateTime = json.optLong("ut", 0);
		}

		@Override
		public final boolean equals(Object other) {
			// Anything but a UserSummary is unequal; only id is compared.
			return other instanceof UserSummary && ((UserSummary) other).id.equals(this.id);
		}

		/**
		 * Null-safe; ids from the JSON constructor default to empty, so two summaries without h
		 * are equal.
		 */
		@Override
		public final int hashCode() {
			return id != null ? id.hashCode() : 0;
		}
	}
