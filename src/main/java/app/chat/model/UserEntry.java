/*
 * Parses a user JSON record into a ChatUser plus visit-related details. It registers the user in
 * TrackingInstant.userCache keyed by userId, replacing any earlier object for that id. Any
 * exception during parsing makes parse return null, so callers must handle a null entry.
 */
package app.chat.model;

import app.telvidex.school.TrackingInstant;

import com.ezroid.chatroulette.structs.MyLocation;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class UserEntry {
		private final ChatUser user;
		public MyLocation location;
		public String hobbies;
		public long birthday;
		public String visitorTag;
		public ArrayList<String> photos;
		public int visitCount = 0;

		private UserEntry(ChatUser user) {
			super();
			this.location = null;
			this.user = user;
		}

		public static UserEntry parse(JSONObject json) {
			try {
				final ChatUser user = ChatUser.parse(json);
				json.toString();
				final UserEntry entry = new UserEntry(user);

				if (json.has("zc")) {
					json.getLong("zc");
				}

				if (json.has("z")) {
					json.getInt("z");
				}

				if (json.has("hob")) {
					entry.hobbies = json.getString("hob");
				}

				entry.visitorTag = json.optString("uv", "");
				if (json.has("tz")) {
					json.getInt("tz");
				}

				if (json.has("vd")) {
					json.getString("vd");
				}

				// birthday stays 0 when bir is absent, unlike ChatUser.parse, which stores -1.
				if (json.has("bir")) {
					entry.birthday = json.getLong("bir");
				}
				try {
					if (json.has("lc")) {
						entry.location = MyLocation.parse(json);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// photos is never null on success. A ph array gives its entries in order,
				// including empty ones, and the first one becomes the avatar through setAvatarUrl
				// and its prefix rule.
				final JSONArray photoArray = json.optJSONArray("ph");
				if (photoArray != null) {
					entry.photos = new ArrayList<String>(photoArray.length() + 1);
					for (int i = 0; i < photoArray.length(); i++) {
						entry.photos.add(photoArray.getString(i));
					}
				} else {
					entry.photos = new ArrayList<String>();
				}
				// if the images size greater than 0 then the 0 index is avatar
				if (entry.photos.size() > 0) {
					user.setAvatarUrl(entry.photos.get(0));
				}
				
				TrackingInstant.userCache.put(user.userId, user);
				
				return entry;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		public final ChatUser getUser() {
			return user;
		}

	}
