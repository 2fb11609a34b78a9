package com.velbetro.sayhi;

import android.view.View;

/**
 * Layout listener of the message list: when the list gets shorter, as when the keyboard opens, the
 * last message is scrolled back into view.
 */
final class ChatActivity$a implements View.OnLayoutChangeListener {
    final ChatActivity this$0;

    ChatActivity$a(ChatActivity activity) {
        this$0 = activity;
    }

    @Override
    public final void onLayoutChange(View v, int left, int top, int right, int bottom,
                                     int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (bottom < oldBottom) {
            v.post(new ChatActivity$a$a(this));
        }
    }
}
