package com.velbetro.sayhi;

/**
 * Posted by ChatActivity$a once the list has been laid out; DeferredRunnable code 0 scrolls it to
 * the last message.
 */
final class ChatActivity$a$a implements Runnable {
    final ChatActivity$a this$1;

    ChatActivity$a$a(ChatActivity$a owner) {
        this$1 = owner;
    }

    @Override
    public final void run() {
        new DeferredRunnable(this, 0).run();
    }
}
