package app.chat;

import app.chat.holder.MessageViewHolder;
import callback.ResultCallback;

/**
 * Receives the profile fetched for a first-match card and hands it to the adapter.
 */
public final class ProfileLoadedCallback implements ResultCallback {
    public final Object adapter;
    public final Object holder;
    public final String userId;

    public ProfileLoadedCallback(Object adapter, Object holder, String userId) {
        this.adapter = adapter;
        this.holder = holder;
        this.userId = userId;
    }

    @Override
    public final void onResult(int code, Object data) {
        ChatAdapter.onProfileLoaded(code, (ChatAdapter) adapter, (MessageViewHolder) holder, data, userId);
    }
}
