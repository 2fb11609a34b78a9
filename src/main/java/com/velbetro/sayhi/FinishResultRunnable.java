/*
 * Delivers the verification outcome to the VerifyCallback's activity. On success it hands the
 * result intent to handleIntent; on failure it sets result code 101 and finishes the activity. The
 * data field is read only on the success path.
 */
package com.velbetro.sayhi;

import android.content.Intent;

public final class FinishResultRunnable implements Runnable {
        public final VerificationPhotoInfoActivity.VerifyCallback owner;
        public final boolean success;
        public final Intent data;

        public FinishResultRunnable(VerificationPhotoInfoActivity.VerifyCallback callback, boolean success, Intent data) {
            owner = callback;
            this.success = success;
            this.data = data;
        }

        @Override
        public final void run() {
            final VerificationPhotoInfoActivity activity = owner.activity;
            if (success) {
                VerificationPhotoInfoActivity.handleIntent(activity, data);
            } else {
                activity.setResult(101);
                activity.finish();
            }
        }
    }
