/*
 * Receives content inserted into the bubble chat input, such as pasted or dropped items. Items
 * accepted by CodedHandler(7) are split off, and the first one's URI is loaded through
 * DistanceCalculator.loadImage. The result is delivered to the fragment via
 * BubbleChatItemListener.
 */
package app.account;

import android.content.ClipData;
import android.net.Uri;
import android.util.Pair;
import android.view.View;

import androidx.core.view.ContentInfoCompat;
import androidx.core.view.OnReceiveContentListener;

import app.chat.CodedHandler;
import app.match.DistanceCalculator;

import com.velbetro.sayhi.BubbleChatActivity;
import com.velbetro.sayhi.BubbleChatItemListener;

public final class ContentDropListener implements OnReceiveContentListener {

    public final BubbleChatActivity.ChatFragment activity;

    public ContentDropListener(BubbleChatActivity.ChatFragment activity) {
        this.activity = activity;
    }

    @Override
    public final ContentInfoCompat onReceiveContent(View view, ContentInfoCompat content) {
        BubbleChatActivity.ChatFragment fragment = this.activity;
        Pair<ContentInfoCompat, ContentInfoCompat> split = content.partition(
                new CodedHandler(7)
        );
        ContentInfoCompat first = split.first;
        ContentInfoCompat second = split.second;
        if (first != null) {
            ClipData clip = first.getClip();
            // Only item 0 is loaded; any further accepted items are dropped.
            if (clip.getItemCount() > 0) {
                Uri uri = clip.getItemAt(0).getUri();
                DistanceCalculator.loadImage(
                        fragment.getActivity(),
                        uri,
                        new BubbleChatItemListener(fragment));
            }
        }
        // Returning the remainder lets the view's default handling process it, for example
        // inserting plain text.
        return second;
    }
}
