/*
 * Applies a loaded ChatUser to the UserInfoTask's activity through ChatActivity.applyChatInfo.
 * ChatCallbackListener posts it to the UI thread, and it catches and prints any exception, so a
 * bad result cannot crash that thread.
 */
package com.velbetro.sayhi;

import app.chat.model.ChatUser;

public final class ChatUpdateRunnable implements Runnable{
        public final ChatActivity.UserInfoTask self;
        public final ChatUser result;
        public ChatUpdateRunnable(ChatActivity.UserInfoTask task, ChatUser result){
            self=task;
            this.result=result;
        }
        @Override
        public final void run() {
            try{
                ChatActivity.applyChatInfo(self.activity, result);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }
