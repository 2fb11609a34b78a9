/*
 * DialogInterface whose cancel and dismiss both finish the activity held by the DialogCallback, so
 * either way of closing ends that screen.
 */
package com.velbetro.sayhi;

import android.content.DialogInterface;

final class FinishDialogInterface implements DialogInterface {
        final VerificationPhotoInfoActivity.DialogCallback owner;
        FinishDialogInterface(VerificationPhotoInfoActivity.DialogCallback callback){
            owner=callback;
        }
        @Override
        public final void cancel() {owner.activity.finish();}

        @Override
        public final void dismiss() {owner.activity.finish();}
    }
