package app.push;

import android.content.Context;

import org.json.JSONObject;

/**
 * A campaign ("recall") push: the JSON of its "d" field holds a title, a body and an optional image
 * name on the CDN.
 */
public final class PushMessage {
    private final String title;
    private final String body;
    private final String image;

    public PushMessage(Context context, JSONObject json) {
        this.title = json.optString("title", "");
        this.body = json.optString("body", "");
        this.image = json.optString("image", "");
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    /** The image name, or "" when the push has none. */
    public String getImage() {
        return image;
    }
}
