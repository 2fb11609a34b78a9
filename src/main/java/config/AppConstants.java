package config;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.telvidex.school.R;
import app.telvidex.school.TrackingInstant;

/**
 * App-wide display values, small view helpers shared by the chat and message screens, and the
 * reset of the in-memory caches on sign-out.
 */
public final class AppConstants {
    public static final int apiLevel = Build.VERSION.SDK_INT;
    public static final int mode = 0;
    public static final int colorScheme = 0;

    private AppConstants() {
    }

    /**
     * On sign-out: drops the profiles and downloads cached in memory for the signed-in account.
     */
    public static void reset() {
        TrackingInstant.userCache.clear();
        TrackingInstant.infoCache.clear();
        TrackingInstant.pendingRequests.clear();
    }

    /**
     * Inflates the layout with the activity's content view as parent, attached to it when attach
     * is true.
     */
    public static View inflate(int layout, Activity activity, boolean attach) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return activity.getLayoutInflater().inflate(layout, content, attach);
    }

    /**
     * Styles a chat text row: links are drawn white on own rows and in the primary color on the
     * other side's rows.
     */
    public static void setupTextView(Activity activity, TextView textView, boolean isMe) {
        textView.setLinkTextColor(isMe ? Color.WHITE : ContextCompat.getColor(activity, R.color.colorPrimary));
    }
}
