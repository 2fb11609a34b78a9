/*
 * Turns a result code of 0 into an AnimRunnable, built from the stored activity and title, run on
 * the activity's UI thread. Every other code is ignored, and so is the message.
 */
package com.velbetro.sayhi;

import android.app.Activity;

import callback.ResultCallback;

public final class BubbleChatResultCallback implements ResultCallback {

    final Activity activity;
    final String title;
    final BubbleChatActivity.ChatFragment owner;

    BubbleChatResultCallback(BubbleChatActivity.ChatFragment owner, BubbleChatActivity activity, String title) {
        this.owner = owner;
        this.activity = activity;
        this.title = title;
    }

    @Override
    public final void onResult(int resultCode, Object message) {
        if (resultCode == 0) {
            Activity a = this.activity;
            String title = this.title;
            a.runOnUiThread(new AnimRunnable(this, a, title));
        }
    }
}
