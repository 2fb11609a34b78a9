package app.gif;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;

import app.chat.holder.NewsViewHolder;
import app.telvidex.school.R;

/**
 * The "special event" news rows (NewsItem type 4). Their label is the event number: 1 is the
 * birthday candle and 3 the love detector; tapping the row opens the event
 * (NewsItem.performAction).
 */
public final class ChatFragment {

    private ChatFragment() {
    }

    /**
     * Text shown for a special event row and in the conversation list: the event's name where
     * the app has one (the love detector), otherwise the label as sent.
     */
    public static String getSpecialItemText(Activity activity, String label) {
        if ("3".equals(label)) {
            return activity.getString(R.string.love_detector);
        }
        return label;
    }

    /**
     * Fills a news row for a special event: its picture (when the item has one), its text and the
     * "tap to view" bar; a special event has no title or subtitle.
     */
    public static void bindSpecialItem(Activity activity, NewsViewHolder vh, String label, String imageUrl) {
        vh.container.setBackgroundColor(ContextCompat.getColor(activity, R.color.half_black));
        if (TextUtils.isEmpty(imageUrl)) {
            vh.image.setVisibility(View.GONE);
        } else {
            vh.image.setVisibility(View.VISIBLE);
            Glide.with(activity).load(imageUrl).into(vh.image);
        }
        vh.message.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        vh.message.setText(getSpecialItemText(activity, label));
        vh.title.setVisibility(View.GONE);
        vh.subtitle.setVisibility(View.GONE);
        vh.bottomBar.setVisibility(View.VISIBLE);
        vh.bottomText.setText(R.string.prompt_bottom_click_to_view);
        vh.bottomText.setVisibility(View.VISIBLE);
    }
}
