/*
 * Animation-player listener for the match-open video. Once playback completes, it fills the reply
 * field with a random greeting via ActionRunnable kind 0. The other callbacks are empty, and
 * onVideoConfigReady accepts every config by returning true.
 */
package app.chat;

import android.app.Activity;

import com.tencent.qgame.animplayer.AnimConfig;

import common.customview.MyEditText;

import com.tencent.qgame.animplayer.inter.IAnimListener;

final class ImageLoadCallback implements IAnimListener {
    /**
     * Source of the activity and edit text used when the video ends.
     */
    final GotMatchGifTarget target;

    ImageLoadCallback(GotMatchGifTarget target) {
        this.target = target;
    }

    @Override
    public final void onVideoComplete() {
        GotMatchGifTarget target = this.target;
        Activity activity = target.activity;
        MyEditText editText = target.editText;
        // runOnUiThread moves the edit text update onto the main thread, where view changes must
        // happen.
        activity.runOnUiThread(new ActionRunnable(editText, 0));
    }

    @Override
    public final void onFailed(int errorType, String errorMsg) {
    }

    @Override
    public final void onVideoDestroy() {
    }

    @Override
    public final void onVideoRender(int frame, AnimConfig anim) {
    }

    @Override
    public final boolean onVideoConfigReady(AnimConfig anim) {
        return true;
    }

    @Override
    public final void onVideoStart() {
    }
}
