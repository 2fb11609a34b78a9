package app.util;

import android.content.Context;

/**
 * Count label of a message screen tab: the number itself, or "99+" above 99.
 */
public final class UnreadFormatter {
    private UnreadFormatter() {
    }

    public static String format(Context context, int count) {
        return count > 99 ? "99+" : String.valueOf(count);
    }
}
