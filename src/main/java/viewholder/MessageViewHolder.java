package viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Row of the conversation list: avatar, name, last message, last-seen time, unread badge and the
 * remove mark.
 */
public final class MessageViewHolder extends RecyclerView.ViewHolder {
    public ImageView icon;
    public View removeButton;
    public TextView nameView;
    public TextView messageView;
    public TextView lastSeenView;
    public ImageView unreadView;

    public MessageViewHolder(ViewGroup itemView) {
        super(itemView);
    }
}
