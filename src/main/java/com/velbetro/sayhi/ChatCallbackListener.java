package com.velbetro.sayhi;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import app.account.AccountManager;
import callback.GenericCallback;
import callback.ResultCallback;
import app.chat.model.ChatUser;

/**
 * Serves two callbacks; target must be a ChatActivity.UserInfoTask for the loaded user and a ChatActivity
 * for onResult, or the cast throws.
 */
public final class ChatCallbackListener implements GenericCallback, ResultCallback {
    public final Object target;
    public ChatCallbackListener(Object target){
        this.target=target;
    }

    @WorkerThread
    @Override
    public final void onResult(ChatUser result) {
        // Runs on a worker thread, so the UI update is posted to the activity.
        ChatUpdateRunnable task = new ChatUpdateRunnable((ChatActivity.UserInfoTask) target, result);
        ((ChatActivity.UserInfoTask) target).activity.runOnUiThread(task);
    }

    @WorkerThread
    @Override
    public final void onResult(int i, @Nullable Object obj) {
        ChatActivity activity= ((ChatActivity) target);
        // Only result code 0 queues an EditorPanel.
        if(i==0){
            AccountManager.executor.execute(new EditorPanel(1, activity, obj));
        }
    }
}
