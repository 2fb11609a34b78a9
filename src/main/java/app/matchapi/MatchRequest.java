/*
 * Requests matches from the "m" endpoint and turns the reply into stored users and match events.
 * The constructor encodes the session token, a timestamp and the common parameters under "ed".
 * parseMatches then reads each entry of "d", saves a ChatUser through ChatDataHelper.upsertUser,
 * and collects a UserEvent with the entry's time and birthday. parseMatches therefore needs the
 * response to be filled, and a context with a content resolver.
 */
package app.matchapi;

import android.content.Context;

import app.account.CdnConfig;
import app.account.ChatDataHelper;
import app.async.TextBuilder;
import app.billing.AppUtils;
import app.chat.model.ChatUser;
import app.chat.model.UserEvent;
import app.match.ApiBase;
import app.match.ApiRequest;
import app.match.EncryptedRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class MatchRequest extends ApiRequest {

    @Override
    protected String getUrl() {
        String primaryKey = CdnConfig.primaryKey;
        return "https://api.example/match/m";
    }

    public MatchRequest(Context context, long lastTimestamp) {
        super(false, true);

        StringBuilder sb = TextBuilder.start("s=");
        sb.append(ApiBase.sessionToken);
        sb.append("&ts=").append(lastTimestamp);
        sb.append("&");

        AppUtils.appendCommonParams(context, sb);

        final String s = sb.toString();

        EncryptedRequest.encodeWithStoredKey(s);

        String encodedData = EncryptedRequest.encodeWithStoredKey(s);

        http.putString("ed", encodedData);
    }

    /**
     * Parses the matched users in the "d" array of the server response and stores each user.
     *
     * @return the match events read so far, or null if the response has no "d" array
     */
    public  ArrayList parseMatches(Context c) {
        // Starts as null, so a reply without "d" returns null, while an exception part way through
        // returns the events built up to then.
        ArrayList list = null;
        try {
            JSONArray arr = response.optJSONArray("d");
            if (arr == null) return list;

            list = new ArrayList<>(arr.length() + 1);
            for (int i = 0; i < arr.length(); i++) {
                JSONObject obj = arr.optJSONObject(i);
                if (obj == null) continue;
                // Absent fields fall back to gender 1, an empty hobby and nickname, birthday 0,
                // and ts Long.MAX_VALUE.
                final int gender = obj.optInt("g", 1);
                final String hobby = obj.optString("h");
                final String nickname = obj.optString("n");
                final long birthday = obj.optLong("bir");
                final long ts = obj.optLong("ts", Long.MAX_VALUE);
                final JSONArray arrPhoto = obj.optJSONArray("ph");
                final List<String> photos;
                if (arrPhoto != null && arrPhoto.length() != 0) {
                    photos = new ArrayList<>(arrPhoto.length() + 1);
                    for (int k = 0; k < arrPhoto.length(); k++) {
                        // A photo index with no value becomes an empty string, so the first photo,
                        // and thus the avatar, can be empty.
                        photos.add(arrPhoto.optString(k, ""));
                    }
                } else {
                    photos = Collections.emptyList();
                }
                final ChatUser user = new ChatUser(gender, hobby, nickname);
                // Only the first photo becomes the avatar; with no photos, avatarUrl is not set
                // here.
                if (photos != null && photos.size() > 0) {
                    user.avatarUrl = photos.get(0);

                }
                // Each user is stored before its event is added, so earlier users stay stored even
                // if a later entry throws.
                ChatDataHelper.upsertUser(c.getContentResolver(), user);
                // The birthday travels as JSON text in the event's extra data; for example, an
                // entry without "bir" yields {"bir":0}.
                JSONObject bObj = new JSONObject();
                bObj.put("bir", birthday);

                list.add(new UserEvent(user, 0, ts, bObj.toString()));
            }

        } catch (Exception e) {
            e.printStackTrace();

        }


        return list;
    }

}
