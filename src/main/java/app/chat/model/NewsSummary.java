package app.chat.model;

import android.util.SparseArray;

import org.json.JSONException;
import org.json.JSONObject;

public final class NewsSummary {

    /**
     * Separate from NewsItem's cache, with the same slot rule: a hash collision replaces the older
     * entry.
     */
    private static final SparseArray<NewsSummary> cache = new SparseArray<>();

    private final String primaryText;
    private final String secondaryText;
    private final String fallbackText;
    /**
     * Set only by parseCached, to confirm that a cache hit matches the exact string.
     */
    private String sourceUrl;

    /**
     * t comes from "k", k from "sm" and d from "d"; img and icon must not be null, and neither is
     * stored.
     */
    private NewsSummary(String t, String k, String img, String icon, String d) {
        this.primaryText = t;
        this.secondaryText = k;

        if (img.length() > 0) {
            img.startsWith("http");
        }
        if (icon.length() > 0) {
            icon.startsWith("http");
        }

        this.fallbackText = d;
    }

    public static NewsSummary fromJson(JSONObject o) throws JSONException {
        String str, str2, img, iconStr, message;
        o.getInt("gt");

        if (o.has("k")) str2 = o.getString("k");
        else str2 = "";

        if (o.has("sm")) str = o.getString("sm");
        else str = "";

        if (o.has("plk")) img = o.getString("plk");
        else img = "";

        if (o.has("img")) iconStr = o.getString("img");
        else iconStr = "";

        message = o.getString("d");

        if (o.has("u")) {
            o.getString("u");
        }

        if (o.has("_id")) {
            String.valueOf(o.getLong("_id"));
        }

        return new NewsSummary(str2, str, img, iconStr, message);
    }

    public static NewsSummary parseCached(String url) {
        try {
            final int key = url.hashCode();
            NewsSummary ni = cache.get(key);
            if (ni == null || !url.equals(ni.sourceUrl)) {
                final String json = url.startsWith("o://") ? url.substring(4) : url;
                ni = NewsSummary.fromJson(new JSONObject(json));
                ni.sourceUrl = url;
                cache.put(key, ni);
            }
            return ni;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Falls back from the "k" text to the "sm" text to "d", skipping null or empty values; there
     * is no type 4 case here.
     */
    public final String getDisplayText() {
        final String t = this.primaryText;
        if (t != null && t.length() > 0) {
            return t;
        }
        final String k = this.secondaryText;
        if (k != null && k.length() > 0) {
            return k;
        }
        return fallbackText;
    }
}
