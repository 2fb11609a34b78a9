/*
 * Keeps the adapter and one row's holder, so each click passes that same pair to the static
 * MessageFragment.MessageAdapter.openChat.
 */
package app.message;

import android.view.View;

import viewholder.MessageViewHolder;

/**
 * Click on a conversation row: opens the chat with that user.
 */
public final class OpenChatClickListener implements View.OnClickListener {
    public final MessageFragment.MessageAdapter adapter;
    public final MessageViewHolder holder;

    public OpenChatClickListener(MessageFragment.MessageAdapter adapter, MessageViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        // Uses the holder given at construction; the clicked view v is ignored.
        MessageFragment.MessageAdapter.openChat(adapter, holder);
    }
}
