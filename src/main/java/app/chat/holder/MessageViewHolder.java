package app.chat.holder;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one chat message row. Which of them are set depends on the row type: text rows have
 * textView, picture and GIF rows imageView, the first-match card avatarView, infoView and
 * hobbyView. statusView exists only on own rows.
 */
public final class MessageViewHolder {
    public TextView textView;
    public TextView timeView;
    public ImageView statusView;
    public ImageView imageView;
    public ImageView avatarView;
    public TextView infoView;
    public TextView hobbyView;
}
