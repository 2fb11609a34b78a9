package app.chat;

import android.view.View;

import app.chat.row.ChatViewHolder;

/**
 * Long press on a chat row: opens the message menu for that row.
 */
public final class LongClickListener implements View.OnLongClickListener {
    public final ChatAdapter adapter;
    public final ChatViewHolder holder;

    public LongClickListener(ChatAdapter adapter, ChatViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final boolean onLongClick(View v) {
        ChatAdapter.openMenu(adapter, holder);
        return true;
    }
}
