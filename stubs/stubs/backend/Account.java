// Stand-in for the app's backend server: one stored account, with the profile fields the client
// reads, its likes and matches, and the events queued for it until "sop gt=ef" hands them out.
package stubs.backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Account {
    final String id;
    final String loginKey;
    final String password;

    String nickname = "";
    int gender;
    String country = "";
    String language = "";
    long birthday;
    String hobbies = "";
    String verification = "";
    int interest = 2;
    /** "lat,lon", as MyLocation.toString() writes it. */
    String location = "";
    String area = "";
    String locality = "";
    /** Flag bits: 4 = suspended, 0x10 = avatar verified. */
    long flags;
    int accountStatus;
    long vipUntil;
    long eyeUntil;
    int superLikes;
    int freeLikes;
    long lastSeen;
    boolean deleted;
    /** Asked for with sop gt=delete_account; a login before completeDeletion clears it. */
    boolean deletionPending;
    boolean selfiePending;
    String email = "";
    String referrer = "";
    String deviceId = "";
    /** The push registration id the device last sent ("u" rid). */
    String pushToken = "";

    final List<String> photos = new ArrayList<>();
    /** Liked user id to the time of the like. */
    final Map<String, Long> likes = new LinkedHashMap<>();
    final Set<String> superLiked = new LinkedHashSet<>();
    final Set<String> passes = new LinkedHashSet<>();
    /** Matched user id to the time of the match. */
    final Map<String, Long> matches = new LinkedHashMap<>();
    final List<Event> events = new ArrayList<>();
    /** Highest event time handed out by "sop gt=ef"; the login answer's "ts". */
    long delivered;

    Account(String id, String loginKey, String password) {
        this.id = id;
        this.loginKey = loginKey;
        this.password = password;
    }

    /** One queued record, in the shape MessageDispatcher.dispatch reads. */
    static final class Event {
        final long ts;
        final String json;

        Event(long ts, String json) {
            this.ts = ts;
            this.json = json;
        }
    }

    String avatar() {
        return photos.isEmpty() ? "" : photos.get(0);
    }

    /** The user object read by ChatUser.parse and UserEntry.parse (gp, guh, event "u"). */
    Map<String, Object> profile() {
        Map<String, Object> m = Json.map("h", id, "n", nickname, "g", gender, "img", avatar(),
                "ph", new ArrayList<>(photos), "c", country, "lan", language, "hob", hobbies,
                "uv", verification, "ut", flags, "ls", lastSeen);
        if (birthday > 0) m.put("bir", birthday);
        if (!location.isEmpty()) m.put("lc", location);
        return m;
    }

    /** The card read by UserSummary(JSONObject) (showl, lm). */
    Map<String, Object> summary(boolean likedViewer, long ts) {
        Map<String, Object> m = Json.map("h", id, "img", avatar(), "c", country, "n", nickname,
                "g", gender, "bir", birthday, "ph", new ArrayList<>(photos), "hob", hobbies,
                "uv", verification, "ut", flags);
        if (!location.isEmpty()) m.put("lc", location);
        if (likedViewer) m.put("lk", 1);
        if (ts > 0) m.put("ts", ts);
        return m;
    }
}
