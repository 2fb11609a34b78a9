package com.velbetro.sayhi;

import app.chat.model.UserEntry;

/**
 * Worker step of ChatCallbackListener. Kind 1: the value is the profile loaded for the chat's user
 * (a UserEntry); it is shown in the chat on the UI thread.
 */
public final class EditorPanel implements Runnable {
    public final int kind;
    public final ChatActivity activity;
    public final Object value;

    public EditorPanel(int kind, ChatActivity activity, Object value) {
        this.kind = kind;
        this.activity = activity;
        this.value = value;
    }

    @Override
    public final void run() {
        ChatActivity activity = this.activity;
        activity.runOnUiThread(new ChatUpdateRunnable(new ChatActivity.UserInfoTask(activity),
                ((UserEntry) value).getUser()));
    }
}
