package app.chat;

import android.app.Activity;

import quavivio.AnimInfo;

import common.customview.MyEditText;

import animcallback.AnimCallback;

final class ImageLoadCallback implements AnimCallback {
    final GotMatchGifTarget target;

    ImageLoadCallback(GotMatchGifTarget target) {
        this.target = target;
    }

    @Override
    public final void onFinished() {
        GotMatchGifTarget target = this.target;
        Activity activity = target.activity;
        MyEditText editText = target.editText;
        // When playback finishes, the greeting is filled on the UI thread through ActionRunnable
        // kind 0.
        activity.runOnUiThread(new ActionRunnable(editText, 0));
    }

    @Override
    public final void onFailed(int errorType, String errorMsg) {
    }

    @Override
    public final void onDestroy() {
    }

    @Override
    public final void onFrame(int frame, AnimInfo anim) {
    }

    @Override
    public final boolean accept(AnimInfo anim) {
        // Accepts every animation info without checking it.
        return true;
    }

    @Override
    public final void onPause() {
    }
}
