/*
 * Builds an intent for EditImageActivity that carries the picked image's URI as the "uriPic"
 * string extra, and starts it with the launcher returned by ChatActivity.getFilePickLauncher.
 */
package com.velbetro.sayhi;

import android.content.Intent;

import com.lib.photoeditor.EditImageActivity;

import app.billing.AppUtils;

final class LaunchEditImageRunnable implements Runnable{
        final ChatActivity.PickImageCallback owner;
        final Intent intent;
        LaunchEditImageRunnable(ChatActivity.PickImageCallback callback, Intent data) {
            owner=callback;
            intent=data;
        }
        @Override
        public final void run() {
            Intent intent1 = new Intent(owner.activity, EditImageActivity.class);
            // With no result intent or no data URI, the "uriPic" extra comes from AppUtils.pendingImageUri
            // instead.
            if(intent!=null && intent.getData()!=null) {
                intent1.putExtra("uriPic", intent.getData().toString());
            }else{
                // pendingImageUri must be non-null on this path, because toString is called on it
                // directly.
                intent1.putExtra("uriPic", AppUtils.pendingImageUri.toString());
            }
            ChatActivity.getFilePickLauncher(owner.activity).launch(intent1);
        }
    }
