/*
 * Sends a picked list item to the chat fragment's sendText, casting the item to String and
 * ignoring its position.
 */
package com.velbetro.sayhi;

import callback.ItemCallback;

public final class BubbleChatItemListener implements ItemCallback {

    public final BubbleChatActivity.ChatFragment owner;

    public BubbleChatItemListener(BubbleChatActivity.ChatFragment f) {
        this.owner = f;
    }

    @Override
    public final void onItemResult(int position, Object item) {
        owner.sendText((String) item);
    }
}
