/*
 * Captures a fetched profile's code, payload and user id together with the chat adapter and
 * message holder for a deferred ChatAdapter.onProfileLoaded call.
 */
package app.chat;

import app.chat.holder.MessageViewHolder;

/**
 * Hands a fetched profile to the adapter on the UI thread.
 */
public final class ProfileResultTask implements Runnable {
    public final int code;
    public final ChatAdapter adapter;
    public final MessageViewHolder content;
    public final Object result;
    public final String userId;

    public ProfileResultTask(int code, ChatAdapter adapter, MessageViewHolder content, Object result, String userId) {
        this.code = code;
        this.adapter = adapter;
        this.content = content;
        this.result = result;
        this.userId = userId;
    }

    @Override
    public final void run() {
        // ProfileLoadedCallback calls this same entry point directly; this task only defers the
        // call to the thread it is posted to.
        ChatAdapter.onProfileLoaded(code, adapter, content, result, userId);
    }
}
