/*
 * Animation listener that GotMatchTarget installs on its AnimView; when the video finishes it
 * takes the activity and edit text from that target and posts a ShareCallback for the edit text to
 * the UI thread.
 */
package app.chat;

import app.telvidex.school.ShareCallback;
import com.tencent.qgame.animplayer.AnimConfig;
import com.tencent.qgame.animplayer.inter.IAnimListener;
import common.customview.MyEditTextInstant;

import android.app.Activity;

/**
 * Only onVideoComplete() does work: it posts a ShareCallback for the edit text to the UI thread.
 * onVideoConfigReady() returns true for every config.
 */
final class GotMatchCallback implements IAnimListener {
    /**
     * Both the activity and the edit text are read from the target only when playback completes.
     */
    final GotMatchTarget target;

    GotMatchCallback(GotMatchTarget target) {
        this.target = target;
    }

    @Override
    public final void onVideoComplete() {
        GotMatchTarget target = this.target;
        Activity activity = target.activity;
        MyEditTextInstant editText = target.editText;
        // runOnUiThread queues the ShareCallback unless this is already the UI thread, in which
        // case it runs at once.
        activity.runOnUiThread(new ShareCallback(editText, 0));
    }

    @Override
    public final void onFailed(int i, String s) {
    }

    @Override
    public final void onVideoDestroy() {
    }

    @Override
    public final void onVideoRender(int i, AnimConfig config) {
    }

    @Override
    public final boolean onVideoConfigReady(AnimConfig config) {
        return true;
    }

    @Override
    public final void onVideoStart() {
    }
}
