package app.async;

import android.os.Bundle;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

/**
 * String-building helpers. The static methods taking a StringBuilder append both strings to it and
 * return the whole text. An instance is the tab strategy of the message screen.
 */
public final class TextBuilder implements TabLayoutMediator.TabConfigurationStrategy {

    public static String build(StringBuilder sb, String a, String b) {
        return sb.append(a).append(b).toString();
    }

    public static String buildPath(StringBuilder sb, String a, String b) {
        return sb.append(a).append(b).toString();
    }

    public static String append(StringBuilder sb, String a, String b) {
        return sb.append(a).append(b).toString();
    }

    public static String appendToString(StringBuilder sb, String a, String b) {
        return sb.append(a).append(b).toString();
    }

    public static String concat(StringBuilder sb, String a, String b) {
        return sb.append(a).append(b).toString();
    }

    public static String join(StringBuilder sb, String a, String b) {
        return sb.append(a).append(b).toString();
    }

    public static String joinWith(StringBuilder sb, String a, String b) {
        return sb.append(a).append(b).toString();
    }

    /**
     * a, sep and b joined, e.g. table "." column.
     */
    public static String join(String a, String sep, String b) {
        return a + sep + b;
    }

    public static StringBuilder start(String s) {
        return new StringBuilder(s);
    }

    public static StringBuilder builderOf(String s) {
        return new StringBuilder(s);
    }

    public static StringBuilder newBuilder(String s) {
        return new StringBuilder(s);
    }

    public static StringBuilder concatBuilder(String a, String b) {
        return new StringBuilder(a).append(b);
    }

    public static StringBuilder of(String a, String b) {
        return new StringBuilder(a).append(b);
    }

    public static StringBuilder joinWith(String a, String sep) {
        return new StringBuilder(a).append(sep);
    }

    /**
     * A Bundle holding the one string value under key.
     */
    public static Bundle buildParams(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return bundle;
    }

    /**
     * Sets nothing: the message screen writes the tab titles itself once their counts are known
     * (MessageActivity.updateMatchTabCount and updateOtherTabCount).
     */
    @Override
    public void onConfigureTab(TabLayout.Tab tab, int position) {
    }
}
