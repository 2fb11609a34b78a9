/*
 * Reads the "editedImage" string extra from a result intent and, when it is present, passes it to
 * AccountManager.reportPhoto for the activity held by the EditImageCallback; when the extra is
 * missing, nothing happens.
 */
package com.velbetro.sayhi;

import android.content.Intent;

import app.account.AccountManager;

final class ApplyEditedImageRunnable implements Runnable {
        final ChatActivity.EditImageCallback owner;
        final Intent intent;
        ApplyEditedImageRunnable(ChatActivity.EditImageCallback callback, Intent data) {
            owner=callback;
            intent=data;
        }
        @Override
        public final void run() {
            String out=intent.getStringExtra("editedImage");
            if(out!=null){
                ChatActivity activity = owner.activity;
                try {
                    // Any exception from reportPhoto is caught and printed, so a failure has no
                    // visible effect on the screen.
                    AccountManager.getInstance(activity).reportPhoto(out);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }
