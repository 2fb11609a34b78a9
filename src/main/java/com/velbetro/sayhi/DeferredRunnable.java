/*
 * Runs one of two deferred UI actions chosen by code, each reading what it needs from the wrapped
 * target. Code 0 scrolls the chat list to its last message. Any other code shows a try-later toast
 * and finishes the verification screen.
 */
package com.velbetro.sayhi;

import android.app.Activity;

import app.telvidex.school.R;

import app.billing.AppUtils;

public final class DeferredRunnable implements Runnable {

    public final int code;
    public final Runnable target;

    public DeferredRunnable(Runnable target, int code) {
        this.code = code;
        this.target = target;
    }

    @Override
    public final void run() {
        int code = this.code;
        Runnable r = target;
        // The cast depends on code: code 0 needs a ChatActivity$a$a target and any other code
        // needs a VerifyCallback, or run throws ClassCastException.
        switch (code) {
            case 0: {
                ChatActivity activity = ((ChatActivity$a$a) r).this$1.this$0;
                activity.recyclerView.scrollToPosition(activity.messageAdapter.getItemCount() - 1);
                return;
            }
            default: {
                Activity activity = ((VerificationPhotoInfoActivity.VerifyCallback) r).activity;
                AppUtils.showShortToast(activity,
                        R.string.error_try_later);
                activity.finish();
            }
        }

    }
}
