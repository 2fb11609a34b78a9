/*
 * Wraps a server JSON object and exposes its short-keyed fields through getters that never throw.
 * Each getter falls back to a default when the key is missing or of the wrong type. The hash is
 * taken from the object's text once, at construction, and drives both equals and hashCode, so
 * records with identical JSON text are equal regardless of instance.
 */
package app.chat.model;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonRecord {
		private JSONObject json;
		private final int hash;

		private JsonRecord(JSONObject json) {
			this.json = json;
			// The hash is fixed here, so changes made later through getJsonObject do not alter
			// hashCode or equals.
			this.hash = json.toString().hashCode();
		}

		public static JsonRecord wrap(JSONObject json) {
			return new JsonRecord(json);
		}

		/**
		 * Every element must be a JSON object; the first one that is not makes the call throw, and
		 * no partial list is returned.
		 */
		public static ArrayList<JsonRecord> wrapAll(JSONArray json)
				throws JSONException {
			final ArrayList<JsonRecord> list = new ArrayList<JsonRecord>();
			JSONObject item;
			final int length = json.length();

			for (int i = 0; i < length; i++) {
				item = json.getJSONObject(i);
				list.add(new JsonRecord(item));
			}

			return list;
		}

		/**
		 * Map values are stored as strings under their keys; on any failure the result is null
		 * rather than a record.
		 */
		public static JsonRecord fromMap(Map<String, String> map) {
			JsonRecord record = null;
			try {
				JSONObject json = new JSONObject();
				for (String key : map.keySet()) {
					json.put(key, map.get(key));
				}

				record = new JsonRecord(json);
				record.json = json;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return record;
		}

		public final String getDescription() {
			try {
				return json.getString("d");
			} catch (Exception ignored) {
				return "";
			}
		}

		public final String getText() {
			try {
				return json.getString("e");
			} catch (Exception e) {
				e.printStackTrace();
				return "";
			}
		}

		@Override
		public final boolean equals(Object another) {
			return another instanceof JsonRecord && ((JsonRecord) another).hash == this.hash;
		}

		public final String getLabel() {
			try {
				return json.getString("f");
			} catch (Exception ignored) {
				return "";
			}
		}

		/**
		 * Defaults to 1 when g is absent or not an integer, whereas getIntField falls back to -1.
		 */
		public final int getKind() {
			try {
				return json.getInt("g");
			} catch (Exception e) {
				return 1;
			}
		}

		public final String getImageUrl() {
			try {
				return json.getString("img");
			} catch (Exception ignored) {
				return "";
			}
		}

		@Override
		public final int hashCode() {
			return this.hash;
		}

		public final int getIntField(String fieldName) {
			try {
				return json.getInt(fieldName);
			} catch (Exception e) {
				e.printStackTrace();
				return -1;
			}
		}

		public final JSONObject getJsonObject() {
			return json;
		}

		public final String getName() {
			try {
				return json.getString("n");
			} catch (Exception ignored) {
				return "";
			}
		}

		public final String getDetail() {
			try {
				return json.getString("d");
			} catch (Exception ignored) {
				return "";
			}
		}

		/**
		 * A missing or unreadable ts reports the current time, indistinguishable from a real
		 * timestamp.
		 */
		public final long getTimestamp() {
			try {
				return json.getLong("ts");
			} catch (Exception ignored) {
				return System.currentTimeMillis();
			}
		}

		public final String getStringField(String fieldName) {
			try {
				return json.getString(fieldName);
			} catch (Exception e) {
				e.printStackTrace();
				return "";
			}
		}

		public final long getTimestampOrNow() {
			try {
				if (json.has("ts")) {
					return json.getLong("ts");
				}
			} catch (Exception ignored) {
			}
			return System.currentTimeMillis();
		}

		/**
		 * u may hold either a nested object or its JSON text; text is parsed on each call, and
		 * absence or unparsable text gives null.
		 */
		public final JSONObject getUserJson() {
			Object obj = json.opt("u");

			if (obj instanceof String) {
				try {
					return new JSONObject((String) obj);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else if (obj instanceof JSONObject) {
				return (JSONObject) obj;
			}

			return null;
		}

		public final boolean hasField(String fieldName) {
			return json.has(fieldName);
		}

		@Override
		public final String toString() {
			return json.toString();
		}

	}
