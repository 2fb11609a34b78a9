package app.chat.row;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView holder of a chat row; content holds the row's views (MessageViewHolder or
 * PromptViewHolder).
 */
public final class ChatViewHolder extends RecyclerView.ViewHolder {
    public Object content;

    public ChatViewHolder(View itemView) {
        super(itemView);
    }
}
