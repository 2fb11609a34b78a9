package app.chat;

import android.view.View;

import app.chat.row.ChatViewHolder;

/**
 * Click on a chat row: the adapter opens what the message holds (picture, GIF, profile card…).
 */
public final class RowClickListener implements View.OnClickListener {
    public final ChatAdapter adapter;
    public final ChatViewHolder holder;

    public RowClickListener(ChatAdapter adapter, ChatViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        ChatAdapter.onItemClick(adapter, holder);
    }
}
